/*
 * Nothing here is asserted, so the run passes whatever the screen shows as long as no step throws.
 * It resolves the launcher entry from the manifest and builds that class by reflection. It then
 * polls the main looper until the promo area appears, prints the app's state and draws the decor
 * view into a bitmap. The local HTTP server on port 80 lives for the whole run and is stopped in
 * finally.
 */
package com.lanvilin.cricket.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;


import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import promo.PromoServer;

/**
 * Not a test: the README's start command. It does the host's part: starts the promo stand-in,
 * opens the manifest's launcher activity, prints what the main screen shows and saves a PNG of it
 * as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer promo = PromoServer.start(80);
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo entry = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
            // Makes the intent explicit to the resolved class, so the activity receives it the way
            // a real launcher start would deliver it.
            launcher.setClassName(app, entry.activityInfo.name);
            // The activity class comes from the manifest entry by reflection, not from a fixed
            // class.
            Activity main = Robolectric.buildActivity(
                    Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

            View promoLayout = main.findViewById(R.id.home_staticad_layout);
            // Polls up to 100 times at 100 ms, about 10 seconds, idling the main looper each time
            // so a posted fetch result can show the promo layout. It stops early once the layout
            // is visible, because no executor override is made here.
            for (int i = 0; i < 100 && promoLayout.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // One more second and an idle let further posted work finish before the screen is
            // read.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Launcher activity: " + entry.activityInfo.name);
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("SERVICE_ON: " + PreferenceManager.getDefaultSharedPreferences(app).getInt("SERVICE_ON", 0));
            GridView grid = main.findViewById(R.id.gridView1);
            // A null grid means the fetch failed and the grid was left out of the layout.
            if (grid == null) {
                System.out.println("Promoted apps: none");
            } else {
                // Only children already laid out are counted, which are the promoted apps actually
                // on screen.
                for (int i = 0; i < grid.getChildCount(); i++) {
                    TextView name = ((ViewGroup) grid.getChildAt(i)).findViewById(R.id.appname);
                    System.out.println("Promoted app: " + name.getText());
                }
            }

            View screen = main.getWindow().getDecorView();
            // The bitmap is sized from the decor view after layout. A zero width or height would
            // make createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // A relative path, resolved against the working directory of the run.
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved: " + png.getPath());
        } finally {
            promo.stop(0);
        }
    }
}
