/*
 * Tests LockerService under Robolectric and check which activity each system broadcast opens.
 * start() writes SERVICE_ON to the default shared preferences and creates the service. send()
 * broadcasts an action, runs the main looper so the receivers handle it, and returns the activity
 * that was launched. The tests check four things: screen off and on open LockView_New, a ringing
 * or off-hook call stops it from opening, SERVICE_ON 0 makes the service stop itself, and
 * destroying the service undoes its registrations.
 */
package com.lanvilin.cricket.lockscreen.lockservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void noCall() {
        // checkIt is static, so it would keep a value from an earlier test in the same JVM unless
        // reset here.
        LockerService.checkIt = 0;
    }

    ServiceController<LockerService> start(int serviceOn) {
        // commit() writes synchronously, so the service sees the new SERVICE_ON value when
        // create() runs onCreate.
        share.edit().putInt("SERVICE_ON", serviceOn).commit();
        return Robolectric.buildService(LockerService.class).create();
    }

    /** Sends a system broadcast and returns the activity it opened, if any. */
    String send(String action) {
        app.sendBroadcast(new Intent(action));
        // Broadcasts are queued on the main looper, so nothing is handled until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes the intent it returns, so one result does not show up again in a later
        // send().
        Intent opened = shadowOf(app).getNextStartedActivity();
        return opened == null ? null : opened.getComponent().getClassName();
    }

    @Test
    public void screenOffAndOnOpenLockScreen() {
        LockerService service = start(1).get();
        // Creating the service with SERVICE_ON 1 disables the keyguard lock.
        assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(service.mKeyguardLock)).isEnabled());
        assertEquals(LockView_New.class.getName(), send(Intent.ACTION_SCREEN_OFF));
        assertEquals(LockView_New.class.getName(), send(Intent.ACTION_SCREEN_ON));
    }

    @Test
    public void noLockScreenDuringCall() {
        start(1);
        send(Intent.ACTION_SCREEN_OFF);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Both ringing and off-hook must block the lock screen on screen-on and on screen-off.
        for (int state : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
            shadowOf(phone).setCallState(state);
            assertNull(send(Intent.ACTION_SCREEN_ON));
            assertNull(send(Intent.ACTION_SCREEN_OFF));
        }
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(LockView_New.class.getName(), send(Intent.ACTION_SCREEN_ON));
    }

    @Test
    public void serviceOffStopsItselfAndStoppingUnregisters() {
        // With SERVICE_ON 0 the service stops itself during create(), so a later screen-on opens
        // nothing.
        assertTrue(shadowOf(start(0).get()).isStoppedBySelf());
        assertNull(send(Intent.ACTION_SCREEN_ON));

        // Destroying the service re-enables the keyguard and leaves no receiver for screen-off.
        LockerService stopped = start(1).destroy().get();
        assertNull(send(Intent.ACTION_SCREEN_ON));
        assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(stopped.mKeyguardLock)).isEnabled());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }

    @Test
    public void bootOpensLockScreenAndStartsServiceWhenOn() {
        share.edit().putInt("SERVICE_ON", 1).commit();
        // A boot broadcast with SERVICE_ON 1 opens LockView_New and starts LockerService; with 0
        // it opens nothing and stops the service.
        assertEquals(LockView_New.class.getName(), send(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        share.edit().putInt("SERVICE_ON", 0).commit();
        assertNull(send(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
