package com.jh.ad.controller;

import static com.jh.ad.controller.ControllerTesting.plat;
import static com.jh.ad.controller.ControllerTesting.requests;
import static com.jh.ad.controller.ControllerTesting.until;
import static com.jh.ad.controller.ControllerTesting.zone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ads.adapters.BaseInterstitialAdapter;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatListener;
import com.jh.config.BidConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import standin.FullScreenAdView;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdControllerTest {
    private Activity activity;
    private final ControllerTesting.Events game = new ControllerTesting.Events();

    @Before
    public void setUp() {
        activity = ControllerTesting.newActivity();
    }

    private InterstitialAdController start(AdPlatConfig... plats) {
        return start(zone(new AdPlatListener(), 1, "inters", plats));
    }

    private InterstitialAdController start(AdPlatListener zone) {
        InterstitialAdController controller = new InterstitialAdController(zone, activity, game);
        controller.adapters = Collections.<Class<?>>singletonList(ControllerTesting.TestInters.class);
        return controller;
    }

    @Test
    public void loadsByGroupShowsClosesOnceAndReloads() {
        InterstitialAdController controller = start(plat(911, "fail", 1, 1), plat(913, "hang", 2, 1),
                plat(912, "fill", 2, 1));
        until(() -> game.count("success") == 1);
        assertEquals(Arrays.asList("911", "913", "912"), requests);
        assertTrue(controller.isLoaded());

        controller.show();
        until(() -> game.count("show") == 1);
        BaseInterstitialAdapter shown = controller.showingAdapter;
        shown.notifyClickAd();
        shown.customCloseAd();
        shown.customCloseAd();
        assertEquals(Arrays.asList("success", "show", "click", "close"), game.heard);

        // the close loads the first group again; the second group's platform that still loads is
        // not asked twice
        until(() -> game.count("success") == 2);
        assertEquals(Arrays.asList("911", "913", "912", "911", "912"), requests);
        // no show timeout after a show that started
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(5, requests.size());
    }

    @Test
    public void showThatNeverStartsReloadsAfterTheShowTimeout() {
        InterstitialAdController controller = start(plat(911, "noshow", 1, 1));
        until(() -> game.count("success") == 1);
        controller.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(Collections.singletonList("911"), requests);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> game.count("success") == 2);
        assertEquals(Arrays.asList("911", "911"), requests);
        assertEquals(0, game.count("show"));
    }

    @Test
    public void failureIsToldOncePerLoadAndAShowWithoutAdLoadsAgain() {
        InterstitialAdController controller = start(plat(911, "fail", 1, 1), plat(912, "fail", 2, 1));
        until(() -> game.count("failed") == 1);
        assertFalse(controller.isLoaded());
        controller.show();
        until(() -> game.count("failed") == 2);
        assertEquals(Arrays.asList("911", "912", "911", "912"), requests);
        assertEquals(Arrays.asList("failed", "failed"), game.heard);
    }

    /** A zone whose bid round has Mintegral pay $1.50 CPM, beside a waterfall platform that fills. */
    private AdPlatListener bidZone(String adzId) {
        AdPlatListener zone = zone(new AdPlatListener(), 1, adzId, plat(911, "fill", 1, 1));
        BidConfig mintegral = new BidConfig();
        mintegral.platformId = 789;
        mintegral.adIdVals = "mtg_placement,mtg_unit@1.5";
        zone.bidPlatVirIds.add(mintegral);
        zone.bidTimeOut = 3;
        return zone;
    }

    private void tap(String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bidWinnerPayingMoreThanTheWaterfallServesTheZoneFirst() {
        InterstitialAdController controller = start(bidZone("inters-bid-won"));
        until(() -> game.count("success") == 1 && controller.isBidCachedAd());
        controller.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(789, controller.getBidAdapter().getAdPlatId());
        tap(FullScreenAdView.CLOSE_TAG);
        assertEquals(Arrays.asList("success", "show", "close"), game.heard);
        // the waterfall's ad is still loaded: it serves the next show
        assertTrue(controller.isWaterfallLoaded());
        controller.show();
        until(() -> game.count("show") == 2);
        assertEquals(Collections.singletonList("911"), requests);
    }

    @Test
    public void bidLosingToAPricierWaterfallIsNotLoaded() {
        AdPlatListener zone = bidZone("inters-bid-lost");
        // the platform's last impression paid $5.00 CPM
        new ControllerTesting.TestInters(activity, zone, zone.adPlatDistribConfigs.get(0), null).reportPrice("0.005", 1);
        InterstitialAdController controller = start(zone);
        until(() -> game.count("success") == 1 && controller.isBidWonFailed());
        controller.show();
        until(() -> game.count("show") == 1);
        assertFalse(controller.isBidCachedAd());
        assertEquals(911, controller.showingAdapter.getAdPlatId());
    }
}
