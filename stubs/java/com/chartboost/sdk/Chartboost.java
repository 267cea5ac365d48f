package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.Privacy.model.GDPR;

/** Stand-in for the Chartboost SDK's Chartboost: records (logs) the data use consent it is given. */
public class Chartboost {
    private Chartboost() {
    }

    public static void addDataUseConsent(Context context, GDPR consent) {
        Log.i("Chartboost", "GDPR consent " + consent.getConsent());
    }
}
