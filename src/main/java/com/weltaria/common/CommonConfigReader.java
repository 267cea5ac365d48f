/*
 * Reads boolean settings from the bundled app config through one shared AssetSettings; each caller
 * supplies a default.
 */
package com.weltaria.common;

import com.weltaria.common.utils.AssetSettings;

/**
 * The app config shipped in assets/app_config.properties.
 */
public class CommonConfigReader {
    private static final AssetSettings CONFIG = new AssetSettings("app_config.properties");

    public static boolean getBoolean(String key, boolean defValue) {
        return CONFIG.getBoolean(key, defValue);
    }
}
