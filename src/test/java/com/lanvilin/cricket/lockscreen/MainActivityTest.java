/*
 * Robolectric tests that open MainActivity the way the launcher does and check its service toggle,
 * rating, promo grid and exit flow. State passes through the default SharedPreferences (the
 * SERVICE_ON flag), the shadow application's queues of started and stopped services and
 * activities, and the latest toast and dialog. Each test calls launch() before touching views. The
 * promo test runs a local HTTP server on port 80 only for the duration of that launch.
 */
package com.lanvilin.cricket.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvilin.cricket.lockscreen.lockservice.LockerService;
import com.lanvilin.exit.ExitActivity;
import com.lanvilin.exit.LinkClass.AdData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Application app;
    /**
     * These are the same default preferences MainActivity reads, so a write here sets the state
     * that a later launch sees.
     */
    SharedPreferences share;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        share = PreferenceManager.getDefaultSharedPreferences(app);
        // the promo fetch runs inside onCreate, so each test sees its outcome at once
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the launcher entry of the manifest, as the home screen does. */
    MainActivity launch() {
        // Restricting the query to this package keeps only the app's own launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo entry = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Fails if the manifest's launcher entry stops being MainActivity, which every test below
        // assumes.
        assertEquals(MainActivity.class.getName(), entry.activityInfo.name);
        // setup() drives create, start, resume and visible. The launcher intent is passed so
        // getIntent() matches a real start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Drains work posted to the main looper during start-up, before any assertion reads views
        // or toasts.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the drawable resource ID Robolectric recorded when the view's background was loaded,
     * so it can be compared with R.drawable values.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void startShowsStoredServiceState() {
        // With no SERVICE_ON stored, the image is off and no service is started.
        MainActivity main = launch();
        assertEquals(R.drawable.s_off, background(main.findViewById(R.id.service_img)));
        assertEquals("Service Not Start.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        // commit() writes synchronously, so the second launch already reads 1 and starts
        // LockerService.
        share.edit().putInt("SERVICE_ON", 1).commit();
        main = launch();
        assertEquals(R.drawable.s_on, background(main.findViewById(R.id.service_img)));
        assertEquals("Service Already Start.", ShadowToast.getTextOfLatestToast());
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceToggleFlipsFlagAndService() {
        MainActivity main = launch();
        View toggle = main.findViewById(R.id.service_img);

        // The first click flips the flag from 0 to 1 and starts the service. The second flips it
        // back and stops the service.
        toggle.performClick();
        assertEquals(1, share.getInt("SERVICE_ON", 0));
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Service Start.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.s_on, background(toggle));

        toggle.performClick();
        assertEquals(0, share.getInt("SERVICE_ON", 1));
        assertEquals(LockerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.s_off, background(toggle));
    }

    @Test
    public void rateOpensStorePageOrWebPage() {
        MainActivity main = launch();
        main.findViewById(R.id.rate_img).performClick();
        // Robolectric accepts any intent by default, so the market URI starts and the fallback is
        // not used.
        assertEquals("market://details?id=com.lanvilin.cricket.lockscreen",
                shadowOf(main).getNextStartedActivity().getDataString());

        // no store app: the web page opens instead
        shadowOf(app).checkActivities(true);
        // With activity checks on, startActivity throws ActivityNotFoundException for the market
        // URI. This browser with an http VIEW filter lets the fallback intent resolve instead of
        // throwing too.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        main.findViewById(R.id.rate_img).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.lanvilin.cricket.lockscreen",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void promoShowsTwoOtherAppsAndAsksBeforeStore() throws Exception {
        // The server is stopped right after launch, which works because setUp made the fetch run
        // inside onCreate.
        HttpServer promo = PromoServer.start(80);
        MainActivity main;
        try {
            main = launch();
        } finally {
            promo.stop(0);
        }
        // the catalogue lists three other apps and this one, which is skipped
        assertEquals(3, main.arrAdData.size());
        for (AdData data : main.arrAdData) {
            assertFalse(data.getPackage_name().equals(app.getPackageName()));
        }
        GridView grid = main.findViewById(R.id.gridView1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_staticad_layout).getVisibility());
        // Three entries are fetched but the grid shows two. The set below proves they are
        // different apps.
        assertEquals(2, grid.getAdapter().getCount());
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < 2; i++) {
            shown.add(((AdData) grid.getAdapter().getItem(i)).getPackage_name());
        }
        assertEquals(2, shown.size());

        AdData first = (AdData) grid.getAdapter().getItem(0);
        // An item click opens a confirm dialog naming the app. Yes starts the app's market URI and
        // dismisses the dialog.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to open " + first.getApp_name() + " in Play Store?",
                ((TextView) dialog.findViewById(R.id.dialog_clear_txt_message)).getText().toString());
        dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertEquals("market://details?id=" + first.getPackage_name(), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // No only dismisses the dialog, and no activity is queued as started.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedPromoFetchShowsNoGrid() {
        // nothing serves promo.example
        MainActivity main = launch();
        assertEquals(View.GONE, main.findViewById(R.id.home_staticad_layout).getVisibility());
        // After a failed fetch the grid is not in the view hierarchy at all, so findViewById
        // returns null.
        assertNull(main.findViewById(R.id.gridView1));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = launch();
        main.onBackPressed();
        // Back starts ExitActivity and finishes the main screen straight away.
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Two separate ExitActivity instances are built from the same intent, one for each button.
        ExitActivity leave = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks are delivered through a handler message, so the looper must
        // run before the click takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(leave.isFinishing());
        // Yes finishes without starting anything, so the app is left.
        assertNull(shadowOf(leave).getNextStartedActivity());

        ExitActivity stay = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(stay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stay.isFinishing());
    }
}
