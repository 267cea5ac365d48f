/*
 * Tests the banner controller end to end under Robolectric. Each test builds a BannerConfig from
 * platform entries and starts a BannerAdController that shows into a container added to the
 * activity. It then waits on the game-side Events record, the local house-ad server's request log
 * or the test adapters' request list. The cases cover failover to the next platform, clicks and
 * the close-time hide, order by priority then weight, request spacing, per-platform and total
 * timeouts, overlapping rotations and the request, fill, show and click limits. setUp starts the
 * server and a new activity, which also clears the request list. tearDown destroys any started
 * controller before stopping the server.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig;
import com.jh.config.BannerConfig;
import com.jh.manager.AdConfigManager;
import com.quadatro.AdLimitController;
import com.weltaria.common.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import standin.HouseAdServer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdControllerTest {
    private Activity activity;
    private HouseAdServer server;
    private final ControllerTesting.Events game = new ControllerTesting.Events();
    /**
     * Kept so tearDown can destroy it; it stays null when a test never calls start.
     */
    private BannerAdController controller;

    @Before
    public void setUp() throws IOException {
        server = ControllerTesting.startHouseAdServer();
        activity = ControllerTesting.newActivity();
    }

    @After
    public void tearDown() throws IOException {
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    /** The zone's banner in the screen as the app puts it; testAdapters: the test adapter serves alone. */
    private BannerAdController start(BannerConfig zone, boolean testAdapters) {
        controller = new BannerAdController(zone, activity, game);
        if (testAdapters) {
            // With TestBanner as the only adapter class, platforms 901 to 903 in the timeout tests
            // get an adapter that records each request and never answers.
            controller.adapters = Collections.<Class<?>>singletonList(ControllerTesting.TestBanner.class);
        }
        controller.show();
        // show runs before the view is attached; -1 and -2 are MATCH_PARENT width and WRAP_CONTENT
        // height.
        activity.addContentView(controller.getAdView(), new ViewGroup.LayoutParams(-1, -2));
        return controller;
    }

    private static BannerConfig banner(AdPlatConfig... plats) {
        BannerConfig zone = zone(new BannerConfig(), 0, "banner-test", plats);
        // A 600 s refresh is longer than any wait in these tests, so only a test that lowers it,
        // as the first one does to 1 s, sees a rotation started by the timer.
        zone.banRefreshTime = 600;
        return zone;
    }

    @Test
    public void adMobBannerFailsOverToTheNativeBannerWhichShowsClicksAndRefreshes() {
        // the game's first scene is up: AdMob banners may load
        AdConfigManager.getInstance().isGameFirstSceneLoad = true;
        // plat takes id, ad ids, priority and weight: 108 at priority 1 is asked first and must
        // give way to 110 at priority 2 for a single show to follow.
        BannerConfig zone = banner(plat(108, "ca-app-pub-1/nofill", 1, 1), plat(110, "ca-app-pub-1/strip", 2, 1));
        zone.banRefreshTime = 1;
        // A close button is asked for, yet the child count below shows none is added for this
        // banner.
        zone.closeBtn = 1;
        start(zone, false);
        until(() -> game.count("show") == 1);
        assertEquals(Arrays.asList("success", "show"), game.heard);

        RelativeLayout container = controller.getAdView();
        assertEquals("the native banner alone, AdMob banners take no close button", 1, container.getChildCount());
        ViewGroup content = (ViewGroup) ((NativeAdView) container.getChildAt(0)).getChildAt(0);
        // the long body: title row a third of the 56dp strip, body row two thirds
        int strip = CommonUtil.dip2px(activity, 56);
        // At density 1 the strip is 56 px, so the rows must measure 56 / 3 = 18 and 112 / 3 = 37,
        // with integer division rounding each down.
        assertEquals(strip / 3, content.findViewById(101).getLayoutParams().height);
        assertEquals(strip * 2 / 3, content.getChildAt(2).getLayoutParams().height);

        ((ViewGroup) content.findViewById(101)).getChildAt(0).performClick();
        // The click callback is posted, so the looper must run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, game.count("click"));

        // the refresh time (1 s) later the rotation runs again
        until(() -> game.count("show") == 2);
        // Neither rotation told the game of a failure.
        assertEquals(0, game.count("failed"));
    }

    @Test
    public void houseBannerIsShownClickedWithTrackingClosedAndItsCloseButtonHidesItForTheCloseTime() {
        BannerConfig zone = banner(plat(528, "2", 1, 1));
        zone.closeBtn = 1;
        // The close hides the banner for 20 s; the idles below check both sides of that edge,
        // still gone at 19 s and visible at 20 s.
        zone.banCloseTime = 20;
        start(zone, false);
        untilHouse(() -> game.count("show") == 1);
        RelativeLayout container = controller.getAdView();
        // A touch at (3, 4) is what the tracking request below reports as dx=3.0 and dy=4.0.
        touch(container.findViewById(100), 3, 4);
        // the house banner's own close, then the controller's close button over the container
        described(container, "close").performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), game.heard);
        // Tracking reaches the server asynchronously, so the test waits for its log rather than
        // checking at once.
        untilHouse(() -> requests(server, "type=ban&unit=2&ev=click&dx=3.0&dy=4.0").size() == 1);

        // The controller's close button is the container's last child, added above the house
        // banner.
        Button close = (Button) container.getChildAt(container.getChildCount() - 1);
        close.performClick();
        assertEquals(View.GONE, container.getVisibility());
        // The house banner's own close and the controller's close each tell the game, giving two
        // "close" events.
        assertEquals(2, game.count("close"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(View.GONE, container.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    /** The house-ad server's banner requests in turn, by api id ("video": a video ad, which the house banner refuses). */
    private List<String> houseRequests() {
        List<String> found = new ArrayList<>();
        for (String request : requests(server, "/ad?type=ban")) {
            // The greedy pattern strips everything up to the last "api=", so "...&api=28" becomes
            // "28".
            found.add(request.replaceAll(".*api=", ""));
        }
        return found;
    }

    @Test
    public void lowestPriorityFirstAndWeightedAmongEquals() {
        // 528 and 527 share priority 1, where 528's weight 1 puts it ahead of 527's weight 0; 532
        // at priority 2 comes last. The server sees api 28, 27 and then 32.
        start(banner(plat(532, "video", 2, 1), plat(527, "2,video", 1, 0), plat(528, "video", 1, 1)), false);
        // Once every platform has been tried without a fill, the game hears a single failure.
        untilHouse(() -> game.count("failed") == 1);
        assertEquals(Arrays.asList("28", "27", "32"), houseRequests());
    }

    @Test
    public void platformIsSkippedWithinItsRequestSpacing() {
        AdPlatConfig spaced = plat(528, "video", 1, 1);
        // After 528 is asked, it may not be asked again for 10 s.
        spaced.reqInter = 10;
        start(banner(spaced, plat(532, "2", 2, 1)), false);
        untilHouse(() -> game.count("show") == 1);
        // A second show starts a new rotation at once; it is inside 528's spacing, so it goes
        // straight to 532, giving 28, 32, 32.
        controller.show();
        untilHouse(() -> game.count("show") == 2);
        assertEquals(Arrays.asList("28", "32", "32"), houseRequests());
    }

    @Test
    public void platformTimeoutMovesOnAndTheTotalTimeoutEndsTheRotation() {
        BannerConfig zone = banner(plat(901, "hang", 1, 1), plat(902, "hang", 2, 1), plat(903, "hang", 3, 1));
        zone.reqOutTime = 0.8;
        // Each platform gets 0.3 s before the next is asked, and the whole rotation gets 0.8 s.
        zone.skipOutTime = 0.3;
        start(zone, true);
        until(() -> requests.contains("901"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        until(() -> requests.contains("902"));
        assertEquals(Arrays.asList("901", "901 timeout", "902"), requests);

        // A 0.9 s real wait passes the 0.8 s total; the next 0.3 s of looper time times 902 out,
        // and with the total spent the rotation fails instead of asking 903.
        LockSupport.parkNanos(900_000_000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        until(() -> game.count("failed") == 1);
        assertEquals(Arrays.asList("901", "901 timeout", "902", "902 timeout"), requests);
    }

    @Test
    public void platformStillLoadingFromAnEarlierShowDoesNotMoveTheNewRotationOn() {
        // zone() gives the defaults: 3 s per platform and 9 s in all.
        start(banner(plat(901, "hang", 1, 1), plat(902, "hang", 2, 1), plat(903, "hang", 3, 1)), true);
        until(() -> requests.contains("901"));
        // A second show while 901 is still loading starts another rotation, which asks 901 again.
        controller.show();
        until(() -> requests.size() == 2);
        // both requests of 901 time out (3 s): the new rotation alone goes on, to 902
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        until(() -> requests.contains("902"));
        // A short real pause gives any extra request time to appear before the list is compared;
        // only one 902 is expected.
        LockSupport.parkNanos(300_000_000L);
        assertEquals(Arrays.asList("901", "901", "901 timeout", "901 timeout", "902"), requests);
        assertEquals(0, game.count("failed"));
    }

    @Test
    public void requestsFillsShowsAndClicksCountAgainstTheLimits() {
        AdPlatConfig limited = plat(528, "2", 1, 1);
        // Limits of 9 in each of the four slots leave room for the one request, fill, show and
        // click that follow.
        limited.timesLimit = "9,9,9,9";
        BannerConfig zone = banner(limited);
        zone.timesLimit = "9,9,9,9";
        start(zone, false);
        untilHouse(() -> game.count("show") == 1);
        touch(controller.getAdView().findViewById(100), 3, 4);
        assertEquals(1, game.count("click"));

        AdLimitController limits = AdLimitController.getInstance();
        // The probe zone uses the same zone id, so it is read against the counts the run has just
        // made.
        AdConfigBase zoneProbe = zone(new AdConfigBase(), 0, "banner-test");
        // Each string puts a limit of 1 in one slot only; one of each has happened, so every slot
        // on its own is already reached for both platform and zone.
        for (String reached : new String[] {"1,0,0,0", "0,1,0,0", "0,0,1,0", "0,0,0,1"}) {
            AdPlatConfig probe = plat(528, "2", 1, 1);
            probe.timesLimit = reached;
            zoneProbe.timesLimit = reached;
            assertFalse(reached, limits.canReqMaxNum(probe, 0));
            assertFalse(reached, limits.canBaseConfigReqMaxNum(zoneProbe));
        }
        // one click is the platform's limit now: the next rotation skips it
        limited.timesLimit = "9,9,9,1";
        controller.show();
        untilHouse(() -> game.count("failed") == 1);
        // Only the first rotation's request reaches the server; the limited platform is passed
        // over and the rotation fails without a new request.
        assertEquals(Collections.singletonList("28"), houseRequests());
    }
}
