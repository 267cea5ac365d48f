package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin SDK entry (com.applovin.sdk.AppLovinSdk): one instance per process.
 * initializeSdk answers success on the main looper (AppLovin takes its key from the app, so it
 * never fails here); the ad service loads ads by zone id (rule in AppLovinAdService).
 */
public class AppLovinSdk {
    public interface SdkInitializationListener {
        /**
         * Takes no argument, unlike AppLovin's listener, which receives an
         * AppLovinSdkConfiguration.
         */
        void onSdkInitialized();
    }

    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized();
            }
        });
    }
}
