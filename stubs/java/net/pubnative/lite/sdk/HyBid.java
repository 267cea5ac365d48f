package net.pubnative.lite.sdk;

import android.app.Application;

/** Stand-in for the HyBid SDK's HyBid: initialised once with the app token it keeps. */
public class HyBid {
    private static String appToken;

    private HyBid() {
    }

    /**
     * Application ignored, unlike HyBid.
     */
    public static void initialize(String token, Application application) {
        appToken = token;
    }

    public static boolean isInitialized() {
        return appToken != null;
    }

    public static String getAppToken() {
        return appToken;
    }
}
