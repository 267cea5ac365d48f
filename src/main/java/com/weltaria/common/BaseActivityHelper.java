package com.weltaria.common;

import android.content.Context;

import com.wedobest.common.statistic.StatisticEvents;
import com.weltaria.common.utils.AssetSettings;
import com.weltaria.common.utils.CommonUtil;

import java.util.HashMap;

/**
 * Static helpers of the library code: screen size, online config parameters (shipped in
 * assets/online_params.properties) and analytics events.
 */
public class BaseActivityHelper {
    /**
     * Loaded from the named assets file; getOnlineConfigParams reads from it.
     */
    private static final AssetSettings ONLINE_PARAMS = new AssetSettings("online_params.properties");

    public static int getScreenWidth(Context context) {
        return CommonUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtil.getScreenHeight(context);
    }

    /**
     * The online parameter's value, null when it is not set.
     */
    public static String getOnlineConfigParams(String key) {
        // Callers treat null as unset; for example, ApiConfigManager then lets the offline ad
        // show.
        return ONLINE_PARAMS.get(key);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> params, int[] channels) {
        StatisticEvents.onEvent(eventId, params, channels);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        // Behaves the same as the three-argument form called with null channels.
        StatisticEvents.onEvent(eventId, params, null);
    }

    public static void onEvent(String eventId, String value) {
        HashMap<String, Object> params = new HashMap<>();
        // The single value travels under the key "value".
        params.put("value", value);
        StatisticEvents.onEvent(eventId, params, null);
    }
}
