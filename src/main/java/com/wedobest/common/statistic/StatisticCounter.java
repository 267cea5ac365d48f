package com.wedobest.common.statistic;

/**
 * Counting events (an id without parameters).
 */
public class StatisticCounter {

    /**
     * Same path as StatisticReporter.onEvent, with no parameters and no channels.
     */
    public static void onEvent(String eventId) {
        StatisticEvents.onEvent(eventId, null, null);
    }
}
