package com.ironsource.mediationsdk;

import android.util.Log;

/** Stand-in for the ironSource SDK's IronSource: records (logs) the consent it is given. */
public class IronSource {
    private IronSource() {
    }

    public static void setConsent(boolean consent) {
        Log.i("IronSource", "consent " + consent);
    }
}
