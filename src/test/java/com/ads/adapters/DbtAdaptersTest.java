package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.jh.config.AdConfig;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatListener;
import com.jh.config.BannerConfig;
import com.jh.listener.AdConfigListener;
import com.jh.listener.AdStatusListener;
import com.jh.listeners.AdapterListener;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.api.HouseAds;
import com.weltaria.api.act.VideoAct;
import com.weltaria.api.ads.FeedsVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbtAdaptersTest extends HouseAds {
    private final List<String> calls = new ArrayList<>();

    private static AdPlatConfig plat(int platId, String adIdVals) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }

    private static AdConfig nativeZone(String adzCode) {
        AdConfig zone = new AdConfig();
        zone.adzCode = adzCode;
        return zone;
    }

    @Test
    public void idRulesOfTheHousePlatforms() {
        FrameLayout container = new FrameLayout(act);
        AdConfigListener banners = recorder(AdConfigListener.class, calls);
        AdStatusListener inters = recorder(AdStatusListener.class, calls);
        AdapterListener natives = recorder(AdapterListener.class, calls);
        // 521 takes the fixed ids 1,1 (the online parameter show_no_net_ad does not forbid it).
        assertTrue(new DbtBannerAdapter(container, act, new BannerConfig(), plat(521, "7,8"), banners).handle(0));
        // 523 requests no interstitial.
        assertFalse(new DbtInterstitialAdapter(act, new AdPlatListener(), plat(523, "7,8"), inters).handle(0));
        // 527 takes its unit from the zone code.
        assertTrue(new DbtNativeAdapter(act, nativeZone("NATIVE_BIG"), plat(527, "7,8"), natives).handle(1));
        assertTrue(new DbtNativeAdapter(act, nativeZone("NATIVE_VIDEO"), plat(527, "7,8"), natives).handle(1));
        // 528 and 532: the configured value is the unit, the app is 1.
        assertTrue(new DbtInterstitialAdapter(act, new AdPlatListener(), plat(528, "77"), inters).handle(0));
        assertTrue(new DbtBannerAdapter(container, act, new BannerConfig(), plat(532, "78"), banners).handle(0));
        await(() -> requests(server, "/ad?").size() >= 5);
        assertEquals(new HashSet<>(Arrays.asList("/ad?type=ban&app=1&unit=1&api=21",
                "/ad?type=feeds&app=1&unit=10000&api=27", "/ad?type=feeds&app=1&unit=10001&api=27",
                "/ad?type=itst&app=1&unit=77&api=28", "/ad?type=ban&app=1&unit=78&api=32")),
                new HashSet<>(requests(server, "/ad?")));
    }

    @Test
    public void bannerLoadedShownClickedAndClosed() {
        FrameLayout container = new FrameLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        BannerConfig zone = new BannerConfig();
        zone.closeBtn = 1;
        DbtBannerAdapter banner = new DbtBannerAdapter(container, act, zone, plat(528, "2"),
                recorder(AdConfigListener.class, calls));
        banner.handle(0);
        await(() -> !calls.isEmpty());
        touch(container.findViewById(100), 3, 4);
        described(container, "close").performClick();
        assertEquals(Arrays.asList("onReceiveAdSuccess", "onShowAd", "onClickAd", "onCloseAd"), calls);
        await(() -> requests(server, "type=ban&unit=2&ev=click&dx=3.0&dy=4.0").size() == 1);
    }

    @Test
    public void interstitialShownAndClosedAndItsVideoPlayedInVideoAct() {
        AdPlatConfig plat = plat(528, "3");
        plat.clsbtnPosition = 1;
        plat.clsbtnSize = "20";
        DbtInterstitialAdapter inters = new DbtInterstitialAdapter(act, new AdPlatListener(), plat,
                recorder(AdStatusListener.class, calls));
        inters.handle(0);
        await(inters::isLoaded);
        inters.startShowAd();
        touch(act.findViewById(100), 3, 4);
        described(act.getWindow().getDecorView(), "close").performClick();
        assertEquals(Arrays.asList("onReceiveAdSuccess", "onShowAd", "onClickAd", "onCloseAd"), calls);
        await(() -> requests(server, "type=itst&unit=3&ev=click&dx=3.0").size() == 1);

        calls.clear();
        DbtInterstitialAdapter video = new DbtInterstitialAdapter(act, new AdPlatListener(), plat(528, "video"),
                recorder(AdStatusListener.class, calls));
        video.handle(0);
        await(video::isLoaded);
        video.startShowAd();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        VideoAct player = Robolectric.buildActivity(VideoAct.class, started.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((VideoView) root.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        described(root, "close").performClick();
        video.onActivityResult(started.requestCode, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertEquals(Arrays.asList("onReceiveAdSuccess", "onShowAd", "onCloseAd"), calls);
        assertEquals(null, act.findViewById(100));
    }

    @Test
    public void nativeVideoLoadedShownClickedAndRemoved() {
        List<NativeAdData> ads = new ArrayList<>();
        AdapterListener listener = recorder(AdapterListener.class, calls);
        DbtNativeAdapter natives = new DbtNativeAdapter(act, nativeZone("NATIVE_VIDEO"), plat(527, ""),
                new AdapterListener() {
                    @Override
                    public void onReceiveNativeAdSuccess(AdPlatNativeBase adapter, List<NativeAdData> list) {
                        ads.addAll(list);
                        listener.onReceiveNativeAdSuccess(adapter, list);
                    }

                    @Override
                    public void onReceiveNativeAdFailed(AdPlatNativeBase adapter, String error) {
                        listener.onReceiveNativeAdFailed(adapter, error);
                    }

                    @Override
                    public void onShowNativeAd(AdPlatNativeBase adapter) {
                        listener.onShowNativeAd(adapter);
                    }

                    @Override
                    public void onClickNativeAd(AdPlatNativeBase adapter) {
                        listener.onClickNativeAd(adapter);
                    }
                });
        natives.handle(1);
        await(() -> !calls.isEmpty());
        NativeAdData ad = ads.get(0);
        assertEquals(FeedAdsType.DATA_VIEW, ad.getContent().get("type"));
        assertEquals("House feeds 10001", ad.getContent().get("title"));
        assertNotNull(ad.getContent().get("icon_view"));
        // The game puts the ad on screen and tells it so.
        ViewGroup parent = (ViewGroup) ad.getContent().get("parent_view");
        act.addContentView(parent, new ViewGroup.LayoutParams(-1, -1));
        ad.showNativeAd(parent);
        FeedsVideoView feeds = (FeedsVideoView) parent.getChildAt(0);
        VideoView videoView = (VideoView) feeds.getChildAt(feeds.getChildCount() - 1);
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        ad.clickNativeAd(parent);
        ad.removeNativeAd(parent);
        assertEquals("onReceiveNativeAdSuccess", calls.get(0));
        assertEquals("onShowNativeAd", calls.get(1));
        assertTrue(calls.contains("onClickNativeAd"));
        await(() -> requests(server, "type=feeds&unit=10001&ev=").size() == 5);
        for (String ev : new String[]{"request", "show", "start", "click", "stop"}) {
            assertEquals(ev, 1, requests(server, "type=feeds&unit=10001&ev=" + ev).size());
        }
    }
}
