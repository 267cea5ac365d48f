package com.jh.listener;

/**
 * What the game hears of its Splash ads.
 */
public interface SplashListener {
    void onReceiveAdSuccess();

    /**
     * AppAds only logs this; its other splash calls do nothing.
     */
    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
