package com.weltaria.common.utils;

import com.wedobest.common.statistic.StatisticEvents;
import com.weltaria.common.UserApp;

import java.util.HashMap;

/**
 * Analytics entry points of the common code.
 */
public class StatisticUtils {
    private static final String ONCE_KEY_PREFIX = "event_once_";

    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        StatisticEvents.onEvent(eventId, params, null);
    }

    /**
     * Sends the event the first time its id is seen; the sent ids are kept in the app's preferences.
     */
    public static synchronized void onNewEventOnlyOnce(String eventId, HashMap<String, Object> params, int[] channels) {
        UserApp app = UserApp.curApp();
        if (app.getSharePrefParamIntValue(ONCE_KEY_PREFIX + eventId, 0) != 0) {
            LogUtil.log("StatisticUtils", "already sent: " + eventId);
            return;
        }
        // The flag is set before sending, so this method does not repeat the event even when the
        // send fails.
        app.setSharePrefParamIntValue(ONCE_KEY_PREFIX + eventId, 1);
        StatisticEvents.onEvent(eventId, params, channels);
    }
}
