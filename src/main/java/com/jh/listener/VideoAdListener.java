package com.jh.listener;

/**
 * What the game hears of its rewarded ads.
 */
public interface VideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoStarted();

    void onVideoAdClick();

    /**
     * AppAds reports any reward as 1, whatever the string.
     */
    void onVideoRewarded(String reward);

    void onVideoCompleted();

    void onVideoAdClosed();
}
