/*
 * Thin wrappers over android.util.Log. log and debug write at debug level, and info writes at info
 * level.
 */
package com.weltaria.common.utils;

import android.util.Log;

/**
 * Logcat helpers of the common code.
 */
public class LogUtil {
    /**
     * Only the one-argument log uses this tag.
     */
    private static final String TAG = "COM-LOG";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
