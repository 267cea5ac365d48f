/*
 * Reads boolean ads flags from assets/ads_constants.properties through one shared AssetSettings,
 * passing along the caller's default.
 */
package com.weltaria.ad;

import com.weltaria.common.utils.AssetSettings;

/**
 * The ads constants shipped in assets/ads_constants.properties.
 */
public class AdsContantReader {
    private static final AssetSettings CONSTANTS = new AssetSettings("ads_constants.properties");

    public static boolean getAdsContantValueBool(String key, boolean defValue) {
        return CONSTANTS.getBoolean(key, defValue);
    }
}
