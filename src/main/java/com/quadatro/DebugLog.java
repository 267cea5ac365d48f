package com.quadatro;

import android.util.Log;

/**
 * Logcat helpers of the ads layer; the *ByDebug and *ByTimerDebug lines only in debug mode.
 */
public class DebugLog {
    private static final String TAG = "DBT-AD";
    /**
     * Public and mutable; turning it off silences only the *ByDebug and *ByTimerDebug lines, while
     * LogD and LogE always log.
     */
    public static boolean isDebug = true;

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogDByDebug(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void LogDByTimerDebug(String msg) {
        if (isDebug) {
            Log.d(TAG + "-TIMER", msg);
        }
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
