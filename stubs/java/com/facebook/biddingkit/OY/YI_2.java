package com.facebook.biddingkit.OY;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook Bidding Kit's entry (obfuscated com.facebook.biddingkit.OY.YI_2, the
 * kit's init): YI(Context) initialises the kit once, YI(boolean) turns its debug log on or off.
 */
public class YI_2 {
    private static final String TAG = "BiddingKit";
    private static boolean initialized;
    private static boolean debug;

    public static void YI(Context context) {
        if (!initialized) {
            initialized = true;
            Log.d(TAG, "initialized");
        }
    }

    public static void YI(boolean enabled) {
        debug = enabled;
    }

    /** Logs through the kit's debug log when it is on. */
    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
