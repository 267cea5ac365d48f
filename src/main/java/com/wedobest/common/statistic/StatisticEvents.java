package com.wedobest.common.statistic;

import com.quadatro.DebugLog;
import com.wedobest.analytics.AnalyticsStandIn;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The one way analytics events leave the app: each event goes to the analytics service.
 */
public class StatisticEvents {

    /**
     * @param channels the analytics channels the caller names (may be null); the one analytics
     *                 service takes them all
     */
    public static void onEvent(String eventId, HashMap<String, Object> params, int[] channels) {
        DebugLog.LogDByDebug("StatisticEvents " + eventId + " " + params + " channels " + Arrays.toString(channels));
        // A null params is sent as an empty map. The channels only appear in the debug log line.
        AnalyticsStandIn.log(eventId, params == null ? new HashMap<String, Object>() : params);
    }
}
