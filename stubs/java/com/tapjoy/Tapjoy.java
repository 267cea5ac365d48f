package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Tapjoy (com.tapjoy.Tapjoy). Rule: connect fails for an SDK key that is empty or
 * contains "invalid"; otherwise it connects (once; later connects succeed at once) and the user
 * gets a bid token (getUserToken, null before). Answers on the main looper. Keeps the user's
 * consent and counts the started Activities of the session. getPlacement gives a placement shown
 * in the given Activity (rule in TJPlacement).
 */
public class Tapjoy {
    private static final String TAG = "Tapjoy";
    private static String userConsent;
    private static String userToken;
    private static int startedActivities;

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }

    public static void connect(Context context, final String sdkKey, final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdkKey == null || sdkKey.isEmpty() || sdkKey.contains("invalid")) {
                    if (listener != null) {
                        listener.onConnectFailure();
                    }
                    return;
                }
                // Here this is a random UUID made on the first good connect and kept for the
                // process; the SDK issues its own token.
                if (userToken == null) {
                    userToken = UUID.randomUUID().toString();
                }
                Log.d(TAG, "connected, consent " + userConsent);
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            }
        });
    }

    public static String getUserToken() {
        return userToken;
    }

    public static TJPlacement getPlacement(Context context, String placementName, TJPlacementListener listener) {
        return new TJPlacement(context, placementName, listener);
    }

    public static void onActivityStart(Activity activity) {
        startedActivities++;
        Log.d(TAG, "activity start, started " + startedActivities);
    }

    public static void onActivityStop(Activity activity) {
        startedActivities--;
        Log.d(TAG, "activity stop, started " + startedActivities);
    }
}
