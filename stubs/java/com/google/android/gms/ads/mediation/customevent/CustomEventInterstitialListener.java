package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.AdError;

/** Stand-in for the Google Mobile Ads SDK's CustomEventInterstitialListener: what an interstitial custom event reports. */
public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
