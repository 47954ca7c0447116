package com.lanvilin.cricket.lockscreen.lockservice;

import android.content.Context;
import android.util.Log;

import com.lanvilin.cricket.lockscreen.BuildConfig;

/**
 * Debug logging for the lock service, tagged with the calling context's class.
 */
public class LoggerHelper {

    /**
     * Release builds log nothing. The tag is the runtime class name of the context passed in.
     */
    public static void dg(Context context, String message) {
        if (BuildConfig.DEBUG) {
            Log.d(context.getClass().getSimpleName(), message);
        }
    }
}
