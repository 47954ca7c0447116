/*
 * Robolectric tests of the Personalization screen. Each picker row must start its activity. The
 * text colour and unlock hint it saves in default SharedPreferences must show on a freshly built
 * LockView_New. The dialogs come from the ambilwarna colour picker and MaterialDialog, and each
 * click is followed by idle() so posted dialog work runs.
 */
package com.lanvilin.cricket.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvilin.cricket.lockscreen.lockservice.LockView_New;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalizationTest {

    SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * JUnit makes a new instance for each test, so these initialisers give every test its own
     * fully set-up screen.
     */
    Personalization screen = Robolectric.buildActivity(Personalization.class).setup().get();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsOpenThePickers() {
        // Rows and pickers are parallel arrays: row i must start pickers[i].
        int[] rows = {R.id.r_background, R.id.r_setballText, R.id.r_setstampText};
        Class<?>[] pickers = {SetBackgroundActivity.class, SelectBallActivity.class, SelectStampActivity.class};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            assertEquals(pickers[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void textColourIsSavedAndColoursTheLockScreen() {
        screen.findViewById(R.id.r_setcolorText).performClick();
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // This is the picker dialog's saturation/brightness square, where a touch picks the
        // colour.
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long now = SystemClock.uptimeMillis();
        // right edge, half way down: full saturation, half brightness
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                square.getWidth(), square.getHeight() / 2f, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The colour is stored as a decimal string. -1 is both the missing-key default and the int
        // value of opaque white, so the assertion shows that a non-white colour was chosen.
        int colour = Integer.parseInt(share.getString("COLOR_BG", "-1"));
        assertNotEquals(-1, colour);
        LockView_New lock = Robolectric.buildActivity(LockView_New.class).setup().get();
        // The date, time, hint and cancel texts all take the stored colour.
        for (int id : new int[] {R.id.date, R.id.time, R.id.texts, R.id.cancel}) {
            assertEquals(colour, ((TextView) lock.findViewById(id)).getCurrentTextColor());
        }
    }

    /**
     * Opens the hint dialog from its row and returns it. idle() lets the dialog show before it is
     * fetched.
     */
    MaterialDialog hintDialog() {
        screen.findViewById(R.id.r_sethintText).performClick();
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void hintTextSetDefaultAndCancel() {
        MaterialDialog dialog = hintDialog();
        dialog.getInputEditText().setText("Howzat");
        // Positive saves the typed text, and a new lock screen shows it.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("Howzat", share.getString("UNLOCK_HINT_TEXT", null));
        LockView_New lock = Robolectric.buildActivity(LockView_New.class).setup().get();
        assertEquals("Howzat", ((TextView) lock.findViewById(R.id.texts)).getText().toString());

        dialog = hintDialog();
        dialog.getInputEditText().setText("Ignored");
        // Negative drops the typed text and leaves the stored hint unchanged.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertEquals("Howzat", share.getString("UNLOCK_HINT_TEXT", null));

        dialog = hintDialog();
        // Neutral restores Water Drop whatever was stored before.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        assertEquals("Water Drop", share.getString("UNLOCK_HINT_TEXT", null));
    }
}
