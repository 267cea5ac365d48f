package net.pubnative.lite.sdk.utils;

import android.util.Log;

/** Stand-in for the HyBid SDK's Logger: to logcat. */
public class Logger {
    private Logger() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
