/*
 * Checks the revenue milestones of AdapterUtils.reportAppPurchase by reading the events
 * AnalyticsStandIn records after each payment. setUp clears the singleton's mRevenueReport so each
 * test starts with no accumulated revenue. newEvents returns only the events added since its last
 * call. Amounts are passed in micros, so 300000 is 0.3.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;

import com.wedobest.analytics.AnalyticsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsRevenueReportTest {
    private int seen;

    @Before
    public void setUp() {
        // a new process: no revenue report yet (the shipped ad_top_revenue is "7,b_1.0,a_0.2")
        ReflectionHelpers.setField(AdapterUtils.getInstance(), "mRevenueReport", null);
        // The recorded event list outlives each test, so this baseline index lets newEvents skip
        // events from earlier tests.
        seen = AnalyticsStandIn.events().size();
    }

    private List<String> newEvents() {
        List<String> events = AnalyticsStandIn.events();
        List<String> added = new ArrayList<>(events.subList(seen, events.size()));
        seen = events.size();
        return added;
    }

    private static void paid(long micros) {
        AdapterUtils.getInstance().reportAppPurchase(micros, 108, "INTERSTITAL", "AdMobAdapter", 3);
    }

    @Test
    public void eachMilestoneOfTheWindowIsSentOnce() {
        // Cumulative totals: 0.3 passes milestone a (0.2) but not b (1.0); 0.4 passes nothing new;
        // 1.1 passes b; 3.1 has no milestone left to pass.
        paid(300000);
        assertEquals(Arrays.asList("ads_revenue_7days_a", "ad_revenue"), newEvents());
        paid(100000);
        assertEquals(Arrays.asList("ad_revenue"), newEvents());
        paid(700000);
        assertEquals(Arrays.asList("ads_revenue_7days_b", "ad_revenue"), newEvents());
        paid(2000000);
        assertEquals(Arrays.asList("ad_revenue"), newEvents());
    }

    @Test
    public void aJumpPastSeveralMilestonesSendsEachAndSmallAmountsAddUpBeforeTheyAreReported() {
        paid(1500000);
        assertEquals(Arrays.asList("ads_revenue_7days_a", "ads_revenue_7days_b", "ad_revenue"), newEvents());
        // 0.004 alone sends no ad_revenue. Adding 0.007 brings the pending total to 0.011, and
        // then ad_revenue fires, so the reporting threshold lies between those two amounts.
        paid(4000);
        assertEquals(new ArrayList<String>(), newEvents());
        paid(7000);
        assertEquals(Arrays.asList("ad_revenue"), newEvents());
    }
}
