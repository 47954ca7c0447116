/*
 * Puts up a yes/no exit question as soon as it is created, with no layout of its own. Yes only
 * finishes this activity. No starts MainActivity again before finishing, because the main screen
 * finished itself when it opened this one.
 */
package com.lanvilin.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lanvilin.cricket.lockscreen.MainActivity;

/**
 * Opened by Back on the main screen: Yes leaves the app, No goes back to the main screen.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog cannot be cancelled, so Back or a touch outside cannot dismiss it and leave
        // this activity with an empty window. A button is the only way out.
        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ExitActivity.this, MainActivity.class));
                        finish();
                    }
                }).show();
    }
}
