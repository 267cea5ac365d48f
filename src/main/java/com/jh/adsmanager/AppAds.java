package com.jh.adsmanager;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.ads.adapters.NativeAdData;
import com.jh.config.AdConfig;
import com.jh.config.BannerConfig;
import com.jh.config.SplashAdConfig;
import com.jh.configmanager.AdTypes;
import com.jh.listener.BannerListener;
import com.jh.listener.InterstitialListener;
import com.jh.listener.NativeAdCallback;
import com.jh.listener.SplashListener;
import com.jh.listener.VideoAdListener;
import com.jh.manager.AdConfigManager;
import com.quadatro.DebugLog;
import com.weltaria.common.CommonConfigReader;
import com.weltaria.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the ads manager to the app: started with the app, the app-open splash on the welcome
 * screen, and the game's zones from the ad config once the game screen is up, with the results the
 * game listens for handed to the game bridge.
 */
public class AppAds {
    /**
     * showBanner's gravity: 2 the top, any other value the bottom.
     */
    private static final int BANNER_BOTTOM = 1;
    /**
     * Result codes for the game bridge: 1 rewarded and 0 failed to load for videos, 1 an
     * interstitial shown.
     */
    private static final int VIDEO_REWARDED = 1;
    private static final int VIDEO_FAILED = 0;
    private static final int INTERSTITIAL_SHOWN = 1;

    /**
     * Filled only by nativeCallback and never cleared, so a second scene load adds its ads to the
     * same list.
     */
    private static final List<NativeAdData> nativeAds = new ArrayList<>();

    public static void onAppCreate(Application application) {
        AdmobAdsManager.getInstance().initApplication(application);
    }

    /**
     * Starts the ads and the cold-start app-open ad; the manager releases the welcome screen when
     * the ad closes or fails.
     */
    public static void onWelcomeCreate(Activity welcome, ViewGroup layout) {
        AdsManagerBase ads = AdmobAdsManager.getInstance();
        ads.initAds(welcome);
        SplashAdConfig splash = AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 0);
        if (splash != null) {
            // With no cold-start zone (hotsplash 0), no app-open ad is shown at all.
            ads.showSplash(layout, splash, welcome, splashListener);
        }
    }

    /**
     * The app is back from the background on the game screen: the hot app-open ad, when the
     * settings show one, is shown in it.
     */
    public static void onGameForeground(Activity game) {
        SplashAdConfig hot = AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 1);
        // Needs both a hot zone (hotsplash 1) and the ShowHotSplashAd setting, which defaults to
        // false; no container is passed here, unlike the cold start.
        if (hot != null && CommonConfigReader.getBoolean("ShowHotSplashAd", false)) {
            AdmobAdsManager.getInstance().showSplash(null, hot, game, splashListener);
        }
    }

    /**
     * The game's first scene is up: its banner (shown at the bottom), interstitials, videos and
     * native ad are set up from the ad config.
     */
    public static void onGameSceneLoaded(Activity game) {
        AdsManagerBase ads = AdmobAdsManager.getInstance();
        AdConfigManager configs = AdConfigManager.getInstance();
        ads.startRquestAds(game);
        // Set before the first-scene hook runs, so code reached from that hook reads true.
        configs.isGameFirstSceneLoad = true;
        ads.initInGameFirstSceneLoadEnd(game);
        BannerConfig banner = (BannerConfig) configs.getConfig(AdTypes.ADS_TYPE_BANNER);
        if (banner != null) {
            ads.initBanner(banner, game, bannerListener);
            // Shown only when a banner zone exists; BANNER_BOTTOM is 1, which showBanner puts at
            // the bottom.
            ads.showBanner(BANNER_BOTTOM);
        }
        // A zone may be null when not configured and is passed on as is; 0 is the normal
        // interstitial, 3 the game-play one.
        ads.initInterstitial(configs.getIntersConfig(AdTypes.ADS_TYPE_INTERS, 0), game, interstitialListener);
        ads.initGamePlayInterstitial(configs.getIntersConfig(AdTypes.ADS_TYPE_INTERS, 3), game, interstitialListener);
        // The first video zone is the rewarded one, the second the insert video; both report to
        // the same listener.
        ads.initVideo(configs.getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 0), game, videoListener);
        ads.initInsertVideo(configs.getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 1), game, videoListener);
        AdConfig nativeConfig = (AdConfig) configs.getNativeConfig(AdTypes.ADS_TYPE_NATIVE, "NATIVE_BIG");
        if (nativeConfig != null) {
            // One big native ad is asked for; delivered ads are appended to nativeAds.
            ads.requestNativeAds(nativeConfig, 1, game, nativeCallback);
        }
    }

    /**
     * The native ads delivered for the game screen to show.
     */
    public static List<NativeAdData> getNativeAds() {
        // A copy, so callers cannot change the shared list and do not see later deliveries in it.
        return new ArrayList<>(nativeAds);
    }

    /**
     * The splash and banner results, which the game does not listen for: failures are logged.
     */
    private static class LoggedListener implements SplashListener, BannerListener {
        /**
         * The splash and banner interfaces declare the same methods, so one class serves both; the
         * name tells their log lines apart.
         */
        private final String name;

        LoggedListener(String name) {
            this.name = name;
        }

        @Override
        public void onReceiveAdSuccess() {
        }

        @Override
        public void onReceiveAdFailed(String error) {
            DebugLog.LogDByDebug("AppAds " + name + " failed " + error);
        }

        @Override
        public void onShowAd() {
        }

        @Override
        public void onClickAd() {
        }

        @Override
        public void onCloseAd() {
        }
    }

    private static final LoggedListener splashListener = new LoggedListener("splash");
    private static final LoggedListener bannerListener = new LoggedListener("banner");

    private static final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onReceiveAdSuccess() {
        }

        @Override
        public void onReceiveAdFailed(String error) {
            DebugLog.LogDByDebug("AppAds interstitial failed " + error);
        }

        @Override
        public void onShowAd() {
            // Only a show reaches the game; a load failure is just logged and sends no
            // interstitial result.
            UserGameHelperRoute.getInstance().showInterstitialResultCallback(INTERSTITIAL_SHOWN);
        }

        @Override
        public void onClickAd() {
        }

        @Override
        public void onCloseAd() {
            UserGameHelperRoute.getInstance().showInterstitialCloseCallback();
        }
    };

    private static final VideoAdListener videoListener = new VideoAdListener() {
        @Override
        public void onVideoAdLoaded() {
        }

        @Override
        public void onVideoAdFailedToLoad(String error) {
            DebugLog.LogDByDebug("AppAds video failed " + error);
            // A load failure reaches the game as 0; a video closed without a reward sends nothing.
            UserGameHelperRoute.getInstance().afterVideoFailed(VIDEO_FAILED);
        }

        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onVideoAdClick() {
        }

        @Override
        public void onVideoRewarded(String rewardType) {
            // The reward type is dropped; every reward is reported as 1.
            UserGameHelperRoute.getInstance().afterVideo(VIDEO_REWARDED);
        }

        @Override
        public void onVideoCompleted() {
        }

        @Override
        public void onVideoAdClosed() {
        }
    };

    private static final NativeAdCallback nativeCallback = new NativeAdCallback() {
        @Override
        public void onReceiveNativeAdSuccess(List<NativeAdData> ads) {
            nativeAds.addAll(ads);
        }

        @Override
        public void onReceiveNativeAdFailed(String error) {
            DebugLog.LogDByDebug("AppAds native failed " + error);
        }
    };
}
