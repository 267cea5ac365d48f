package com.jh.listener;

/**
 * What the game hears of its Banner ads.
 */
public interface BannerListener {
    /**
     * AppAds logs only failures of these; its other calls do nothing.
     */
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
