package com.lanvilin.exit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Network check for the promo fetch and the store page of this app for rating.
 */
public class RatingClass {

    /**
     * Returns false when there is no active network or it is not connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Opens this app's page in the store app, or the web store page where no store app answers.
     */
    public static void RateApp(Activity activity) {
        String pakageName = activity.getPackageName();
        try {
            // Only a store app handles market:. With no store app, startActivity throws and the
            // web page below opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pakageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + pakageName)));
        }
    }
}
