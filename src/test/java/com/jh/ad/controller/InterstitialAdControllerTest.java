/*
 * Runs InterstitialAdController against the local house-ad server, with TestInters added to the
 * controller's adapter list so that platform 911 can hang or load without showing. start builds an
 * AdPlatListener zone and returns the controller without calling show; the tests wait for a load
 * right after, so loading starts when the controller is created. House-ad cases wait through
 * untilHouse and test-adapter cases through until. Checks read the game's Events, the server's
 * request log or the test adapter's request list. The cases cover grouped loading and the reload
 * after a close, the video player activity and its result, the show timeout, one failure per load,
 * and bid winners against the waterfall.
 */
package com.jh.ad.controller;

import static com.jh.ad.controller.ControllerTesting.plat;
import static com.jh.ad.controller.ControllerTesting.requests;
import static com.jh.ad.controller.ControllerTesting.until;
import static com.jh.ad.controller.ControllerTesting.untilHouse;
import static com.jh.ad.controller.ControllerTesting.zone;
import static com.weltaria.api.HouseAds.described;
import static com.weltaria.api.HouseAds.requests;
import static com.weltaria.api.HouseAds.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ads.adapters.DbtInterstitialAdapter;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatListener;
import com.jh.config.BidConfig;
import com.weltaria.api.act.VideoAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.FullScreenAdView;
import standin.HouseAdServer;

/**
 * The interstitial waterfall with the house-ad adapter (platforms 528, 532: "txt" is a text ad,
 * which the house interstitial refuses) and, for a hang, the test adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdControllerTest {
    private Activity activity;
    private HouseAdServer server;
    private final ControllerTesting.Events game = new ControllerTesting.Events();

    @Before
    public void setUp() throws IOException {
        server = ControllerTesting.startHouseAdServer();
        activity = ControllerTesting.newActivity();
    }

    @After
    public void tearDown() throws IOException {
        server.stop();
    }

    private InterstitialAdController start(AdPlatConfig... plats) {
        return start(zone(new AdPlatListener(), 1, "inters", plats));
    }

    private InterstitialAdController start(AdPlatListener zone) {
        InterstitialAdController controller = new InterstitialAdController(zone, activity, game);
        // A copy of the default list keeps the house-ad adapters and adds TestInters beside them.
        List<Class<?>> adapters = new ArrayList<>(controller.adapters);
        adapters.add(ControllerTesting.TestInters.class);
        controller.adapters = adapters;
        return controller;
    }

    /** The house-ad server's interstitial requests in turn, as "api,unit". */
    private List<String> houseRequests() {
        List<String> found = new ArrayList<>();
        for (String request : requests(server, "/ad?type=itst")) {
            // "...unit=3&api=32" becomes "32,3"; the pattern needs unit before api.
            found.add(request.replaceAll(".*unit=(\\w+)&api=(\\d+)", "$2,$1"));
        }
        return found;
    }

    @Test
    public void houseAdLoadsByGroupShowsIsClickedWithTrackingClosesAndReloads() {
        // Priority 1 holds only 528, whose text ad is refused. Priority 2 holds 911, which hangs,
        // and 532, which fills, so success comes while 911 is still loading.
        InterstitialAdController controller = start(plat(528, "txt", 1, 1), plat(911, "hang", 2, 1),
                plat(532, "3", 2, 1));
        untilHouse(() -> game.count("success") == 1);
        assertEquals(Arrays.asList("28,txt", "32,3"), houseRequests());
        assertTrue(controller.isLoaded());

        controller.show();
        // A touch at (3, 4) is what the tracking request below reports as dx=3.0 and dy=4.0.
        touch(activity.findViewById(100), 3, 4);
        described(activity.getWindow().getDecorView(), "close").performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), game.heard);
        // Tracking reaches the server asynchronously, so the test waits for its log.
        untilHouse(() -> requests(server, "type=itst&unit=3&ev=click&dx=3.0&dy=4.0").size() == 1);

        // the close loads the first group again; the second group's platform that still loads is
        // not asked twice
        untilHouse(() -> game.count("success") == 2);
        assertEquals(Arrays.asList("28,txt", "32,3", "28,txt", "32,3"), houseRequests());
        // 911 was asked once, in the first load, and is not asked again while it still loads.
        assertEquals(Collections.singletonList("911"), requests);
    }

    @Test
    public void houseVideoAdPlaysInVideoActAndClosesWithItsResult() {
        InterstitialAdController controller = start(plat(528, "video", 1, 1));
        untilHouse(controller::isLoaded);
        controller.show();
        // show started the player activity for a result; building it from that intent lets the
        // test drive it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        VideoAct player = Robolectric.buildActivity(VideoAct.class, started.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The completion listener is called directly, with no media player, as a finished video
        // would call it.
        shadowOf((VideoView) root.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        described(root, "close").performClick();
        // The player's result is handed to the controller by hand, as the activity would deliver
        // it.
        controller.onActivityResult(started.requestCode, shadowOf(player).getResultCode(),
                shadowOf(player).getResultIntent());
        // No click was made, so only success, show and close are heard.
        assertEquals(Arrays.asList("success", "show", "close"), game.heard);
    }

    @Test
    public void showThatNeverStartsReloadsAfterTheShowTimeout() {
        InterstitialAdController controller = start(plat(911, "noshow", 1, 1));
        until(() -> game.count("success") == 1);
        controller.show();
        // At 4.9 s the show timeout has not fired and nothing is reloaded; 0.1 s more reaches 5 s
        // and a second request follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(Collections.singletonList("911"), requests);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> game.count("success") == 2);
        assertEquals(Arrays.asList("911", "911"), requests);
        // startShowAd only clears loaded, so the game never hears a show.
        assertEquals(0, game.count("show"));
    }

    @Test
    public void failureIsToldOncePerLoadAndAShowWithoutAdLoadsAgain() {
        InterstitialAdController controller = start(plat(528, "txt", 1, 1), plat(532, "txt", 2, 1));
        // Both platforms refuse text ads, so the first load ends in a single failure.
        untilHouse(() -> game.count("failed") == 1);
        assertFalse(controller.isLoaded());
        // Showing with no ad loaded starts a new load of both platforms, which fails again.
        controller.show();
        untilHouse(() -> game.count("failed") == 2);
        assertEquals(Arrays.asList("28,txt", "32,txt", "28,txt", "32,txt"), houseRequests());
        // One failure per load, and the show without an ad is never told to the game.
        assertEquals(Arrays.asList("failed", "failed"), game.heard);
    }

    /** A zone whose bid round has Mintegral pay $1.50 CPM, beside a house-ad platform that fills. */
    private AdPlatListener bidZone(String adzId) {
        AdPlatListener zone = zone(new AdPlatListener(), 1, adzId, plat(528, "3", 1, 1));
        BidConfig mintegral = new BidConfig();
        mintegral.platformId = 789;
        mintegral.adIdVals = "mtg_placement,mtg_unit@1.5";
        zone.bidPlatVirIds.add(mintegral);
        // The bid round ends after this timeout if no winner arrives.
        zone.bidTimeOut = 3;
        return zone;
    }

    @Test
    public void bidWinnerPayingMoreThanTheWaterfallServesTheZoneFirst() {
        InterstitialAdController controller = start(bidZone("inters-bid-won"));
        // Both the waterfall's ad and the bid's ad must be ready before the show.
        untilHouse(() -> game.count("success") == 1 && controller.isBidCachedAd());
        controller.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The bid winner, 789, serves the show rather than the house ad.
        assertEquals(789, controller.getBidAdapter().getAdPlatId());
        activity.getWindow().getDecorView().findViewWithTag(FullScreenAdView.CLOSE_TAG).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "show", "close"), game.heard);
        // the close starts the next round, whose winner serves again; the waterfall's ad stays
        // loaded and is not asked for again
        controller.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.count("show"));
        // The second show is full-screen from the bid again: its close tag is present and the
        // house ad's view 100 is not.
        assertNotNull(activity.getWindow().getDecorView().findViewWithTag(FullScreenAdView.CLOSE_TAG));
        assertNull(activity.findViewById(100));
        assertTrue(controller.isWaterfallLoaded());
        // The waterfall's ad is still loaded from its single request.
        assertEquals(1, houseRequests().size());
    }

    @Test
    public void bidLosingToAPricierWaterfallIsNotLoaded() {
        AdPlatListener zone = bidZone("inters-bid-lost");
        // the platform's last impression paid $5.00 CPM
        new DbtInterstitialAdapter(activity, zone, zone.adPlatDistribConfigs.get(0), null).reportPrice("0.005", 1);
        InterstitialAdController controller = start(zone);
        untilHouse(() -> game.count("success") == 1 && controller.isBidWonFailed());
        controller.show();
        assertEquals("show", game.heard.get(1));
        assertFalse(controller.isBidCachedAd());
        // With the bid lost, the house platform 528 serves the show.
        assertEquals(528, controller.showingAdapter.getAdPlatId());
    }
}
