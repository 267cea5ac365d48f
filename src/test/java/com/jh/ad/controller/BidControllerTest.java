/*
 * Exercises BidController in the order the bid-ad controller uses it, with a listener that turns
 * each BidAdListener callback into a word in events. Zones are built from pairs of platform id and
 * an "ids@price" string, where the number after @ is the bid in CPM dollars. startGitBid runs a
 * round whose result arrives through onAdBidPrice. isBidWon then compares the winner with a
 * waterfall price given per impression, and a won comparison comes before loadBid and showBid. The
 * full-screen ad's views are found by tag on the activity's window and clicked.
 */
package com.jh.ad.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.facebook.biddingkitsample.YI.WDn.BidAdListener;
import com.jh.config.AdConfigBase;
import com.jh.config.BidConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.FullScreenAdView;

/**
 * Header bidding as BidAdController drives BidController: initBid, setBidConifig, setRequestBid,
 * the winner through onAdBidPrice, the comparison with the waterfall, loadBid and showBid.
 */
@RunWith(RobolectricTestRunner.class)
public class BidControllerTest {
    private Activity activity;
    /**
     * Filled in callback order, so assertions compare whole sequences.
     */
    private final List<String> events = new ArrayList<>();

    private final BidAdListener listener = new BidAdListener() {
        public void onAdBidAuction() { events.add("auction"); }
        public void onAdBidPrice(int platId) { events.add("price " + platId); }
        public void onAdRequest() { events.add("request"); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdLoadFailed() { events.add("loadFailed"); }
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdCompleted() { events.add("completed"); }
        public void onAdShowFailed(String error) { events.add("showFailed"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdRewarded(String reward) { events.add("rewarded"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An interstitial zone with the given bid platforms: platform id, then its ids. */
    private static AdConfigBase zone(Object... bids) {
        AdConfigBase config = new AdConfigBase();
        config.adzType = 1;
        config.adzId = "2001";
        // The first test idles 5 s, past this timeout, before the round reports.
        config.bidTimeOut = 3;
        // Arguments are read in pairs; an odd count makes bids[i + 1] run past the end and throw.
        for (int i = 0; i < bids.length; i += 2) {
            BidConfig bid = new BidConfig();
            bid.platformId = (Integer) bids[i];
            bid.adIdVals = (String) bids[i + 1];
            config.bidPlatVirIds.add(bid);
        }
        return config;
    }

    /** BidAdController.initBid, then setBidConifig. */
    private BidController initBid(AdConfigBase config) {
        BidController controller = new BidController(activity);
        controller.setBidAdListener(listener);
        controller.setAdType("inters");
        controller.setBidConifig(config);
        return controller;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(String tag) {
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        view.performClick();
        // Click callbacks are posted, so the looper runs before the next assertion.
        idle();
    }

    @Test
    public void bidWinningOverWaterfall_isLoadedShownClickedAndClosed() {
        // Facebook bids $2.00 CPM (200 cents) against Mintegral's $1.50; Facebook's token comes late.
        BidController controller = initBid(zone(737, "fb_app,fb_placement@2.0", 789, "mtg_placement,mtg_unit@1.5"));
        assertTrue(controller.isBidOpen());

        controller.startGitBid();
        idle();
        assertEquals(Arrays.asList(), events);
        // Nothing is heard at once; only after 5 s of looper time does the round report, with the
        // higher bid, 737, as winner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idle();
        assertEquals(Arrays.asList("auction", "price 737"), events);
        assertTrue(controller.isSuccessBid());

        // Waterfall at $1.00 CPM per impression: the bid wins.
        assertTrue(controller.isBidWon(0.001, 108));
        assertEquals("0.00200000", controller.getWinPriceMap().get("winPrice"));
        assertEquals("108", controller.getWinPriceMap().get("losePlat"));
        assertEquals(737, controller.getBidAdapter().getAdPlatId());

        controller.loadBid();
        idle();
        assertTrue(controller.isCachedAd());
        controller.showBid();
        idle();
        assertTrue(controller.isBidShow());
        tap(FullScreenAdView.CLICK_TAG);
        tap(FullScreenAdView.CLOSE_TAG);

        // Closing starts the next round at once (tokens are there now), with the same winner.
        assertEquals(Arrays.asList("auction", "price 737", "request", "loaded", "show", "click", "closed", "auction", "price 737"), events);
    }

    @Test
    public void bidLosingToWaterfall_isNotLoaded_untilACheaperWaterfall() {
        // Mintegral $1.50 beats Pangle $0.50; the waterfall pays $5.00 CPM.
        BidController controller = initBid(zone(789, "mtg_placement,mtg_unit@1.5", 818, "pangle_app,pangle_code@0.5"));
        controller.startGitBid();
        idle();
        assertEquals(Arrays.asList("auction", "price 789"), events);

        // 0.005 per impression is $5.00 CPM, above 789's 1.5. winPrice then holds the waterfall's
        // price and losePlat the bid platform.
        assertFalse(controller.isBidWon(0.005, 108));
        assertTrue(controller.isBidWonFailed());
        assertEquals("0.00500000", controller.getWinPriceMap().get("winPrice"));
        assertEquals("789", controller.getWinPriceMap().get("losePlat"));

        // A later comparison against a cheaper waterfall wins; the ad loads from Mintegral's bid token.
        assertTrue(controller.isBidWon(0.001, 108));
        controller.loadBid();
        idle();
        assertEquals(Arrays.asList("auction", "price 789", "request", "loaded"), events);
    }

    @Test
    public void configAppliedAgain_roundStillReachesItsResult() {
        AdConfigBase config = zone(789, "mtg_placement,mtg_unit@1.5", 818, "pangle_app,pangle_code@0.5");
        BidController controller = initBid(config);
        // Applying the config a second time before the round still yields one auction and one
        // price, with no repeated events.
        controller.setBidConifig(config);
        controller.startGitBid();
        idle();
        assertEquals(Arrays.asList("auction", "price 789"), events);
    }

    @Test
    public void zoneWithoutBidPlatforms_leavesBiddingClosed() {
        // With no bid platforms, bidding never opens and no callback fires.
        BidController controller = initBid(zone());
        controller.startGitBid();
        idle();

        assertFalse(controller.isBidOpen());
        assertTrue(controller.isNotReady());
        assertTrue(events.isEmpty());
    }
}
