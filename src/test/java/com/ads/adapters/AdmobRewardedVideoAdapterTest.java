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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobRewardedVideoAdapterTest {
    private final List<String> heard = new ArrayList<>();

    /** The video zone's caller: what it hears from the adapter. */
    private final AdRequestConfig caller = new AdRequestConfig() {
        @Override
        public void onReceiveAdSuccess(BaseRewardedAdapter adapter) {
            heard.add("loaded");
        }

        @Override
        public void onReceiveAdFailed(BaseRewardedAdapter adapter, String error) {
            heard.add("failed");
        }

        @Override
        public void onShowAd(BaseRewardedAdapter adapter) {
            heard.add("show");
        }

        @Override
        public void onClickAd(BaseRewardedAdapter adapter) {
            heard.add("click");
        }

        @Override
        public void onCloseAd(BaseRewardedAdapter adapter) {
            heard.add("close");
        }

        @Override
        public void onVideoStarted(BaseRewardedAdapter adapter) {
            heard.add("started");
        }

        @Override
        public void onVideoCompleted(BaseRewardedAdapter adapter) {
            heard.add("completed");
        }

        @Override
        public void onVideoRewarded(BaseRewardedAdapter adapter, String reward) {
            heard.add("rewarded");
        }
    };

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
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isLoaded());

        video.startShowAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isLoaded());
        // the impression's revenue is this platform's waterfall price now
        assertEquals(0.01, video.getAdPrice(), 1e-9);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup ad = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ad.performClick();
        ad.performClick();
        ad.getChildAt(1).performClick();
        // the escape overlay's close comes too late: one close per show
        video.customCloseAd();
        assertEquals(Arrays.asList("loaded", "show", "started", "click", "rewarded", "completed", "close"), heard);
    }

    @Test
    public void unknownAdUnitFailsTheRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdmobRewardedVideoAdapter video = adapter(activity, "unknown-unit");
        assertTrue(video.handle(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isLoaded());
        assertEquals(Arrays.asList("failed"), heard);
    }
}
