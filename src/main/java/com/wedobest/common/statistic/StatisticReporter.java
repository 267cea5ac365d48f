package com.wedobest.common.statistic;

import java.util.HashMap;

/**
 * Events and ad revenue for the reporting service.
 */
public class StatisticReporter {

    public static void onEvent(String eventId) {
        StatisticEvents.onEvent(eventId, null, null);
    }

    /**
     * One ad revenue amount (in currency units) with the network, placement, format and precision
     * it came from.
     */
    public static void report(float value, int platId, String placement, String format, int precision) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("value", value);
        params.put("platId", platId);
        params.put("placement", placement);
        params.put("format", format);
        params.put("precision", precision);
        StatisticEvents.onEvent("ad_revenue", params, null);
    }
}
