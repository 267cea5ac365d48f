package com.unity3d.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Unity Ads (com.unity3d.ads.UnityAds), its init only. Rule: a game id that is empty
 * or contains "invalid" fails with INVALID_ARGUMENT; otherwise init completes and isInitialized
 * turns true. Answers on the main looper. Supported from Android 5 (API 21).
 */
public class UnityAds {
    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    private static boolean initialized;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The context is ignored in this stub; Unity Ads needs it to start.
     */
    public static void initialize(Context context, final String gameId, final IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.isEmpty() || gameId.contains("invalid")) {
                    if (listener != null) {
                        listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "invalid game id " + gameId);
                    }
                    return;
                }
                initialized = true;
                if (listener != null) {
                    listener.onInitializationComplete();
                }
            }
        });
    }
}
