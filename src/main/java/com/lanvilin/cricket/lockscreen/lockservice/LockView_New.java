/*
 * A full-screen lock activity that appears over the system keyguard and reads its appearance from
 * the default shared preferences: background, ball and stamp images, text colour and hint text. It
 * shows the time and date, and a background thread refreshes them once a second through a
 * main-thread handler. The user drags a ball; letting go above the vertical middle of the screen
 * swaps the stamp image, then vibrates if enabled and finishes after 500 ms. The cancel text also
 * finishes the activity. A separate dialog method shows the stored PIN after a correct security
 * answer.
 */
package com.lanvilin.cricket.lockscreen.lockservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvilin.cricket.lockscreen.R;
import com.lanvilin.cricket.lockscreen.data.App_Global_Class;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LockView_New extends Activity {

    ImageView ball_image, stamp_image;
    TextView Date, Time, text;
    TextView cancel_txt;
    Context mContext;
    private Handler mainhandler;
    Calendar c = Calendar.getInstance();
    SimpleDateFormat sdf;
    int height;
    int width;
    /**
     * Half the screen height in pixels; a ball released above this line unlocks, e.g. 960 on a
     * 1920-pixel-high display.
     */
    int half;
    static Bitmap bmImg;
    static TableLayout tableLayout;

    String LOCK_PIN_CODE, COLOR_BG, PERSONAL_TXT, BACKGROUND_IMG_PATH;

    int PASSWORD_ON, SOUND_ON, VIBRATION_ON, SetColor, BACKGROUND_IMG, BACKGROUND_BALL_IMG, BACKGROUND_STAMP_IMG;


    String sv, unlocker;
    Runnable runnable;
    Vibrator vibrator;

    SharedPreferences share;
    SharedPreferences.Editor editor;

    int wrong_pass_count;


    /**
     * Shared by the delayed repositioning in onResume and the touch listener; each rereads it from
     * ball_image before changing it.
     */
    RelativeLayout.LayoutParams mParams;
    ImageView Image_Photo;


    /**
     * Waits 500 ms so the ball has been laid out and getWidth() returns its real size rather than
     * 0. It then sets topMargin to height minus a third of the height, e.g. 1280 on a 1920
     * display, while onCreate and every release use a quarter, e.g. 1440.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {


                mParams = (RelativeLayout.LayoutParams) ball_image.getLayoutParams();

                //Set the initial position of the imageView after it is added to RelativeLayout
                mParams.leftMargin = width / 2 - ball_image.getWidth() / 2;
                mParams.topMargin = height - height / 3;
                ball_image.setLayoutParams(mParams);

            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing 0 for both animations makes the lock view appear and vanish without a
        // transition.
        overridePendingTransition(0, 0);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);

        // These two flags let the activity draw over the keyguard and dismiss a keyguard that is
        // not secure.
        getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View decorView = getWindow().getDecorView();
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them only
        // briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        decorView.setSystemUiVisibility(uiOptions);

        setContentView(R.layout.view_lock_new);


        share = PreferenceManager.getDefaultSharedPreferences(this);


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);


        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        half = height / 2;


        // Defaults apply when a key was never written: no password, sound and vibration on, white
        // text, the hint "Lock" and image choice 1 for each picture.
        PASSWORD_ON = share.getInt("PASSWORD_ON", 0);
        LOCK_PIN_CODE = share.getString("LOCK_PIN_CODE", "");
        SOUND_ON = share.getInt("SOUND_ON", 1);
        VIBRATION_ON = share.getInt("VIBRATION_ON", 1);
        // The colour is stored as a decimal string of a colour int; the default is the string form
        // of Color.WHITE, which is -1. Integer.parseInt throws on any non-numeric value, and that
        // ends onCreate.
        COLOR_BG = share.getString("COLOR_BG", "" + Color.WHITE);
        SetColor = Integer.parseInt(COLOR_BG);
        PERSONAL_TXT = share.getString("UNLOCK_HINT_TEXT", "Lock");
        BACKGROUND_IMG_PATH = share.getString("BACKGROUND_IMG_PATH", "");
        BACKGROUND_IMG = share.getInt("BACKGROUND_IMG", 1);
        BACKGROUND_BALL_IMG = share.getInt("BACKGROUND_BALL_IMG", 1);

        BACKGROUND_STAMP_IMG = share.getInt("BACKGROUND_STAMP_IMG", 1);


        vibrator = (Vibrator) this
                .getSystemService(Context.VIBRATOR_SERVICE);


        Image_Photo = (ImageView) findViewById(R.id.Image_Photo);
        // Choices 0 to 5 map to bg_1 to bg_6, 6 also gives bg_6, and any other value falls back to
        // bg_1. The default preference of 1 gives bg_2.
        switch (BACKGROUND_IMG) {

            case 0:
                Image_Photo.setBackgroundResource(R.drawable.bg_1);
                break;
            case 1:
                Image_Photo.setBackgroundResource(R.drawable.bg_2);
                break;
            case 2:
                Image_Photo.setBackgroundResource(R.drawable.bg_3);
                break;

            case 3:
                Image_Photo.setBackgroundResource(R.drawable.bg_4);
                break;

            case 4:
                Image_Photo.setBackgroundResource(R.drawable.bg_5);
                break;

            case 5:
                Image_Photo.setBackgroundResource(R.drawable.bg_6);
                break;

            case 6:
                Image_Photo.setBackgroundResource(R.drawable.bg_6);
                break;

            default:
                Image_Photo.setBackgroundResource(R.drawable.bg_1);
                break;
        }


        Date = (TextView) findViewById(R.id.date);
        Time = (TextView) findViewById(R.id.time);
        text = (TextView) findViewById(R.id.texts);

        Date.setTextColor(SetColor);
        Time.setTextColor(SetColor);
        text.setTextColor(SetColor);
        text.setText(PERSONAL_TXT);

        // A 12-hour clock with an AM/PM marker, e.g. 09:05 PM. The date pattern below keeps its
        // leading space and double space as written.
        sdf = new SimpleDateFormat("hh:mm a");
        String s = sdf.format(c.getTime());

        Time.setText(s);

        sdf = new SimpleDateFormat(" EE, d  MMM yyyy");
        s = sdf.format(c.getTime());
        Date.setText(s);

        // Created on the main thread in onCreate, so handleMessage runs on the UI thread. This is
        // why the timer thread sends messages here instead of touching the TextViews itself. Each
        // message replaces the shared c and sdf fields with a fresh time.
        mainhandler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                c = Calendar.getInstance();
                sdf = new SimpleDateFormat("hh:mm a");
                String s = sdf.format(c.getTime());

                Time.setText(s);

                sdf = new SimpleDateFormat(" EE, d  MMM yyyy");
                s = sdf.format(c.getTime());
                Date.setText(s);
            }

        };

        // Posts a refresh every second until the screen is destroyed; an interrupt is only logged.
        new Thread(new Runnable() {
            // The loop checks isDestroyed() only after each sleep, so one last message can arrive
            // after the activity has been destroyed.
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


        cancel_txt = (TextView) findViewById(R.id.cancel);
        cancel_txt.setTextColor(SetColor);


        cancel_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A 100 ms pulse, and only when VIBRATION_ON is exactly 1.
                if (VIBRATION_ON == 1) {
                    vibrator.vibrate(100);
                }

                finish();

            }
        });


        ball_image = (ImageView) findViewById(R.id.ball_image);
        // Choices 0 to 3 map to ball_1 to ball_4 and any other value gives ball_1, so the default
        // of 1 shows ball_2.
        switch (BACKGROUND_BALL_IMG) {

            case 0:
                ball_image.setBackgroundResource(R.drawable.ball_1);
                break;
            case 1:
                ball_image.setBackgroundResource(R.drawable.ball_2);
                break;
            case 2:
                ball_image.setBackgroundResource(R.drawable.ball_3);
                break;

            case 3:
                ball_image.setBackgroundResource(R.drawable.ball_4);
                break;

            default:
                ball_image.setBackgroundResource(R.drawable.ball_1);
                break;
        }


        stamp_image = (ImageView) findViewById(R.id.stamp_image);
        // Choices 0 and 3 and any unknown value give s_1, 1 gives s_2 and 2 gives s_3. The release
        // handler later swaps these for s_11, s_22 or s_33 in the same way.
        switch (BACKGROUND_STAMP_IMG) {

            case 0:
                stamp_image.setBackgroundResource(R.drawable.s_1);
                break;
            case 1:
                stamp_image.setBackgroundResource(R.drawable.s_2);
                break;
            case 2:
                stamp_image.setBackgroundResource(R.drawable.s_3);
                break;

            case 3:
                stamp_image.setBackgroundResource(R.drawable.s_1);
                break;

            default:
                stamp_image.setBackgroundResource(R.drawable.s_1);
                break;
        }


        // These params are changed in place before the first layout, so they take effect without
        // setLayoutParams.
        RelativeLayout.LayoutParams ballParams = (RelativeLayout.LayoutParams) ball_image.getLayoutParams();
        // The ball is a square a fifth of the screen width, e.g. 216 px on a 1080-pixel-wide
        // display. Its left margin is then 540 - 108 = 432, which centres it.
        ballParams.width = width / 5;
        ballParams.height = width / 5;
        // Start the ball where every release puts it back: centred, a quarter up from the bottom.
        ballParams.leftMargin = width / 2 - width / 10;
        ballParams.topMargin = height - height / 4;


        // Returns true for every event so the view keeps getting the MOVE and UP events of the
        // same gesture.
        ball_image.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mParams = (RelativeLayout.LayoutParams) ball_image.getLayoutParams();
                        // Raw coordinates are screen-based. Subtracting half the ball's measured
                        // size puts its centre under the finger.
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();

                        mParams.leftMargin = x - ball_image.getWidth() / 2;
                        mParams.topMargin = y - ball_image.getHeight() / 2;
                        ball_image.setLayoutParams(mParams);
                        break;

                    case MotionEvent.ACTION_UP:
                        // On a 1920-pixel-high screen, a release at y = 800 is above half (960)
                        // and unlocks, while a release at y = 1200 only resets the ball.
                        int sety = (int) event.getRawY();
                        if (sety < half) {
                            // Hiding the ball leaves only the swapped stamp image visible during
                            // the delay.
                            ball_image.setVisibility(View.INVISIBLE);
                            switch (BACKGROUND_STAMP_IMG) {

                                case 0:
                                    stamp_image.setBackgroundResource(R.drawable.s_11);
                                    break;
                                case 1:
                                    stamp_image.setBackgroundResource(R.drawable.s_22);
                                    break;
                                case 2:
                                    stamp_image.setBackgroundResource(R.drawable.s_33);
                                    break;

                                case 3:
                                    stamp_image.setBackgroundResource(R.drawable.s_11);
                                    break;

                                default:
                                    stamp_image.setBackgroundResource(R.drawable.s_11);
                                    break;
                            }

                            // The 500 ms delay keeps the swapped stamp on screen before the
                            // vibration and finish().
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (VIBRATION_ON == 1) {
                                        vibrator.vibrate(100);
                                    }
                                    finish();
                                }
                            }, 500);

                        }
                        // Runs after both kinds of release, so an unlocking release also moves the
                        // now-hidden ball back.
                        mParams = (RelativeLayout.LayoutParams) ball_image.getLayoutParams();

                        //Put the ball back near the bottom of the screen
                        mParams.leftMargin = width / 2 - ball_image.getWidth() / 2;
                        mParams.topMargin = height - height / 4;
                        ball_image.setLayoutParams(mParams);
                        break;

                }
                return true;
            }

        });


    }


    protected void Forget_pin_dialog(Context mcontext) {
        // que_pos indexes App_Global_Class.spinner_style_data, so a stored index outside that
        // array throws here, before the dialog is shown.
        int que_pos = share.getInt("SECURITY_QUE_POS", 0);
        final String right_ans = share.getString("SECURITY_ANS", "");

        String que = App_Global_Class.spinner_style_data[que_pos];


        new MaterialDialog.Builder(this)
                .title("Security question")
                .content(que)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .inputRange(1, 100)
                .positiveText("Show")
                .input("", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        // Only the typed answer is lowercased; the stored answer is compared as
                        // saved, so it matches only if it was stored in lowercase.
                        String edited_ans = input.toString().toLowerCase();

                        try {
                            // On a match, a second dialog shows LOCK_PIN_CODE; otherwise a toast
                            // reports the wrong answer. Any exception cancels the input dialog.
                            if (right_ans.equals(edited_ans)) {
                                new MaterialDialog.Builder(LockView_New.this)
                                        .title("Your lockScreen pin is")
                                        .content(LOCK_PIN_CODE)
                                        .positiveText("Ok")
                                        .show();
                            } else {
                                Toast.makeText(LockView_New.this, "Wrong Answer.", 1000).show();
                            }
                        } catch (Exception e) {
                            dialog.cancel();
                        }
                    }
                }).show();


    }


    @Override
    public void onBackPressed() {
        // Prevents the user from making the back button return to where he was.
        // No return statement here on purpose.
    }

    /*
	 * Disable the back and home keys.
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for these keys skips super.onKeyDown, so the default back handling there
        // never runs. Other keys go to the normal handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
