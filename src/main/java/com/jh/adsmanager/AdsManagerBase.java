/*
 * Declares the game-facing ads API as abstract methods that an ads manager implements. It covers
 * the splash, the banner, the regular and game-play interstitials, video and insert video with
 * their request, back and click reports, native ads, the activity lifecycle and back handling.
 * Only three members are concrete and give neutral defaults: initAds does nothing, getBannerHeight
 * returns 0, and reSetConfig stores new zone configs in AdConfigManager. An implementation that
 * overrides one of these can call super to keep that behavior.
 */
package com.jh.adsmanager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.jh.config.AdConfig;
import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig2;
import com.jh.config.AdPlatListener;
import com.jh.config.BannerConfig;
import com.jh.config.SplashAdConfig;
import com.jh.listener.BannerListener;
import com.jh.listener.InterstitialListener;
import com.jh.listener.NativeAdCallback;
import com.jh.listener.SplashListener;
import com.jh.listener.VideoAdListener;
import com.jh.manager.AdConfigManager;

import java.util.Map;

/**
 * The game's ads API, implemented by an ads manager (AdmobAdsManager). The few concrete members
 * are the neutral parts its implementations call through super.
 */
public abstract class AdsManagerBase {

    public abstract void initApplication(Application application);

    /**
     * Starts the ads of the app; the implementation brings up its SDK.
     */
    public void initAds(Context context) {
    }

    public abstract void showSplash(ViewGroup layoutSplash, SplashAdConfig config, Context context, SplashListener splashListener);

    public abstract void removeSplash(Context context);

    public abstract void startRquestAds(Context context);

    public abstract void initInGameFirstSceneLoadEnd(Context context);

    public abstract void initBanner(BannerConfig config, Context context, BannerListener bannerListener);

    /**
     * The banner height in px; 0 while no banner size is known.
     */
    public int getBannerHeight() {
        // With 0, callers that lay out around the banner reserve no space unless an implementation
        // reports a real height.
        return 0;
    }

    public abstract void setBannerDstY(int dstY);

    public abstract void showBanner(int gravity);

    /**
     * Overloads of showBanner that add a memory flag and a top offset; each implementation decides
     * how they relate to the single-argument form.
     */
    public abstract void showBanner(int gravity, boolean isHighMemorySDK);

    public abstract void showBanner(int gravity, boolean isHighMemorySDK, int topY);

    public abstract void hiddenBanner();

    public abstract void initInterstitial(AdPlatListener config, Context context, InterstitialListener interstitialListener);

    public abstract void loadInterstitial();

    public abstract void showInterstitial(String position);

    public abstract boolean isInterstitialReady(String position);

    public abstract void initGamePlayInterstitial(AdPlatListener config, Context context, InterstitialListener interstitialListener);

    public abstract void loadGamePlayInterstitial();

    public abstract void showGamePlayInterstitial(String position);

    public abstract boolean isGamePlayInterstitialReady(String position);

    public abstract void initVideo(AdPlatConfig2 config, Context context, VideoAdListener videoListener);

    public abstract void loadVideo();

    public abstract void showVideo();

    public abstract boolean isVideoReady();

    public abstract void reportVideoRequest();

    public abstract void reportVideoBack();

    public abstract void reportVideoClick();

    public abstract void initInsertVideo(AdPlatConfig2 config, Context context, VideoAdListener videoListener);

    public abstract void loadInsertVideo();

    public abstract void showInsertVideo();

    public abstract boolean isInsertVideoReady();

    public abstract void reportInsertVideoRequest();

    public abstract void reportInsertVideoBack();

    public abstract void reportInsertVideoClick();

    public abstract void requestNativeAds(AdConfig config, int num, Context context, NativeAdCallback nativeAdsCallback);

    public abstract void resume(Context context);

    public abstract void pause(Context context);

    public abstract void stop(Context context);

    public abstract void onConfigurationChanged(Context context, Configuration newConfig);

    public abstract void onDestroy();

    public abstract boolean onBackPressed();

    /**
     * Takes in refreshed zone configs (by adzId); the implementation then rebuilds what uses them.
     */
    public void reSetConfig(Map<String, AdConfigBase> addConfig) {
        // Only forwards to the AdConfigManager singleton, so an override that rebuilds zones
        // should call super before it reads the refreshed configs.
        AdConfigManager.getInstance().reSetConfig(addConfig);
    }
}
