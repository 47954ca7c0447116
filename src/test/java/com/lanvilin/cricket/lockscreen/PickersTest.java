/*
 * Robolectric tests of the three image pickers and the background picker's photo path. Grid
 * pickers save the tapped position in default SharedPreferences, and pick() checks it through a
 * freshly built LockView_New. The photo tests run picker, then camera or gallery result, then
 * CropImage, then the result back to the picker. choose() and crop() share the controller and
 * screen fields, and native graphics mode lets real JPEG files be decoded and cropped.
 */
package com.lanvilin.cricket.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.lanvilin.cricket.lockscreen.lockservice.LockView_New;

import image.rb.crop.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Opens the picker, checks the tick on the saved position, taps position and returns the lock screen then shown. */
    LockView_New pick(Class<? extends Activity> picker, int saved, int position) {
        // Each cell is built fresh from the adapter, so the tick check reads what getView sets.
        Activity screen = Robolectric.buildActivity(picker).setup().get();
        GridView grid = screen.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // Only the saved position shows the tick, and every other cell has it GONE.
            assertEquals(i == saved ? View.VISIBLE : View.GONE, cell.findViewById(R.id.selected_img).getVisibility());
        }
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        assertTrue(screen.isFinishing());
        // A new lock screen reads the preference on create, so it shows the choice just saved.
        return Robolectric.buildActivity(LockView_New.class).setup().get();
    }

    static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void backgroundPickerSavesPosition() {
        assertEquals(5, ((GridView) Robolectric.buildActivity(SetBackgroundActivity.class).setup().get()
                .findViewById(R.id.gridView1)).getAdapter().getCount());
        // With nothing stored the tick sits on position 1. Position 3 is saved and shown as bg_4,
        // one above the position.
        LockView_New lock = pick(SetBackgroundActivity.class, 1, 3);
        assertEquals(3, share.getInt("BACKGROUND_IMG", -1));
        assertEquals(R.drawable.bg_4, background(lock, R.id.Image_Photo));
    }

    @Test
    public void ballPickerSavesPosition() {
        // The ball choice is stored first, so the tick must follow it to position 2.
        share.edit().putInt("BACKGROUND_BALL_IMG", 2).commit();
        LockView_New lock = pick(SelectBallActivity.class, 2, 3);
        assertEquals(3, share.getInt("BACKGROUND_BALL_IMG", -1));
        assertEquals(R.drawable.ball_4, background(lock, R.id.ball_image));
    }

    @Test
    public void stampPickerSavesPosition() {
        // The stamp also ticks position 1 by default, and position 0 maps to s_1.
        LockView_New lock = pick(SelectStampActivity.class, 1, 0);
        assertEquals(0, share.getInt("BACKGROUND_STAMP_IMG", -1));
        assertEquals(R.drawable.s_1, background(lock, R.id.stamp_image));
    }

    @Test
    public void backClosesPickersWhenNoAdLoaded() {
        for (Class<? extends Activity> picker : new Class[] {SetBackgroundActivity.class, SelectBallActivity.class, SelectStampActivity.class}) {
            Activity screen = Robolectric.buildActivity(picker).setup().get();
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * Kept between choose() and crop(), and replaced after recreate() in the camera test, so
     * crop() works on the live picker.
     */
    ActivityController<SetBackgroundActivity> controller;
    SetBackgroundActivity screen;

    /** Opens the camera or gallery choice of the Photo button and returns the intent it starts. */
    Intent choose(int source) {
        controller = Robolectric.buildActivity(SetBackgroundActivity.class).setup();
        screen = controller.get();
        // The Photo button opens a dialog whose camera and gallery views carry the IDs passed in
        // as source.
        screen.findViewById(R.id.btn_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // Reading the intent removes it from the shadow's queue, so the next read in crop() sees
        // the crop request.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Runs the crop screen that the picker started; Save or Cancel; hands its result back. */
    void crop(boolean save) {
        // Once the source result is received, the picker's next for-result start must be
        // CropImage, asking for 3:5.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), request.getComponent().getClassName());
        assertEquals(3, request.getIntExtra("aspectX", 0));
        assertEquals(5, request.getIntExtra("aspectY", 0));
        CropImage crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
        crop.findViewById(save ? R.id.crop_save : R.id.crop_cancel).performClick();
        assertTrue(crop.isFinishing());
        // Hands the Save or Cancel result back to the picker's onActivityResult together with the
        // matching request intent.
        shadowOf(screen).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    static File picture(File file) throws Exception {
        // The parent directory is created first, because the camera's output path may point into a
        // directory that does not exist yet.
        file.getParentFile().mkdirs();
        // A blank 400x300 JPEG is enough, because only sizes are checked.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    void assertSavedPhoto() throws Exception {
        String path = share.getString("BACKGROUND_IMG_PATH", "");
        BufferedImage saved = ImageIO.read(new File(path));
        // 3:5 of 400x300: 400*5 > 300*3, so width becomes 300*3/5 = 180 and height stays 300.
        assertEquals(180, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // Position 0 marks the custom photo as the chosen background.
        assertEquals(0, share.getInt("BACKGROUND_IMG", -1));
        assertEquals("Successfully inserted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoIsCroppedAndSaved() throws Exception {
        Intent camera = choose(R.id.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the picture at the path the camera was told to use.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // the system may recreate the picker while the camera is in front
        screen = controller.recreate().get();
        // A camera result comes back with a null intent, so the picker has to use the EXTRA_OUTPUT
        // file.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        crop(true);
        assertSavedPhoto();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPhotoIsCroppedAndSaved() throws Exception {
        Intent gallery = choose(R.id.gallery);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File source = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"));
        // A gallery result carries the picked file as its data Uri.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        crop(true);
        assertSavedPhoto();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cancelledCameraGalleryOrCropKeepsPreferences() throws Exception {
        // Cancelling either source must start no crop.
        for (int source : new int[] {R.id.camera, R.id.gallery}) {
            Intent request = choose(source);
            shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
        }
        Intent gallery = choose(R.id.gallery);
        File source = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"));
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        // Cancelling the crop must leave the photo path and position preferences at their
        // defaults.
        crop(false);
        assertEquals("", share.getString("BACKGROUND_IMG_PATH", ""));
        assertEquals(-1, share.getInt("BACKGROUND_IMG", -1));
    }
}
