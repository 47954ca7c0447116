/*
 * Lets the user choose the lock screen background, either one of five bundled drawables shown in a
 * grid or a camera or gallery photo cropped to 3:5. The choice goes to default shared preferences.
 * A grid tap stores the tapped position under BACKGROUND_IMG. A cropped photo stores its file path
 * under BACKGROUND_IMG_PATH and sets BACKGROUND_IMG to 0. Photo selection is a chain of activity
 * results: the source picker returns to onActivityResult, which starts CropImage on the working
 * file in cropped_file_temp, and the crop result brings the final path back.
 */
package com.lanvilin.cricket.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanvilin.cricket.lockscreen.adapter.CustomGridAdapter;
import com.lanvilin.cricket.lockscreen.data.App_Global_Class;

import image.rb.crop.CropImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SetBackgroundActivity extends Activity {
	int[] bg_images;
	GridView gridView;
	SharedPreferences share;
	SharedPreferences.Editor editor;

	int background_image_no;

	/**
	 * Request codes for startActivityForResult; with REQUEST_CODE_GALLERY and
	 * REQUEST_CODE_TAKE_PICTURE they give 1, 2, 4 and 5, which must stay distinct so the switch in
	 * onActivityResult can tell the four results apart.
	 */
	private static final int CROP_BG_IMAGE = 5;
	private static final int CROP_CAMERA_IMAGE = 4;

	AdView admob_banner_view_bottom;
	InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	AdRequest banner_adRequest;

	static File f;
	Uri outputFileUri;
	/**
	 * Working file shared along the result chain: takePicture or getBgFileTemp sets it, and the
	 * crop starters then pass it to CropImage as image-path.
	 */
	private File cropped_file_temp;
	public static final String TAG = "Set_Image_Activity";
	public static String TEMP_PHOTO_FILE;
	/**
	 * Reassigned to a new millisecond-stamped name before each camera or gallery run, so it only
	 * ever holds the latest name.
	 */
	public static String TEMP_CROPPED_PHOTO_FILE_NAME = "croppedphoto.jpg";
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;

	BufferedInputStream buf;
	InputStream input = null;
	Uri mImageCaptureUri = null;

	File tempFile;
	String path, save_location;

	Dialog select_image_dialog;
	ImageView camera_img, gallery_img;

	int BACKGROUND_IMG;

	String save_image_path;

	Bitmap selected_bg_bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setbackground);
		// Runs after setContentView because it looks up the banner view in the inflated layout.
		LoadAd();

		bg_images = new int[] { R.drawable.bgs_1, R.drawable.bgs_2,
				R.drawable.bgs_3, R.drawable.bgs_4, R.drawable.bgs_5 };

		share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// This and background_image_no read the same key with default 1; the adapter marks the
		// grid cell whose position equals it.
		BACKGROUND_IMG = share.getInt("BACKGROUND_IMG", 1);

		path = share.getString("BACKGROUND_IMG_PATH", "");

		background_image_no = share.getInt("BACKGROUND_IMG", 1);

		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new CustomGridAdapter(this, bg_images,
				BACKGROUND_IMG));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Stores the zero-based grid position; commit writes synchronously, so the value
				// is saved before finish closes the screen.
				editor = share.edit();
				editor.putInt("BACKGROUND_IMG", position);
				editor.commit();
				SetBackgroundActivity.this.finish();

			}
		});

		findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Set_Background();
			}
		});

	}

	protected void Set_Background() {

		SelectImageDialog();

	}

	public void SelectImageDialog() {
		// A new dialog is built on every call, and each option dismisses it right after launching
		// its intent.
		select_image_dialog = new Dialog(SetBackgroundActivity.this,
				R.style.TransparentBackground);
		select_image_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		select_image_dialog.setContentView(R.layout.custom_dialog_selectimage);

		camera_img = (ImageView) select_image_dialog.findViewById(R.id.camera);
		gallery_img = (ImageView) select_image_dialog.findViewById(R.id.gallery);

		camera_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				takePicture();

				select_image_dialog.dismiss();
			}
		});

		gallery_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openGallery();
				select_image_dialog.dismiss();

			}
		});

		select_image_dialog.show();
	}

	private void takePicture() {
		try {

			// Creates the app folder on external storage if needed and names the target by the
			// clock, e.g. 12345 ms gives 12345.jpg.
			save_location = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + App_Global_Class.Folder_Name;
			TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System
					.currentTimeMillis()) + ".jpg";
			File main = new File(save_location);
			if (!main.exists()) {
				main.mkdirs();
			}

			File file = new File(save_location + "/" + TEMP_CROPPED_PHOTO_FILE_NAME);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The same file becomes cropped_file_temp, so the file the camera writes through
			// EXTRA_OUTPUT is the one later given to the cropper.
			cropped_file_temp = file;
			outputFileUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results of every request return here, before the switch and without
		// reaching super.onActivityResult.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {

		case REQUEST_CODE_GALLERY:
			try {
				// Copies the picked content into a fresh local file first, because the cropper is
				// given a file path rather than the content URI.
				getBgFileTemp();
				InputStream inputStream = getContentResolver()
						.openInputStream(data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(
						cropped_file_temp);
				copyStream(inputStream, fileOutputStream);
				// The caller closes both streams, since copyStream closes neither; an exception
				// while opening or writing skips the crop.
				fileOutputStream.close();
				inputStream.close();
				startBgCropImage();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CODE_TAKE_PICTURE:
			try {
				// Opening and at once closing the file serves only as a check that the camera's
				// output path exists.
				input = new FileInputStream(new File(outputFileUri.getPath()));
				input.close();
			} catch (IOException e) {
				// no picture was written, so there is nothing to crop
				e.printStackTrace();
				break;
			}

			buf = new BufferedInputStream(input);
			// The crop reads cropped_file_temp, which takePicture pointed at the same file as
			// outputFileUri.
			startCameraCropImage();

			break;

		case CROP_CAMERA_IMAGE:
			if (resultCode == RESULT_OK) {

				try {
					// CropImage sends the saved crop's path back in the image-path extra; a null
					// path returns without saving and without calling super.
					String path_cam = data.getStringExtra("image-path");

					if (path_cam != null) {
						Save_img_path(path_cam);

					} else {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		// Handled like the camera crop; the two chains differ only in the request code the cropper
		// reports back under.
		case CROP_BG_IMAGE:
			if (resultCode == RESULT_OK) {

				try {
					String path = data.getStringExtra("image-path");

					if (path != null) {
						Save_img_path(path);

					} else {
						return;
					}

				} catch (Exception e) {

					e.printStackTrace();

				}

			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getBgFileTemp() {

		save_location = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + App_Global_Class.Folder_Name;
		TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System
				.currentTimeMillis()) + ".jpg";

		// Deletes any file already holding the new timestamped name, then ensures the folder
		// exists before setting cropped_file_temp.
		File file = new File(save_location + "/"
				+ TEMP_CROPPED_PHOTO_FILE_NAME);
		if (file.exists())
			file.delete();

		File main = new File(save_location);
		if (!main.exists()) {
			main.mkdirs();
		}
		cropped_file_temp = new File(save_location, TEMP_CROPPED_PHOTO_FILE_NAME);

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, so a 2500-byte image goes as 1024, 1024
	 * and 452 bytes; an error is logged and ends the copy early.
	 */
	private void copyStream(InputStream inputStream,
			FileOutputStream fileOutputStream) {

		try {
			byte[] buffer = new byte[1024];
			int bytesread;
			while (true) {
				bytesread = inputStream.read(buffer);
				if (bytesread == -1)
					break;
				fileOutputStream.write(buffer, 0, bytesread);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void startBgCropImage() {

		// Asks CropImage for a scaled 3:5 crop of the working file; startCameraCropImage sends the
		// same extras and differs only in its request code.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		startActivityForResult(intent, CROP_BG_IMAGE);

	}

	private void startCameraCropImage() {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		startActivityForResult(intent, CROP_CAMERA_IMAGE);
	}

	/**
	 * Marks a custom photo as the background by storing the path and setting BACKGROUND_IMG to 0
	 * in one commit, then toasts; it does not finish the activity.
	 */
	private void Save_img_path(String image_path) {

		Log.e("Crop Image Path..............", image_path);

		editor = share.edit();
		editor.putString("BACKGROUND_IMG_PATH", image_path);
		editor.putInt("BACKGROUND_IMG", 0);
		editor.commit();

		Toast.makeText(getApplicationContext(), "Successfully inserted", Toast.LENGTH_LONG).show();

	}

	private void LoadAd() {

		// Banner AdView
		admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view_bottom.loadAd(banner_adRequest);

		// Interstitial AdView
		admob_interstitial = new InterstitialAd(this);
		// The interstitial loads up front so onBackPressed can show it at once; its listener only
		// logs load results and finishes the activity when the ad closes.
		admob_interstitial.setAdUnitId(getResources().getString(
				R.string.admob_interstial_ad_unit));
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);
		admob_interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {

				Log.e("Ad mob", "Ad loading...");
			}

			public void onAdFailedToLoad(int errorCode) {

				Log.e("Ad mob", "Ad Failed to Load...");
			}

			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			public void onAdClosed() {
				finish();
			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	// The camera can outlive this screen; the file it writes to comes back with the saved state.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cropped_file_temp", cropped_file_temp);
		outState.putParcelable("outputFileUri", outputFileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cropped_file_temp = (File) savedInstanceState.getSerializable("cropped_file_temp");
		outputFileUri = savedInstanceState.getParcelable("outputFileUri");
	}

	@Override
	public void onBackPressed() {
		// Back shows the interstitial only once it has loaded, and onAdClosed then ends the
		// screen; otherwise the screen ends at once.
		if (admob_interstitial.isLoaded()) {
			admob_interstitial.show();
		} else {
			finish();
		}

	}

}
