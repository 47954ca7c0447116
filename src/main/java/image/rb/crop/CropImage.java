/*
 * Crops a single picture file in place. onCreate reads the path and aspect extras, decodes the
 * file once into the bitmap field and shows it. Save passes that bitmap to saveCropped, and the
 * result code depends on whether the write threw.
 */
package image.rb.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvilin.cricket.lockscreen.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at the "image-path" extra. Save writes its largest centred aspectX:aspectY part
 * back to that file as a JPEG and returns RESULT_OK with "image-path"; Cancel returns
 * RESULT_CANCELED.
 */
public class CropImage extends Activity {

    String image_path;
    int aspectX, aspectY;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);

        image_path = getIntent().getStringExtra("image-path");
        // Both aspect parts default to 1, which gives a square crop when the caller sends neither.
        aspectX = getIntent().getIntExtra("aspectX", 1);
        aspectY = getIntent().getIntExtra("aspectY", 1);
        bitmap = BitmapFactory.decodeFile(image_path);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);

        findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The result is set only after saveCropped returns without throwing. An
                    // IOException reports RESULT_CANCELED instead, and the activity finishes
                    // either way.
                    saveCropped();
                    setResult(RESULT_OK, new Intent().putExtra("image-path", image_path));
                } catch (IOException e) {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });

        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void saveCropped() throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // the widest part of the given aspect that fits, e.g. 3:5 of a 1000x1000 picture is 600x1000
        if (width * aspectY > height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        // The offsets centre the crop, and integer division drops half pixels. For a 400x300
        // picture at 3:5, 2000 > 900, so width becomes 180, height stays 300, x starts at
        // (400-180)/2 = 110 and y at 0.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        // The source path itself is opened, so the crop overwrites the original picture.
        FileOutputStream out = new FileOutputStream(image_path);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The stream is closed in finally, so the file handle is released even when compress
            // throws.
            out.close();
        }
    }
}
