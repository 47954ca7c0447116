/*
 * Launches LockView_New whenever the screen turns off or on, unless LockerService.checkIt shows a
 * call ringing or under way. Each launch uses a new task with single-top and no animation, so an
 * instance already on top of its task receives the intent instead of being stacked again. Any
 * exception, including one from a broadcast with no action, is caught and ignored.
 */
package com.lanvilin.cricket.lockscreen.lockservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyScreenStateReceiver extends BroadcastReceiver {

@Override
public void onReceive(Context context, Intent intent) {

	try
	{
		// getAction() is called first and compared against the constant, so a null action throws
		// into the catch below.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			Log.e("android.intent.action.SCREEN_OFF......","android.intent.action.SCREEN_OFF...........");

			if(LockerService.checkIt==0)
			{
			Intent i= new Intent(context, LockView_New.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        context.startActivity(i);
			}
		}

		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			Log.e("android.intent.action.SCREEN_On......","android.intent.action.SCREEN_ON...........");

			if(LockerService.checkIt==0)
			{
				Intent i= new Intent(context, LockView_New.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		        context.startActivity(i);
					}
		}
	}
	catch(Exception exe){}
}
}
