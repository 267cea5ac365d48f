package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's AdListener: banner and native ad events, all optional. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }
}
