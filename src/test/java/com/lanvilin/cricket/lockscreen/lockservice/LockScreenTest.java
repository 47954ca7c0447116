/*
 * Robolectric tests of both lock screens and their settings. LockView_New unlocks when the ball is
 * dragged. LockView unlocks by a fling or, with PASSWORD_ON set, by a four-digit PIN with a
 * security-question fallback. Settings go into default SharedPreferences before each screen is
 * built, because the screens read them on create. Results are read back from views, toasts,
 * dialogs, the shadow vibrator and isFinishing().
 */
package com.lanvilin.cricket.lockscreen.lockservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvilin.cricket.lockscreen.R;
import com.lanvilin.cricket.lockscreen.adapter.style_data_BaseAdapter;
import com.lanvilin.cricket.lockscreen.data.App_Global_Class;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(app);

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Returns the last vibration's length in milliseconds as recorded by the shadow vibrator, or 0
     * if nothing vibrated.
     */
    long vibrated() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /**
     * Sends one event of the given action at x = 100 straight to the view, with both times set to
     * now.
     */
    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void ballDraggedAboveHalfUnlocks() {
        LockView_New lock = Robolectric.buildActivity(LockView_New.class).setup().get();
        // A 12-hour clock with AM or PM. The date has a leading space and two spaces before the
        // month.
        assertTrue(text(lock, R.id.time).matches("\\d\\d:\\d\\d [AP]M"));
        assertTrue(text(lock, R.id.date).matches(" \\w+, \\d+  \\w+ \\d{4}"));
        assertEquals("Lock", text(lock, R.id.texts));
        // White is the text colour when none is stored.
        assertEquals(Color.WHITE, ((TextView) lock.findViewById(R.id.time)).getCurrentTextColor());
        ImageView ball = lock.findViewById(R.id.ball_image);
        int height = lock.getResources().getDisplayMetrics().heightPixels;
        int width = lock.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams start = (RelativeLayout.LayoutParams) ball.getLayoutParams();
        // The ball starts centred less a tenth of the width and a quarter up from the bottom. On a
        // 480x800 screen that is left 192, top 600.
        assertArrayEquals(new int[] {width / 2 - width / 10, height - height / 4},
                new int[] {start.leftMargin, start.topMargin});

        // let go below half: the ball goes back
        touch(ball, MotionEvent.ACTION_MOVE, height * 3 / 4f);
        // Released at half height plus one pixel, still in the lower half, the ball returns to its
        // start top margin and the stamp stays s_2.
        touch(ball, MotionEvent.ACTION_UP, height / 2f + 1);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(height - height / 4, ((RelativeLayout.LayoutParams) ball.getLayoutParams()).topMargin);
        assertEquals(R.drawable.s_2, background(lock, R.id.stamp_image));
        // A full second passes without the screen closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(lock.isFinishing());

        touch(ball, MotionEvent.ACTION_MOVE, height / 4f);
        // Released one pixel above half, the ball hides, the stamp switches to s_22 and the screen
        // finishes within 500 ms.
        touch(ball, MotionEvent.ACTION_UP, height / 2f - 1);
        assertEquals(View.INVISIBLE, ball.getVisibility());
        assertEquals(R.drawable.s_22, background(lock, R.id.stamp_image));
        assertFalse(lock.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(lock.isFinishing());
        // Vibration is on when no preference is stored, and it lasts 100 ms.
        assertEquals(100, vibrated());
    }

    @Test
    public void cancelClosesAndBackDoesNothing() {
        // Vibration is turned off before the screen is built, because the screen reads the
        // preference on create.
        share.edit().putInt("VIBRATION_ON", 0).commit();
        LockView_New lock = Robolectric.buildActivity(LockView_New.class).setup().get();
        // Back is ignored, while Cancel closes the screen.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        lock.findViewById(R.id.cancel).performClick();
        assertTrue(lock.isFinishing());
        assertEquals(0, vibrated());
    }

    @Test
    public void clockThreadEndsWithLockScreen() throws Exception {
        for (Class<? extends Activity> screen : new Class[] {LockView_New.class, LockView.class}) {
            // Threads started by setup are found by diffing two snapshots. Default-named
            // "Thread-N" threads are kept, and exactly one must be the clock.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            ActivityController<? extends Activity> lock = Robolectric.buildActivity(screen).setup();
            Set<Thread> clock = new HashSet<>(Thread.getAllStackTraces().keySet());
            clock.removeAll(before);
            clock.removeIf(thread -> !thread.getName().startsWith("Thread-"));
            assertEquals(1, clock.size());
            lock.pause().stop().destroy();
            Thread ticker = clock.iterator().next();
            // After destroy, the clock thread must end within 3 seconds.
            ticker.join(3000);
            assertFalse(ticker.isAlive());
        }
    }

    @Test
    public void flingClosesPinlessLockView() {
        // Without PASSWORD_ON, the unlock hint shows and the PIN pad r3 is hidden.
        LockView lock = Robolectric.buildActivity(LockView.class).setup().get();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.unlock).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.r3).getVisibility());
        long now = SystemClock.uptimeMillis();
        // Down, move and up at x 10, 100 and 200 on one horizontal line within 20 ms make a quick
        // swipe, which closes the screen.
        lock.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
        lock.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        lock.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 200, 200, 0));
        assertTrue(lock.isFinishing());
    }

    LockView pinLock() {
        // Sets PIN 1234, question index 2 and the answer in lower case. commit() runs before the
        // build so the screen reads these values on create.
        share.edit().putInt("PASSWORD_ON", 1).putString("LOCK_PIN_CODE", "1234")
                .putInt("SECURITY_QUE_POS", 2).putString("SECURITY_ANS", "red").commit();
        return Robolectric.buildActivity(LockView.class).setup().get();
    }

    static void type(Activity lock, String digits) {
        int[] keys = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9};
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns a character into a key index, e.g. '4' gives 4 and so R.id.b4.
            lock.findViewById(keys[digit - '0']).performClick();
        }
    }

    @Test
    public void rightPinCloses() {
        LockView lock = pinLock();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.r3).getVisibility());
        type(lock, "123");
        assertFalse(lock.isFinishing());
        // After three digits the third box shows the filled pin2 image.
        assertEquals(R.drawable.pin2, background(lock, R.id.edit3));
        type(lock, "4");
        // The fourth correct digit completes the PIN and finishes the screen.
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongPinsThenSecurityQuestion() {
        LockView lock = pinLock();
        // Each of four wrong PINs shows the toast, clears the entry and resets the first box. The
        // forgot link stays hidden until the fourth has failed.
        for (int tries = 1; tries <= 4; tries++) {
            assertEquals(View.GONE, lock.findViewById(R.id.forget_txt).getVisibility());
            type(lock, "1235");
            assertEquals("Wrong PIN try again", ShadowToast.getTextOfLatestToast());
            assertEquals("", text(lock, R.id.pin));
            assertEquals(R.drawable.pin1, background(lock, R.id.edit1));
        }
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.forget_txt).getVisibility());

        lock.findViewById(R.id.forget_txt).performClick();
        MaterialDialog question = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the stored question, index 2 of spinner_style_data.
        assertEquals(App_Global_Class.spinner_style_data[2], question.getContentView().getText().toString());
        question.getInputEditText().setText("Blue");
        question.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Wrong Answer.", ShadowToast.getTextOfLatestToast());

        lock.findViewById(R.id.forget_txt).performClick();
        question = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Red is accepted against the stored red, so the answer check ignores case. The next
        // dialog shows the PIN.
        question.getInputEditText().setText("Red");
        question.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog pin = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("1234", pin.getContentView().getText().toString());
    }

    @Test
    public void cancelClearsPinEntry() {
        LockView lock = pinLock();
        type(lock, "12");
        // With a PIN set, Cancel clears a partial entry but does not close the screen.
        lock.findViewById(R.id.cancel).performClick();
        assertEquals("", text(lock, R.id.pin));
        assertEquals(R.drawable.pin1, background(lock, R.id.edit1));
        assertFalse(lock.isFinishing());
    }

    @Test
    public void lockViewBackgroundIsPhotoOrBundled() throws Exception {
        // Position 6 shows the bundled bg_6 in LockView.
        share.edit().putInt("BACKGROUND_IMG", 6).commit();
        assertEquals(R.drawable.bg_6, background(Robolectric.buildActivity(LockView.class).setup().get(), R.id.Image_Photo));

        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(30, 50, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Position 0 with a path loads that file instead, so the photo view gets a drawable.
        share.edit().putInt("BACKGROUND_IMG", 0).putString("BACKGROUND_IMG_PATH", photo.getPath()).commit();
        LockView lock = Robolectric.buildActivity(LockView.class).setup().get();
        assertNotNull(((ImageView) lock.findViewById(R.id.Image_Photo)).getDrawable());
    }

    @Test
    public void securityQuestionsListInSpinner() {
        Spinner spinner = new Spinner(app);
        spinner.setAdapter(new style_data_BaseAdapter(app, App_Global_Class.spinner_style_data));
        // The spinner holds six questions, and each row shows the text at its own index.
        assertEquals(6, spinner.getCount());
        View row = spinner.getAdapter().getView(3, null, spinner);
        assertEquals(App_Global_Class.spinner_style_data[3], ((TextView) row.findViewById(R.id.text_main_seen)).getText().toString());
    }
}
