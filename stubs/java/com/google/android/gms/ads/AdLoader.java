/*
 * loadAd ignores its AdRequest in this stub and decides fill from the ad unit id alone, unlike the
 * Google Mobile Ads SDK, which sends the request's targeting and extras with each ad request.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Stand-in for the Google Mobile Ads SDK's AdLoader (native ads): loadAd answers on the main looper
 * by the rules of StandInAdServer, with onNativeAdLoaded(a new NativeAd) or the AdListener's
 * onAdFailedToLoad.
 */
public class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private final NativeAdOptions options;

    private AdLoader(Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
        options = builder.options;
    }

    public void loadAd(AdRequest request) {
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = StandInAdServer.checkFill(adUnitId);
                if (error != null) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                } else if (nativeListener != null) {
                    boolean urlsOnly = options != null && options.shouldReturnUrlsForImageAssets();
                    nativeListener.onNativeAdLoaded(new NativeAd(context, adUnitId, urlsOnly, adListener));
                }
            }
        });
    }

    /** Builds a loader for one ad unit. */
    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;
        private NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
