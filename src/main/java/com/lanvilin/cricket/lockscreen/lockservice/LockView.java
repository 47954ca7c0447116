/*
 * A full-screen activity drawn over the keyguard. It is dismissed either by a horizontal fling
 * (PASSWORD_ON 0) or by a four-digit PIN typed on ten on-screen buttons. onCreate reads every
 * setting from the default shared preferences, picks the background, and sizes the dots and keys
 * from the screen width. It also starts a thread that signals mainhandler each second to refresh
 * the time and date. Each key press goes through pinbutton_click, which appends a digit and calls
 * unlock_app at four digits. setpin_bg redraws the dots from the entered length. After four
 * failures a link opens a security-question dialog that can show the stored PIN.
 */
package com.lanvilin.cricket.lockscreen.lockservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvilin.cricket.lockscreen.R;
import com.lanvilin.cricket.lockscreen.data.App_Global_Class;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LockView extends Activity {
	TextView Date, Time;
	Calendar c = Calendar.getInstance();
	SimpleDateFormat sdf;
	RelativeLayout main_layout;
	TextView cancel_txt, forget_txt;
	Context mContext;
	TextView unlock;
	ImageView Image_Photo;
	TextView text;
	String PERSONAL_TXT;
	int BACKGROUND_IMG;
	int SOUND_ON;
	String LOCK_PIN_CODE;
	String BACKGROUND_IMG_PATH;
	int PASSWORD_ON;
	int VIBRATION_ON;
	static TableLayout pinTable;
	ImageView edit1, edit2, edit3, edit4;
	Button no1, no2, no3, no4, no5, no6, no7, no8, no9, no0; // for pin code
	String sv;
	/**
	 * Counts failed PIN checks for this activity instance. It is only ever incremented, so the
	 * forget link appears exactly on the fourth failure and stays visible.
	 */
	int wrong_pass_count;
	Runnable runnable;

	String unlocker; // for pin code

	Vibrator vibrator;
	SharedPreferences share;
	SharedPreferences.Editor editor;

	/**
	 * Receives the once-a-second messages from the background thread. It is built on the main
	 * thread, so its updates to the time and date views run on the UI thread.
	 */
	private Handler mainhandler; // auto reload time and date

	private GestureDetector mGestureDetector;
	RelativeLayout keypadLayout,pinDotsLayout;
	String COLOR_BG;
	int SetColor;

	static Bitmap bmImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Zero resources suppress the enter animation, so the lock appears instantly.
		overridePendingTransition(0, 0);
		// remove Title bar //
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// full screen flag
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// SHOW_WHEN_LOCKED lets this window appear above the keyguard. DISMISS_KEYGUARD removes a
		// non-secure keyguard behind it.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Hide navigation and status bars (immersive sticky mode)
		View overlay = getWindow().getDecorView();
		// In sticky immersive mode a swipe shows the bars only briefly, and they then hide again.
		overlay.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
				View.SYSTEM_UI_FLAG_IMMERSIVE |
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		setContentView(R.layout.view_lock);

		share = PreferenceManager.getDefaultSharedPreferences(LockView.this);

		// get window [phone] display

		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		PASSWORD_ON = share.getInt("PASSWORD_ON", 0);
		LOCK_PIN_CODE = share.getString("LOCK_PIN_CODE", "");
		SOUND_ON = share.getInt("SOUND_ON", 1);
		VIBRATION_ON = share.getInt("VIBRATION_ON", 1);
		COLOR_BG = share.getString("COLOR_BG", "-1"); // default white
		// The colour is stored as the decimal text of an ARGB int. The default "-1" parses to
		// 0xFFFFFFFF, which is opaque white. Non-numeric text would throw NumberFormatException.
		SetColor = Integer.parseInt(COLOR_BG);
		PERSONAL_TXT = share.getString("UNLOCK_HINT_TEXT", "Lock");
		BACKGROUND_IMG_PATH = share.getString("BACKGROUND_IMG_PATH", "");
		BACKGROUND_IMG = share.getInt("BACKGROUND_IMG", 1);
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// background Image //

		Image_Photo = (ImageView) findViewById(R.id.Image_Photo);

		keypadLayout = (RelativeLayout) findViewById(R.id.r3);

		pinDotsLayout = (RelativeLayout) findViewById(R.id.r2);

		unlock = (TextView) findViewById(R.id.unlock);

		// All three controls start hidden, and the switch below shows only those that belong to
		// the chosen mode.
		pinDotsLayout.setVisibility(View.GONE);
		keypadLayout.setVisibility(View.GONE);
		unlock.setVisibility(View.GONE);

		switch (PASSWORD_ON) {

		case 0:
			unlock.setVisibility(View.VISIBLE);
			// _____ setUp GestureDetector____
			mGestureDetector = new GestureDetector(this,
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {

							// Only horizontal speed counts, in pixels per second in either
							// direction. For example, velocityX -45 finishes the activity, while
							// 20 does not, whatever the vertical speed is.
							if (velocityX < -30 || velocityX > 30) {
								LockView.this.finish();
							}
							return true;
						}
					});
			break;
		// Any nonzero PASSWORD_ON means PIN mode. mGestureDetector stays null here, which is why
		// onTouchEvent only uses it in case 0.
		default:
			pinDotsLayout.setVisibility(View.VISIBLE);
			keypadLayout.setVisibility(View.VISIBLE);
		}

		// 0 means a user-chosen file, 1 to 6 mean bundled drawables, and any other value falls
		// back to bg_1. If the file is missing in case 0, no picture is set.
		switch (BACKGROUND_IMG) {
		case 0:
			// load the saved background image file
			File imgFile = new File(BACKGROUND_IMG_PATH);
			if (imgFile.exists()) {
				// The file is decoded at full size. decodeFile returns null for data it cannot
				// decode, which leaves the view empty.
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());
				Image_Photo.setImageBitmap(myBitmap);
			}
			break;
		case 1:
			Image_Photo.setBackgroundResource(R.drawable.bg_1);
			break;
		case 2:
			Image_Photo.setBackgroundResource(R.drawable.bg_2);
			break;
		case 3:
			Image_Photo.setBackgroundResource(R.drawable.bg_3);
			break;
		case 4:
			Image_Photo.setBackgroundResource(R.drawable.bg_4);
			break;
		case 5:
			Image_Photo.setBackgroundResource(R.drawable.bg_5);
			break;
		case 6:
			Image_Photo.setBackgroundResource(R.drawable.bg_6);
			break;
		default:
			Image_Photo.setBackgroundResource(R.drawable.bg_1);
			break;
		}
		// Set Time and Date //

		// get time and date
		Date = (TextView) findViewById(R.id.date);
		Time = (TextView) findViewById(R.id.time);

		text = (TextView) findViewById(R.id.texts);

		Date.setTextColor(SetColor);
		Time.setTextColor(SetColor);
		text.setTextColor(SetColor);

		text.setText(PERSONAL_TXT);

		// Uses 12-hour time with a marker, so 14:05 is shown as "02:05 PM" in the default locale.
		sdf = new SimpleDateFormat("hh:mm a"); // 12h format
		String curtime = sdf.format(c.getTime());
		Time.setText(curtime);

		sdf = new SimpleDateFormat(" EE, d  MMM yyyy");
		String curdate = sdf.format(c.getTime());
		Date.setText(curdate);

		mainhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// c is replaced on every tick. The Calendar created at construction holds a fixed
				// instant, so reusing it would freeze the clock.
				c = Calendar.getInstance();

				sdf = new SimpleDateFormat("hh:mm a"); // 12h format
				String curtime = sdf.format(c.getTime());
				Time.setText(curtime);

				sdf = new SimpleDateFormat(" EE, d  MMM yyyy");
				String curdate = sdf.format(c.getTime());
				Date.setText(curdate);
			}
		};

		// auto update date and time every second until the screen is destroyed
		new Thread(new Runnable() {
			public void run() {
				while (!isDestroyed()) {
					try {
						Thread.sleep(1000);
						mainhandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

		// define main layout [lock screen ] make it visible true
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		main_layout.setVisibility(View.VISIBLE);

		// cancel button
		cancel_txt = (TextView) findViewById(R.id.cancel);
		cancel_txt.setTextColor(SetColor);

		// pin input field
		unlock = (EditText) findViewById(R.id.pin);

		// _____ Forget PIN____
		forget_txt = (TextView) findViewById(R.id.forget_txt);
		// Stays hidden until unlock_app counts the fourth wrong PIN.
		forget_txt.setVisibility(View.GONE);
		forget_txt.setTextColor(SetColor);
		forget_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Forget_pin_dialog(LockView.this);
			}
		});

		// ______ pin dotts size set______
		edit1 = (ImageView) findViewById(R.id.edit1);
		// Each dot is a square of a twentieth of the screen width, so a 1080 px wide screen gives
		// 54 px dots.
		ViewGroup.LayoutParams eparams1 = edit1.getLayoutParams();
		eparams1.width = width / 20;
		eparams1.height = width / 20;

		edit2 = (ImageView) findViewById(R.id.edit2);
		ViewGroup.LayoutParams eparams2 = edit2.getLayoutParams();
		eparams2.width = width / 20;
		eparams2.height = width / 20;

		edit3 = (ImageView) findViewById(R.id.edit3);
		ViewGroup.LayoutParams eparams3 = edit3.getLayoutParams();
		eparams3.width = width / 20;
		eparams3.height = width / 20;

		edit4 = (ImageView) findViewById(R.id.edit4);
		ViewGroup.LayoutParams eparams4 = edit4.getLayoutParams();
		eparams4.width = width / 20;
		eparams4.height = width / 20;

		// ================ Pin Button Set And Click
		no1 = (Button) findViewById(R.id.b1);
		no1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pinbutton_click("1");
			}
		});
		// Each key is a square of a fifth of the screen width, so 1080 px gives 216 px keys.
		ViewGroup.LayoutParams params1 = no1.getLayoutParams();
		params1.width = width / 5;
		params1.height = width / 5;
		no1.setTextColor(SetColor);

		no2 = (Button) findViewById(R.id.b2);
		no2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pinbutton_click("2");
			}
		});
		ViewGroup.LayoutParams params2 = no2.getLayoutParams();
		params2.width = width / 5;
		params2.height = width / 5;
		no2.setTextColor(SetColor);

		no3 = (Button) findViewById(R.id.b3);
		no3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pinbutton_click("3");
			}
		});
		ViewGroup.LayoutParams params3 = no3.getLayoutParams();
		params3.width = width / 5;
		params3.height = width / 5;
		no3.setTextColor(SetColor);

		no4 = (Button) findViewById(R.id.b4);
		no4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pinbutton_click("4");
			}
		});
		ViewGroup.LayoutParams params4 = no4.getLayoutParams();
		params4.width = width / 5;
		params4.height = width / 5;
		no4.setTextColor(SetColor);

		no5 = (Button) findViewById(R.id.b5);
		no5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pinbutton_click("5");
			}
		});
		ViewGroup.LayoutParams params5 = no5.getLayoutParams();
		params5.width = width / 5;
		params5.height = width / 5;
		no5.setTextColor(SetColor);

		no6 = (Button) findViewById(R.id.b6);
		no6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pinbutton_click("6");
			}
		});
		ViewGroup.LayoutParams params6 = no6.getLayoutParams();
		params6.width = width / 5;
		params6.height = width / 5;
		no6.setTextColor(SetColor);

		no7 = (Button) findViewById(R.id.b7);
		no7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pinbutton_click("7");
			}
		});
		ViewGroup.LayoutParams params7 = no7.getLayoutParams();
		params7.width = width / 5;
		params7.height = width / 5;
		no7.setTextColor(SetColor);

		no8 = (Button) findViewById(R.id.b8);
		no8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pinbutton_click("8");
			}
		});
		ViewGroup.LayoutParams params8 = no8.getLayoutParams();
		params8.width = width / 5;
		params8.height = width / 5;
		no8.setTextColor(SetColor);

		no9 = (Button) findViewById(R.id.b9);
		no9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pinbutton_click("9");
			}
		});
		ViewGroup.LayoutParams params9 = no9.getLayoutParams();
		params9.width = width / 5;
		params9.height = width / 5;
		no9.setTextColor(SetColor);

		no0 = (Button) findViewById(R.id.b0);
		no0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pinbutton_click("0");
			}
		});

		ViewGroup.LayoutParams params0 = no0.getLayoutParams();
		params0.width = width / 5;
		params0.height = width / 5;
		no0.setTextColor(SetColor);

		// Starts every key in the unpressed b1 background.
		All_Pin_Button_Set();

		// pin cancel click
		cancel_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field gives length 0, and setpin_bg then draws all four dots empty.
				unlock.setText(null);
				setpin_bg();

			}
		});
	}

	/**
	 * Runs only when the field holds exactly four digits. If no PIN is stored, the value is "",
	 * which no four-digit entry equals, so this path never unlocks.
	 */
	protected void unlock_app() {
		unlocker = unlock.getText().toString();

		if (unlocker.equals(LOCK_PIN_CODE)) { // true condition

			if (VIBRATION_ON == 1) {
				// Vibrates for 100 ms on success, only when vibration is enabled.
				vibrator.vibrate(100);
			}

			unlock.setText("");
			setpin_bg();
			All_Pin_Button_Set();
			// Finishing the activity uncovers whatever was beneath the lock.
			finish();

		} else { // false condition

			// Pressed keys keep the b2 background until this reset, so the keys used for the wrong
			// attempt go back to normal here.
			All_Pin_Button_Set();
			Toast.makeText(LockView.this, "Wrong PIN try again", 1000).show();
			unlock.setText("");
			setpin_bg();
			wrong_pass_count++;

			// this code executes after 4 times wrong password are implemented.

			if (wrong_pass_count == 4) {
				forget_txt.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Restores every digit key to the unpressed b1 background.
	 */
	private void All_Pin_Button_Set() {
		no1.setBackgroundResource(R.drawable.b1);
		no2.setBackgroundResource(R.drawable.b1);
		no3.setBackgroundResource(R.drawable.b1);
		no4.setBackgroundResource(R.drawable.b1);
		no5.setBackgroundResource(R.drawable.b1);
		no6.setBackgroundResource(R.drawable.b1);
		no7.setBackgroundResource(R.drawable.b1);
		no8.setBackgroundResource(R.drawable.b1);
		no9.setBackgroundResource(R.drawable.b1);
		no0.setBackgroundResource(R.drawable.b1);
	}

	/**
	 * Marks the pressed key with b2, then appends the digit. For example, pressing 1, 2, 3 and 4
	 * builds "1234", and on the fourth press unlock_app checks it and clears the field. The final
	 * setpin_bg then draws the dots for whatever length remains.
	 */
	protected void pinbutton_click(String pincode) {

		int p_code = Integer.parseInt(pincode);

		switch (p_code) {

		case 1:
			no1.setBackgroundResource(R.drawable.b2);
			break;
		case 2:
			no2.setBackgroundResource(R.drawable.b2);
			break;
		case 3:
			no3.setBackgroundResource(R.drawable.b2);
			break;
		case 4:
			no4.setBackgroundResource(R.drawable.b2);
			break;
		case 5:
			no5.setBackgroundResource(R.drawable.b2);
			break;
		case 6:
			no6.setBackgroundResource(R.drawable.b2);
			break;
		case 7:
			no7.setBackgroundResource(R.drawable.b2);
			break;
		case 8:
			no8.setBackgroundResource(R.drawable.b2);
			break;
		case 9:
			no9.setBackgroundResource(R.drawable.b2);
			break;

		case 0:
			no0.setBackgroundResource(R.drawable.b2);
			break;

		default:
			no0.setBackgroundResource(R.drawable.b2);
			break;
		}
		// ================================================
		if (unlock.getText().toString().length() <= 4) {
			unlock.setText((unlock.getText()) + (pincode));
		}
		// The check fires as soon as the fourth digit lands, without any confirm key.
		if (unlock.getText().toString().length() == 4) {

			unlock_app();
		}
		setpin_bg();
	}

	/**
	 * Fills as many dots as there are entered characters, from one to four. A length of 0, or
	 * anything above 4, shows all dots empty.
	 */
	private void setpin_bg() {
		int valcount;

		valcount = unlock.getText().toString().length();

		switch (valcount) {
		case 1:
			edit1.setBackgroundResource(R.drawable.pin2);
			edit2.setBackgroundResource(R.drawable.pin1);
			edit3.setBackgroundResource(R.drawable.pin1);
			edit4.setBackgroundResource(R.drawable.pin1);
			break;
		case 2:
			edit1.setBackgroundResource(R.drawable.pin2);
			edit2.setBackgroundResource(R.drawable.pin2);
			edit3.setBackgroundResource(R.drawable.pin1);
			edit4.setBackgroundResource(R.drawable.pin1);
			break;
		case 3:
			edit1.setBackgroundResource(R.drawable.pin2);
			edit2.setBackgroundResource(R.drawable.pin2);
			edit3.setBackgroundResource(R.drawable.pin2);
			edit4.setBackgroundResource(R.drawable.pin1);
			break;
		case 4:
			edit1.setBackgroundResource(R.drawable.pin2);
			edit2.setBackgroundResource(R.drawable.pin2);
			edit3.setBackgroundResource(R.drawable.pin2);
			edit4.setBackgroundResource(R.drawable.pin2);
			break;

		default:
			edit1.setBackgroundResource(R.drawable.pin1);
			edit2.setBackgroundResource(R.drawable.pin1);
			edit3.setBackgroundResource(R.drawable.pin1);
			edit4.setBackgroundResource(R.drawable.pin1);
			break;
		}
	}

	// ___ Forget Pin dialog ___
	protected void Forget_pin_dialog(Context mcontext) {

		// fetch Security question position from Preference

		int que_pos = share.getInt("SECURITY_QUE_POS", 0);
		// fetch Security right answer from Preference
		final String right_ans = share.getString("SECURITY_ANS", "");

		// get the string data from Global_Application class [Spinner__style]
		String que = App_Global_Class.spinner_style_data[que_pos];

		// The answer field must hold 1 to 100 characters. The callback fires when "Show" is
		// pressed.
		new MaterialDialog.Builder(this).title("Security question")
				.content(que).inputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PERSON_NAME
						| InputType.TYPE_TEXT_FLAG_CAP_WORDS)
				.inputRange(1, 100).positiveText("Show")
				.input("", "", false, new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						// The typed answer is lowercased before comparing, so it can match only if
						// the stored answer is also lowercase.
						String edited_ans = input.toString().toLowerCase();
						try {
							if (right_ans.equals(edited_ans)) {
								// A correct answer opens a second dialog that shows the stored PIN
								// in plain text.
								new MaterialDialog.Builder(LockView.this)
										.title("Your lockScreen pin is")
										.content(LOCK_PIN_CODE)
										.positiveText("Ok").show();
							} else {

								Toast.makeText(LockView.this, "Wrong Answer.",
										1000).show();
							}

						} catch (Exception e) {
							// Any exception during the check just closes the dialog.
							dialog.cancel();
						}

					}

				}).show();

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		// only if pin on false then gesture enable
		switch (PASSWORD_ON) {
		case 0:
			// The gesture detector exists only in swipe mode, and routing touches through it is
			// what makes onFling fire.
			return mGestureDetector.onTouchEvent(e); // this call to work
														// gesture
		default:
			return false;
		}

	}

	/**
	 * Left empty so that Back cannot close the lock screen.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the default handling for Back and Home,
		// while every other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
