/*
 * Drives AdmobRewardedVideoAdapter under Robolectric through one full load, show and close, and
 * through one failed load, recording each callback its caller receives. Each test builds an
 * adapter from a video zone and a platform config and calls handle(0). It then runs the main
 * looper so the posted work completes, and compares the recorded callback names with an exact
 * expected sequence. The shown ad is taken as the last child of the activity's content view.
 * Clicks on that view and on its second child drive the click and the close.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatConfig2;
import com.jh.listener.AdRequestConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobRewardedVideoAdapterTest {
    /**
     * Filled by the proxy's handler in call order. Each test compares it as an exact list, so any
     * extra or repeated callback fails the test.
     */
    private final List<String> heard = new ArrayList<>();

    /** The video zone's caller: the name of each callback it hears. */
    private final AdRequestConfig caller = (AdRequestConfig) Proxy.newProxyInstance(
            AdRequestConfig.class.getClassLoader(), new Class<?>[] {AdRequestConfig.class}, (proxy, method, args) -> {
                // Every AdRequestConfig method the adapter calls lands here, so the list records
                // calls without implementing each method by hand.
                heard.add(method.getName());
                return null;
            });

    /**
     * Builds the adapter with zone type 4 and a skipOutTime of 10. Only adUnitId differs between
     * the tests, and it decides whether the load succeeds.
     */
    private AdmobRewardedVideoAdapter adapter(Activity activity, String adUnitId) {
        AdPlatConfig2 zone = new AdPlatConfig2();
        zone.adzType = 4;
        zone.adzId = "video-test";
        zone.adzCode = "VIDEO";
        zone.skipOutTime = 10;
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = AdmobRewardedVideoAdapter.ADPLAT_ID;
        plat.adIdVals = adUnitId;
        return new AdmobRewardedVideoAdapter(activity, zone, plat, caller);
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndClosesOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdmobRewardedVideoAdapter video = adapter(activity, "ca-app-pub-1/reward");
        assertTrue(video.handle(0));
        // handle only starts the load, so the main looper must run before isLoaded can turn true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isLoaded());

        video.startShowAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isLoaded());
        // the impression's revenue is this platform's waterfall price now
        assertEquals(0.01, video.getAdPrice(), 1e-9);
        // The shown ad is expected as the content view's last child.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup ad = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // Two clicks on the ad yield a single onClickAd in the expected list, so a repeated click
        // is not reported again.
        ad.performClick();
        ad.performClick();
        // Child 1 of the ad view acts as its close. This click is followed in the list by
        // onVideoRewarded, onVideoCompleted and onCloseAd, in that order.
        ad.getChildAt(1).performClick();
        // the escape overlay's close comes too late: one close per show
        video.customCloseAd();
        assertEquals(Arrays.asList("onReceiveAdSuccess", "onShowAd", "onVideoStarted", "onClickAd", "onVideoRewarded",
                "onVideoCompleted", "onCloseAd"), heard);
    }

    @Test
    public void unknownAdUnitFailsTheRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With an unknown unit, handle still returns true. The failure arrives only after the
        // looper runs, and it is the only callback heard.
        AdmobRewardedVideoAdapter video = adapter(activity, "unknown-unit");
        assertTrue(video.handle(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isLoaded());
        assertEquals(Arrays.asList("onReceiveAdFailed"), heard);
    }
}
