package com.weltaria.common.utils;

/**
 * The app's settings shipped in assets/app_settings.properties: the store app and the servers' URLs.
 */
public class AppSettings {
    private static AppSettings mInstance;
    /**
     * The file is read on the first get, not when this holder is made.
     */
    private final AssetSettings mSettings = new AssetSettings("app_settings.properties");

    public static synchronized AppSettings getInstance() {
        if (mInstance == null) {
            mInstance = new AppSettings();
        }
        return mInstance;
    }

    private AppSettings() {
    }

    public String getMarketPackage() {
        return mSettings.get("market_package");
    }

    /**
     * The URL of a server, set as {@code <name>_url} (names: report, house_ad, track, update_config).
     */
    public String getServerUrl(String name) {
        // Example: name "track" reads the key track_url, which is null when that key is unset.
        return mSettings.get(name + "_url");
    }
}
