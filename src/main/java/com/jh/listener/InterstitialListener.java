package com.jh.listener;

/**
 * What the game hears of its Interstitial ads.
 */
public interface InterstitialListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    /**
     * AppAds reports a show to the game bridge as result 1.
     */
    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
