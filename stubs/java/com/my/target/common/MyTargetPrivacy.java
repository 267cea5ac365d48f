package com.my.target.common;

import android.util.Log;

/** Stand-in for the myTarget SDK's MyTargetPrivacy: records (logs) the user consent it is given. */
public class MyTargetPrivacy {
    private MyTargetPrivacy() {
    }

    /**
     * Only logged; the SDK keeps the consent.
     */
    public static void setUserConsent(boolean consent) {
        Log.i("MyTargetPrivacy", "user consent " + consent);
    }
}
