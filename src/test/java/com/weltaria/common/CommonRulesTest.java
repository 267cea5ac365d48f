/*
 * Checks that StatisticUtils.onNewEventOnlyOnce sends a given event id to analytics once, even
 * when called twice.
 */
package com.weltaria.common;

import static org.junit.Assert.assertEquals;

import com.wedobest.analytics.AnalyticsStandIn;
import com.weltaria.common.utils.StatisticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void onNewEventOnlyOnceSendsAnIdOnce() {
        String id = "ads_revenue_7days_a";
        // The event list may already hold this id from other tests, so the count before the calls
        // is the baseline.
        int before = Collections.frequency(AnalyticsStandIn.events(), id);
        StatisticUtils.onNewEventOnlyOnce(id, new HashMap<String, Object>(), new int[]{4, 3});
        StatisticUtils.onNewEventOnlyOnce(id, new HashMap<String, Object>(), new int[]{4, 3});
        assertEquals(before + 1, Collections.frequency(AnalyticsStandIn.events(), id));
    }
}
