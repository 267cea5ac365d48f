/*
 * Drives NativeAdWaterfall against a local house-ad server under Robolectric and checks what the
 * game listener hears and which tracking requests the server logs. Each test builds a zone through
 * request, waits with untilHouse for the listener's events, and then reads
 * ControllerTesting.Events and the server's request log. setUp starts the server before the
 * activity, and tearDown stops it, so each test gets a server of its own.
 */
package com.jh.ad.controller;

import static com.jh.ad.controller.ControllerTesting.plat;
import static com.jh.ad.controller.ControllerTesting.untilHouse;
import static com.jh.ad.controller.ControllerTesting.zone;
import static com.weltaria.api.HouseAds.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ads.adapters.NativeAdData;
import com.jh.config.AdConfig;
import com.jh.config.AdPlatConfig;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.api.ads.FeedsVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import standin.HouseAdServer;

/**
 * The native waterfall as the app builds it, with the house-ad adapter (its only native adapter):
 * unit "txt" is a text ad, which the house native ad refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdWaterfallTest {
    private Activity activity;
    private HouseAdServer server;
    /**
     * Collects the waterfall's callbacks. heard keeps the event names in order, nativeAds keeps
     * the delivered ads, and count gives how often one name arrived.
     */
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

    /**
     * Builds a zone from the given platforms, sets its ad code (NATIVE_VIDEO or NATIVE_BIG in
     * these tests) and asks the waterfall for one ad. Results come back through game rather than
     * as a return value, so callers must wait for them.
     */
    private void request(String adzCode, AdPlatConfig... plats) {
        AdConfig zone = zone(new AdConfig(), 3, "native-test", plats);
        zone.adzCode = adzCode;
        new NativeAdWaterfall(zone, activity, game).requestAds(1);
    }

    @Test
    public void houseVideoAdFromTheFirstPlatformThatFillsIsShownClickedWithTrackingAndRemoved() {
        request("NATIVE_VIDEO", plat(528, "txt", 1, 1), plat(527, "", 2, 1));
        untilHouse(() -> game.count("success") == 1);
        // Exactly one request with unit txt and api=28 reached the server, so the txt platform was
        // asked once before the success.
        assertEquals(1, requests(server, "/ad?type=feeds&app=1&unit=txt&api=28").size());
        NativeAdData ad = game.nativeAds.get(0);
        assertEquals(FeedAdsType.DATA_VIEW, ad.getContent().get("type"));
        assertEquals("House feeds 10001", ad.getContent().get("title"));
        assertNotNull(ad.getContent().get("icon_view"));

        // the game puts the ad on screen and tells it so
        ViewGroup parent = (ViewGroup) ad.getContent().get("parent_view");
        activity.addContentView(parent, new ViewGroup.LayoutParams(-1, -1));
        ad.showNativeAd(parent);
        // The show step puts a FeedsVideoView first in parent, and the VideoView is taken as that
        // layout's last child.
        FeedsVideoView feeds = (FeedsVideoView) parent.getChildAt(0);
        VideoView videoView = (VideoView) feeds.getChildAt(feeds.getChildCount() - 1);
        // Robolectric's VideoView never prepares real media, so the test fires the prepared
        // listener by hand before the click and the removal.
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        ad.clickNativeAd(parent);
        ad.removeNativeAd(parent);
        // Tracking goes out asynchronously. Waiting for all five events first keeps the per-event
        // counts below from racing the sends.
        untilHouse(() -> requests(server, "type=feeds&unit=10001&ev=").size() == 5);
        // Each event must be reported exactly once, so a duplicate show or click fails the test.
        for (String ev : new String[]{"request", "show", "start", "click", "stop"}) {
            assertEquals(ev, 1, requests(server, "type=feeds&unit=10001&ev=" + ev).size());
        }
    }

    @Test
    public void tapOnTheHouseVideoAdClicksIt() {
        request("NATIVE_VIDEO", plat(527, "", 1, 1));
        untilHouse(() -> game.count("success") == 1);
        ViewGroup parent = (ViewGroup) game.nativeAds.get(0).getContent().get("parent_view");
        activity.addContentView(parent, new ViewGroup.LayoutParams(-1, -1));
        game.nativeAds.get(0).showNativeAd(parent);
        // Idles the main looper so the shown ad is laid out before the tap at (100, 200) is
        // dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap. Sending it through the decor
        // view leaves the click to the ad's own touch handling, not to performClick.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        untilHouse(() -> !requests(server, "type=feeds&unit=10001&ev=click").isEmpty());
    }

    @Test
    public void failsOnceWhenEveryPlatformFailed() {
        // Both platforms ask for unit txt, and the expected outcome is that neither fills.
        request("NATIVE_BIG", plat(528, "txt", 1, 1), plat(532, "txt", 2, 1));
        untilHouse(() -> game.count("failed") == 1);
        // The prefix matches both requests, so a count of two means each platform was tried once.
        assertEquals(2, requests(server, "/ad?type=feeds&app=1&unit=txt").size());
        // heard holding only failed shows the game gets one failure for the whole waterfall, not
        // one per platform.
        assertEquals(Collections.singletonList("failed"), game.heard);
    }
}
