package com.fyber.inneractive.sdk.external;

import android.util.Log;

/** Stand-in for the Fyber Marketplace SDK's InneractiveAdManager: records (logs) the GDPR consent it is given. */
public class InneractiveAdManager {
    private InneractiveAdManager() {
    }

    public static void setGdprConsent(boolean consent) {
        Log.i("InneractiveAdManager", "GDPR consent " + consent);
    }
}
