/*
 * Shows a settings screen with a banner ad at the bottom. Three of its rows open the background,
 * ball and stamp pickers as separate activities. The other two open a color picker and a hint-text
 * dialog that write straight to default shared preferences under COLOR_BG and UNLOCK_HINT_TEXT.
 */
package com.lanvilin.cricket.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * activity for Personalization.
 */
public class Personalization extends Activity {

    SharedPreferences share;
    RelativeLayout r_setballText;
    RelativeLayout r_setstampText;
    RelativeLayout r_background;
    RelativeLayout r_Shortcut;
    RelativeLayout r_setcolorText;
    RelativeLayout r_sethintText;

    SharedPreferences.Editor editor;
    /**
     * Values read once in onCreate; later edits go to preferences without updating these fields.
     */
    String COLOR_BG, PERSONAL_TXT;

    AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;
    AdRequest interstial_adRequest;
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_advance);
        LoadAd();

        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The color is kept as the decimal string of an int color, with "-1" when it was never
        // set.
        COLOR_BG = share.getString("COLOR_BG", "-1");
        // Read only here, so the hint dialog is prefilled with the value that was stored when this
        // screen opened, even after an edit in the same session.
        PERSONAL_TXT = share.getString("UNLOCK_HINT_TEXT", "Water Drop");

        r_background = (RelativeLayout) findViewById(R.id.r_background);
        r_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Personalization.this, SetBackgroundActivity.class);
                startActivity(i);
            }
        });

        r_setballText = (RelativeLayout) findViewById(R.id.r_setballText);
        r_setballText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Personalization.this, SelectBallActivity.class);
                startActivity(i);
            }
        });

        r_setstampText = (RelativeLayout) findViewById(R.id.r_setstampText);
        r_setstampText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Personalization.this, SelectStampActivity.class);
                startActivity(i);
            }
        });

        r_setcolorText = (RelativeLayout) findViewById(R.id.r_setcolorText);
        r_setcolorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_Theme_Color();
            }
        });

        r_sethintText = (RelativeLayout) findViewById(R.id.r_sethintText);
        r_sethintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_PersonalText();
            }
        });



    }

    /**
     * Delegates to openColorPicker; the two are kept as separate methods.
     */
    protected void Set_Theme_Color() {
        openColorPicker();
    }

    protected void openColorPicker() {
        // The picker always starts at white, not at the stored COLOR_BG. The result is saved only
        // when OK is pressed.
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, Color.WHITE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // color is the color selected by the user.
                String newcolor = String.valueOf(color);
                // The int color is stored as text; opaque red, 0xFFFF0000, is saved as "-65536".
                editor = share.edit();
                editor.putString("COLOR_BG", newcolor);
                editor.commit();
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
            }

        });
        //now that the dialog is set up, it's time to show it
        colorPicker.show();
    }

    protected void Set_PersonalText() {
        // Input must be 1 to 20 characters and may not be empty. The Set button stores the typed
        // text, Default stores "Water Drop", and Cancel changes nothing.
        new MaterialDialog.Builder(this)
                .title("Slider Hit Text")
                .content("Update Slider Hint Text On Lock Screen Or Set Default Text.")
                .positiveText("Set")
                .negativeText("Cancel")
                .neutralText("Default")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .inputRange(1, 20)
                .input(PERSONAL_TXT, PERSONAL_TXT, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Called only for the positive button, after the input has passed the
                        // length check.
                        String updated_hint_text = input.toString();
                        editor = share.edit();
                        editor.putString("UNLOCK_HINT_TEXT", updated_hint_text);
                        editor.commit();
                    }
                }).onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // onAny fires for every button, so it checks for the NEUTRAL action; on that
                // button it writes the default text, and the other buttons fall through here
                // without writing anything.
                if (which.name().equals("NEUTRAL")) {
                    String updated_hint_text = "Water Drop";
                    editor = share.edit();
                    editor.putString("UNLOCK_HINT_TEXT", updated_hint_text);
                    editor.commit();
                }
            }
        }).show();
    }



    /**
     * Loads a banner into the same main_adView id that the home screen's layout uses.
     */
    private void LoadAd() {
        admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view_bottom.loadAd(banner_adRequest);
    }

    @Override
    public void onBackPressed() {
        // Back just closes this screen, returning to whichever activity opened it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
