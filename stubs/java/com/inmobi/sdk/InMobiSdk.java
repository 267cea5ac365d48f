package com.inmobi.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for InMobi's SDK entry (com.inmobi.sdk.InMobiSdk), its init only. Rule: an account id
 * that is empty or contains "invalid" is refused (logged, not initialised); otherwise the SDK is
 * initialised once with the given consent and logs it; later inits are ignored.
 */
public class InMobiSdk {
    private static final String TAG = "InMobiSdk";
    private static boolean initialized;
    private static JSONObject consent;

    public static void init(Context context, String accountId, JSONObject consentObject) {
        if (accountId == null || accountId.isEmpty() || accountId.contains("invalid")) {
            Log.e(TAG, "init failed: invalid account id " + accountId);
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        consent = consentObject;
        Log.d(TAG, "initialized " + accountId + " consent " + consent);
    }
}
