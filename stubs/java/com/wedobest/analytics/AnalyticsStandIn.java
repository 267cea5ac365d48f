// Stand-in for the analytics service (outside code): logs each event and keeps its id.
package com.wedobest.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsStandIn {
    private static final String TAG = "Analytics";
    private static final List<String> EVENTS = new ArrayList<>();

    public static synchronized void log(String eventId, Map<String, Object> params) {
        Log.d(TAG, eventId + " " + new HashMap<>(params));
        EVENTS.add(eventId);
    }

    /**
     * The ids of the events logged so far, oldest first.
     */
    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }
}
