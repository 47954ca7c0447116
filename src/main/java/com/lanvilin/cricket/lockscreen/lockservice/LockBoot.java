/*
 * On each broadcast it receives, it reads the SERVICE_ON integer from the default shared
 * preferences. A value of 1 launches the LockView_New activity and starts LockerService. A value
 * of 0 stops LockerService, and any other value does nothing.
 */
package com.lanvilin.cricket.lockscreen.lockservice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LockBoot extends BroadcastReceiver {

	SharedPreferences share;
	int SERVICE_ON;

	@Override
	public void onReceive(Context mContext, Intent i) {

		share = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		SERVICE_ON = share.getInt("SERVICE_ON", 0);
		
		if (SERVICE_ON == 1) {
			
			Intent intents = new Intent(mContext, LockView_New.class);
			
			// A receiver's context has no task of its own, so NEW_TASK is required for
			// startActivity to succeed here.
			intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intents.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
			mContext.startActivity(intents);
			// a receiver's context is normally not an Activity
			if (mContext instanceof Activity) {
				((Activity) mContext).overridePendingTransition(0, 0);
			}
			mContext.startService(new Intent(mContext, LockerService.class));
		} else if (SERVICE_ON == 0) {
			Intent stopintent = new Intent(mContext, LockerService.class);
			mContext.stopService(stopintent);
		}
	}

}
