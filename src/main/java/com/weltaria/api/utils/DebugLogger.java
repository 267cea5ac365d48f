package com.weltaria.api.utils;

import android.util.Log;

/**
 * Logcat of the house-ad views; debug lines only while isDebug.
 */
public class DebugLogger {
    private static final String TAG = "DBT-API";
    public static boolean isDebug = true;

    public static void LogD(String tag, String msg) {
        if (isDebug) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    /**
     * Warnings are logged whatever isDebug says; only LogD is gated.
     */
    public static void LogW(String tag, String msg) {
        Log.w(TAG, tag + " " + msg);
    }
}
