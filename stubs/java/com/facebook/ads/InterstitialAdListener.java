package com.facebook.ads;

/**
 * Stand-in for Audience Network's interstitial listener (com.facebook.ads.InterstitialAdListener).
 */
public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onInterstitialDisplayed(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
