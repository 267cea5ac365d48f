package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

import com.google.android.gms.ads.AdError;

/** Stand-in for the Google Mobile Ads SDK's CustomEventBannerListener: what a banner custom event reports. */
public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(AdError error);

    void onAdClicked();
}
