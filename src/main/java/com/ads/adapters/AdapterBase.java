package com.ads.adapters;

import android.app.Application;

import com.jh.config.AdPlatConfig;

/**
 * Base of the adapters that only initialise a network's SDK for the whole app.
 */
public class AdapterBase {

    /**
     * Told once the SDK is ready.
     */
    public interface InitListener {
        void onInitSucceed();
    }

    public AdapterBase() {
    }

    /**
     * Empty by default; a subclass overrides it to start its network's SDK for the app.
     */
    public void initAppPlatID(Application app, AdPlatConfig adPlatConfig) {
    }
}
