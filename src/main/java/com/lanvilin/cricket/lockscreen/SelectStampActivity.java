/*
 * Shows the three stamp drawables in a grid and stores the tapped one in the default shared
 * preferences, then closes. Set_Background opens a camera or gallery dialog. The picture goes into
 * a timestamped JPEG in the app folder on external storage and is cropped by CropImage at 3:5. The
 * resulting path is written to the background image preferences. cropped_file_temp and
 * outputFileUri link the launching methods to onActivityResult and survive recreation through the
 * saved state. A back press shows a loaded interstitial, and closing that ad ends the screen.
 */
package com.lanvilin.cricket.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanvilin.cricket.lockscreen.adapter.SelectStampAdapter;
import com.lanvilin.cricket.lockscreen.data.App_Global_Class;

import image.rb.crop.CropImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SelectStampActivity extends Activity {

	public static final String TAG = "Set_Image_Activity";
	/**
	 * These sit alongside CROP_CAMERA_IMAGE and CROP_BG_IMAGE (1, 2, 4, 5). onActivityResult
	 * switches on these codes, so none may repeat.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;

	// ============AdMob=============
	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest;
	AdRequest interstial_adRequest;
	InterstitialAd admob_interstitial;
	// =============================================
	GridView gridView;
	/**
	 * Positions follow this order from 0, so tapping s_2 stores 1.
	 */
	int[] bg_images = { R.drawable.s_1, R.drawable.s_2,
			R.drawable.s_3 };
	/**
	 * Loaded with a default of 1 and handed to the adapter, which receives the images as well.
	 */
	int BACKGROUND_STAMP_IMG;
	SharedPreferences share;
	Editor editor;
	ImageView camera_img, gallery_img;
	Dialog select_image_dialog;

	InputStream input = null;
	BufferedInputStream buf;

	Uri mImageCaptureUri = null;
	Uri outputFileUri;
	public static String TEMP_PHOTO_FILE;
	static File f;
	File tempFile;
	/**
	 * Static and therefore shared by all instances. Each capture or gallery pick replaces it with
	 * the current milliseconds plus .jpg.
	 */
	public static String TEMP_CROPPED_PHOTO_FILE_NAME = "croppedphoto.jpg";
	/**
	 * Holds the camera's target file or the gallery copy; CropImage receives its path.
	 */
	private File cropped_file_temp;
	private static final int CROP_CAMERA_IMAGE = 0x4;
	private static final int CROP_BG_IMAGE = 0x5;

	String path;
	Bitmap selected_bg_bitmap;
	String save_location;
	int background_image_no;
	String save_image_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectstamp);

		// Needs the layout set just above, because it finds the banner view there.
		LoadAd();

		share = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		BACKGROUND_STAMP_IMG = share.getInt("BACKGROUND_STAMP_IMG", 1);
		path = share.getString("BACKGROUND_IMG_PATH", "");
		background_image_no = share.getInt("BACKGROUND_IMG", 1);

		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new SelectStampAdapter(SelectStampActivity.this,
				bg_images, BACKGROUND_STAMP_IMG));

		// set the click event on each grid image.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {

				// Saves the zero-based position synchronously with commit, then finishes with no
				// further step.
				editor = share.edit();
				editor.putInt("BACKGROUND_STAMP_IMG", position);
				editor.commit();
				
				finish();
				
				
			}
		});
	}

	protected void Set_Background() {
		SelectImageDialog();
	}

	public void SelectImageDialog() {
		// Rebuilt on every call and stored so the listeners can dismiss it once a picker starts.
		select_image_dialog = new Dialog(SelectStampActivity.this,
				R.style.TransparentBackground);
		select_image_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		select_image_dialog.setContentView(R.layout.custom_dialog_selectimage);

		camera_img = (ImageView) select_image_dialog.findViewById(R.id.camera);
		gallery_img = (ImageView) select_image_dialog.findViewById(R.id.gallery);

		camera_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePicture();
				select_image_dialog.dismiss();

			}
		});
		gallery_img.setOnClickListener(new OnClickListener() {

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
			save_location = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + App_Global_Class.Folder_Name;
			TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System
					.currentTimeMillis()) + ".jpg";

			File file = new File(save_location);
			if (!file.exists())
				file.mkdirs();
			File cropped_file = new File(save_location + "/"
					+ TEMP_CROPPED_PHOTO_FILE_NAME);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cropped_file_temp = cropped_file;
			// The camera writes straight into this file, which also becomes cropped_file_temp for
			// the crop step.
			outputFileUri = Uri.fromFile(cropped_file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (Exception e) {
			// Errors are only printed. No camera starts, yet the dialog is still dismissed by its
			// listener.
			e.printStackTrace();
		}
	}

	private void openGallery() {

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		// The selection returns as a content URI in data.getData().
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Anything other than RESULT_OK is dropped here, including the super call.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CODE_GALLERY:

				try {
					// Has to come before the stream is opened, since it sets the fresh target file
					// that the stream writes.
					getBgFileTemp();

					// The gallery item is copied to a real file because the crop screen works on a
					// file path.
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							cropped_file_temp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();

					inputStream.close();

					// Skipped when either stream fails to open; that error is only logged.
					startBgCropImage();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;

			case REQUEST_CODE_TAKE_PICTURE:
				try {
					 input = new FileInputStream(new File(
							 outputFileUri.getPath()));
					 input.close();
				} catch (IOException e) {
					// no picture was written, so there is nothing to crop
					e.printStackTrace();
					break;
				}
				buf = new BufferedInputStream(input);
				startCameraCropImage();
				break;

			// A missing "image-path" extra returns immediately and skips the super call after the
			// switch.
			case CROP_CAMERA_IMAGE:
				if (resultCode == RESULT_OK) {

					try {
						String path_cam = data.getStringExtra("image-path");

						if (path_cam != null) {
							Save_img_path(path_cam);
						}
						else
							return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case CROP_BG_IMAGE:
				if (resultCode == RESULT_OK) {

					try {
						String path_bg = data.getStringExtra("image-path");

						if (path_bg != null) {
							Save_img_path(path_bg);
						}
						else
							return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Each call yields a new millisecond-based name. It deletes a file already at that name,
	 * ensures the folder exists, and sets cropped_file_temp.
	 */
	private void getBgFileTemp() {

		save_location = android.os.Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + App_Global_Class.Folder_Name;

		TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System
				.currentTimeMillis()) + ".jpg";

		File cropped_file = new File(save_location + "/"
				+ TEMP_CROPPED_PHOTO_FILE_NAME);

		if (cropped_file.exists()) {
			cropped_file.delete();
		}

		File file = new File(save_location);
		if (!file.exists())
			file.mkdirs();

		cropped_file_temp = new File(save_location,
				TEMP_CROPPED_PHOTO_FILE_NAME);
	}

	/**
	 * Copies 1024 bytes at a time until read returns -1; a 3000-byte file takes 1024, 1024 and
	 * 952. Errors stop the copy silently apart from the log, and closing is left to the caller.
	 */
	private void copyStream(InputStream input, FileOutputStream output) {

		try {
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launches CropImage on the gallery copy with scaling and a 3:5 box, e.g. 600 by 1000.
	 */
	private void startBgCropImage() {
		Intent intent = new Intent(SelectStampActivity.this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		startActivityForResult(intent, CROP_BG_IMAGE);
	}

	/**
	 * Differs from startBgCropImage only in using CROP_CAMERA_IMAGE as the request code.
	 */
	private void startCameraCropImage() {
		Intent intent = new Intent(SelectStampActivity.this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		startActivityForResult(intent, CROP_CAMERA_IMAGE);
	}

	/**
	 * store the cropped image path as the background image in preferences.
	 * */

	private void Save_img_path(String cropped_img_effect_path) {

		Log.e("Crop Image Path..............", cropped_img_effect_path);
		editor = share.edit();
		editor.putString("BACKGROUND_IMG_PATH", cropped_img_effect_path);
		// The path and a BACKGROUND_IMG value of 0 are committed together; onCreate falls back to
		// 1 for that key.
		editor.putInt("BACKGROUND_IMG", 0);
		editor.commit();
		Toast.makeText(getApplicationContext(), "Successfully inserted",
				Toast.LENGTH_LONG).show();
	}

	private void LoadAd() {

		admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView);
		banner_adRequest = new AdRequest.Builder().build();
		// The banner fills main_adView. The interstitial starts loading now so it may be ready
		// when back is pressed.
		admob_banner_view_bottom.loadAd(banner_adRequest);

		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(getResources().getString(
				R.string.admob_interstial_ad_unit));
		interstial_adRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		admob_interstitial.loadAd(interstial_adRequest);

		admob_interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.e("Ad mob", "Ad loading...");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("Ad mob", "Ad Failed to Load...");
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdClosed() {
				// Finishing here completes the back press that displayed the ad.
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
		// Stored under fixed keys that onRestoreInstanceState reads back; File is Serializable and
		// Uri is Parcelable.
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
		// An ad that is not yet loaded means an immediate finish. A loaded ad is shown and its
		// close handler finishes the screen.
		if (admob_interstitial.isLoaded()) {
			admob_interstitial.show();
		} else {
			finish();
		}
	}

}
