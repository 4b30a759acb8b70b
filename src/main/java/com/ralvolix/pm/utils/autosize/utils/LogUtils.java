/*
 * Writes error-level messages to Logcat under one fixed tag, with null logged as "null".
 */
package com.ralvolix.pm.utils.autosize.utils;

import android.util.Log;

/**
 * Error log with one tag.
 */
public class LogUtils {

    private static final String TAG = "AndroidAutoSize";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
