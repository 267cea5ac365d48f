/*
 * Drives the house-ad views (splash, video through VideoAct, banner and interstitial) against the
 * HouseAdServer set up in HouseAds. Each test loads a view and waits for the first Events
 * callback. It then acts with touches and the view described as close, and checks both the
 * callback order and the tracking requests the server logged. Each test uses its own unit string,
 * so the tracking requests of each view can be picked out of the log by unit.
 */
package com.weltaria.api.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.weltaria.api.HouseAds;
import com.weltaria.api.HouseAds.Events;
import com.weltaria.api.act.VideoAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HouseAdViewsTest extends HouseAds {
    /**
     * Records the callbacks of the view under test, in a new list for each test.
     */
    private final Events events = new Events();

    @Test
    public void splashLoadedShownClickedAndClosed() {
        SplashAdView splash = new SplashAdView(act, 28, "1", "10", events);
        act.addContentView(splash, new ViewGroup.LayoutParams(-1, -1));
        // Loading answers asynchronously, so the test waits for the first callback before showing.
        splash.load();
        await(() -> !events.calls.isEmpty());
        splash.show();
        // A touch at (12, 34) on the child with id 100 counts as a click.
        touch(splash.findViewById(100), 12, 34);
        // Close removes the splash from its parent.
        described(splash, "close").performClick();
        assertNull(splash.getParent());
        assertEquals(Arrays.asList("success", "displayed", "clicked", "closed"), events.calls);
        // Exactly one click tracking is expected, carrying the touch point as dx and dy, plus one
        // show tracking.
        await(() -> requests(server, "type=splash&unit=10&ev=click&dx=12.0&dy=34.0").size() == 1);
        assertEquals(1, requests(server, "unit=10&ev=show").size());

        // A partner's splash (app 2) is ready once its sub image has come through addIcon.
        Events partner = new Events();
        // Loaded without being attached or shown, this splash reports only success.
        new SplashAdView(act, 28, "2", "11", partner).load();
        await(() -> !partner.calls.isEmpty());
        assertEquals(Arrays.asList("success"), partner.calls);
    }

    @Test
    public void videoView2PlaysInVideoActAndTakesItsResult() {
        VideoView2 video = new VideoView2(act, 28, "1", "20", events);
        video.load();
        await(() -> !events.calls.isEmpty());
        assertEquals(Arrays.asList("success"), events.calls);
        // Showing starts VideoAct for a result, with a videoPath extra naming a file that exists.
        video.show();
        Intent started = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(VideoAct.class.getName(), started.getComponent().getClassName());
        assertTrue(new java.io.File(started.getStringExtra("videoPath")).exists());

        // The player is built from that intent; its content root is a frame whose first child is
        // the VideoView.
        VideoAct player = Robolectric.buildActivity(VideoAct.class, started).setup().get();
        FrameLayout root = (FrameLayout) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        VideoView videoView = (VideoView) root.getChildAt(0);
        ShadowVideoView playing = shadowOf(videoView);
        // The shadow hands back the listeners VideoAct set, so the test drives preparation and
        // completion itself, and the touch in between is the click.
        playing.getOnPreparedListener().onPrepared(null);
        touch(videoView, 5, 5);
        playing.getOnCompletionListener().onCompletion(null);
        // Close after completion finishes the player with RESULT_OK.
        described(root, "close").performClick();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

        // Passing the player's result back produces the displayed, clicked, completed and closed
        // callbacks.
        video.onActivityResult(1, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        assertEquals(Arrays.asList("success", "displayed", "clicked", "completed", "closed"), events.calls);
        // Five tracking events follow (request, show, start, click and stop), each exactly once.
        await(() -> requests(server, "type=video&unit=20").size() >= 5);
        for (String ev : new String[]{"request", "show", "start", "click", "stop"}) {
            assertEquals(ev, 1, requests(server, "unit=20&ev=" + ev).size());
        }
    }

    @Test
    public void bannerCountsOneClickPerShow() {
        BannerView banner = new BannerView(act, 28, "1", "30", events);
        // Turns on the close button that the test later finds by description.
        banner.showClose(true);
        banner.load();
        await(() -> !events.calls.isEmpty());
        // Put on screen by its container: shown.
        FrameLayout container = new FrameLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        container.addView(banner);
        // Two touches give two clicked callbacks. They give only one Track_Click request and one
        // click tracking, which carries the first touch at (7, 8) as both down and up points.
        touch(banner.findViewById(100), 7, 8);
        touch(banner.findViewById(100), 9, 9);
        described(banner, "close").performClick();
        assertEquals(Arrays.asList("success", "displayed", "clicked", "clicked", "closed"), events.calls);
        await(() -> requests(server, "tcktype=Track_Click&pos=ban").size() == 1);
        await(() -> !requests(server, "unit=30&ev=click").isEmpty());
        // no second click tracking follows
        SystemClock.sleep(300);
        assertEquals(Arrays.asList("/track?type=ban&unit=30&ev=click&dx=7.0&dy=8.0&ux=7.0&uy=8.0"),
                requests(server, "unit=30&ev=click"));
    }

    @Test
    public void interstitialRefusesTextAdsAndNoFill() {
        // Both loads report to the same Events, so the test waits for two calls and checks them in
        // any order. Unit txt is refused with the given message, and the empty unit gets no fill.
        new InterstitialAdView(act, 28, "1", "txt", events).load();
        new InterstitialAdView(act, 28, "1", "", events).load();
        await(() -> events.calls.size() == 2);
        assertTrue(events.calls.contains("failed:插屏暂不支持使用文本拼装广告"));
        assertTrue(events.calls.contains("failed:no fill"));
    }

    @Test
    public void interstitialCloseButtonKeepsTheDefaultSizeForASmallWidth() {
        InterstitialAdView inters = new InterstitialAdView(act, 28, "1", "img", events);
        // With setClsBtn(1, 0), the close button must still come out square and wider than 10
        // pixels.
        inters.setClsBtn(1, 0);
        inters.load();
        await(() -> !events.calls.isEmpty());
        ViewGroup.LayoutParams close = described(inters, "close").getLayoutParams();
        assertTrue(close.width > 10);
        assertEquals(close.width, close.height);
    }

    @Test
    public void videoResultWithoutAnIntentIsIgnored() {
        // A result with a null intent gives no callback from either view.
        new VideoView2(act, 28, "1", "20", events).onActivityResult(1, Activity.RESULT_CANCELED, null);
        new InterstitialAdView(act, 28, "1", "20", events).onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(events.calls.isEmpty());
    }
}
