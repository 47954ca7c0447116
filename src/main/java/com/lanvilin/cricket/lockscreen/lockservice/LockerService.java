/*
 * A background service that, when the SERVICE_ON preference is 1, turns off the system keyguard
 * through a KeyguardLock. It also registers two receivers for screen events and a phone-state
 * listener. The listener sets the static checkIt flag while a call rings or is active, and
 * MyScreenStateReceiver reads that flag to decide whether to launch LockView_New. onDestroy
 * unregisters both receivers and turns the keyguard back on. With SERVICE_ON at its default of 0,
 * the service stops itself at creation.
 */
package com.lanvilin.cricket.lockscreen.lockservice;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class LockerService extends Service {

	 SharedPreferences share;
	 SharedPreferences.Editor editor;
	   /**
	    * Set only after both receivers have been registered, and checked by onDestroy before
	    * unregistering them.
	    */
	   private boolean isReceiverRegistered;
	   private BroadcastReceiver screenStateReceiver;
	   static Context c;

	
	KeyguardManager.KeyguardLock mKeyguardLock;
    int SERVICE_ON;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {

		try
		{
			//check if preference is on off
		 share = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// Any value other than 0 or 1 reaches the last branch, where mKeyguardLock has not
			// been assigned. The outer catch then prints the resulting exception.
			SERVICE_ON = share.getInt("SERVICE_ON", 0);
			if(SERVICE_ON==0)
			{
			  stopSelf();
			}
			else if(SERVICE_ON==1)
			{
				// Exceptions here are swallowed. If registration stops partway,
				// isReceiverRegistered stays false and onDestroy leaves everything as it is.
				try
				{
      	        
					 // Main Lock Code
		            KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		            // Uses the shared name from RBHelper as the tag of this keyguard lock.
		            mKeyguardLock = kgm.newKeyguardLock(RBHelper.shourtcutname);
		            mKeyguardLock.disableKeyguard();
		            IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		            // Priority has no effect on ordering for the non-ordered screen-off broadcast.
		            screenOffFilter.setPriority(999);
		            registerReceiver(mReceiver, screenOffFilter);
		            // Listening from the start sets checkIt for a call already under way.
		            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

					 // Screen off is also in this filter, so every screen-off broadcast reaches
					 // both mReceiver and MyScreenStateReceiver.
					 filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			            filter.addAction(Intent.ACTION_SCREEN_OFF);
			            screenStateReceiver = new MyScreenStateReceiver();
			            registerReceiver(screenStateReceiver, filter);
			            isReceiverRegistered = true;

				}
				catch(Exception ex){}
				 
			}
			else
			{
				stopSelf();
				mKeyguardLock.reenableKeyguard();
			}
			}
		catch(Exception ex){ex.printStackTrace();}
		
		
		
	}	
	private IntentFilter filter;
	
	  CallStateListener callStateListener = new CallStateListener();
	  /**
	   * Static so that MyScreenStateReceiver can read it: 1 while ringing or off-hook, 0 once the
	   * phone is idle.
	   */
	  static int checkIt=0;
	    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {

	            TelephonyManager tm=(TelephonyManager)context.getSystemService(Service.TELEPHONY_SERVICE);
	            // Registers the same listener again on each screen-off event, then reads the
	            // current call state directly.
	            tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	
	            int phoneState = tm.getCallState();
	        	
	        	// Only when no call is ringing or active does it build the intent and log the
	        	// message.
	        	if(phoneState==TelephonyManager.CALL_STATE_IDLE)
	    		{
	    			Intent i= new Intent(LockerService.this, LockView_New.class);

					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

					     LoggerHelper.dg(getBaseContext(),"Locker Service Has Started");
	    		}
	            
	        }
	    };
	    
	
	class CallStateListener extends PhoneStateListener
	{
	    @Override
	    public void onCallStateChanged( int state, String incomingNumber )
	    {
	        switch( state )
	        {
	        
	            case TelephonyManager.CALL_STATE_RINGING:
	                checkIt=1;
	                 
	            	break;
	            case TelephonyManager.CALL_STATE_OFFHOOK:
	               checkIt=1;
	            	break;
	            // The idle case falls through to default, which only breaks.
	            case TelephonyManager.CALL_STATE_IDLE:
	            	checkIt=0;
	            	
	            default:
	            	break;

	        }
	    }
	}

	    
	    
	@Override
    public void onStart(Intent intent, int startId) {
      super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers go, and the system keyguard comes back.
        if (isReceiverRegistered) {
        	unregisterReceiver(screenStateReceiver);
        	unregisterReceiver(mReceiver);
        	mKeyguardLock.reenableKeyguard();
        }
    }
    
    
    
private void registerReceiver_2(BroadcastReceiver receiver, IntentFilter receiverFilter,
          int state) {
    }



	    private BroadcastReceiver mRestore = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	             try {
	                 unregisterReceiver(mReceiver);
	                 mKeyguardLock.reenableKeyguard();
	             } catch (Exception e) {}
	         }
	     };
	     
	   
}
