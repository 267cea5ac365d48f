package com.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import standin.FullScreenAdView;

/**
 * Stand-in for Audience Network's interstitial (com.facebook.ads.InterstitialAd), made with the
 * Activity it shows in. Rule: a placement id that is empty or contains "nofill" fails the load with
 * NO_FILL_ERROR_CODE; any other loads. Loads answer on the main looper. show() returns false before
 * a load (or a second time); else it shows a plain full-screen view: onInterstitialDisplayed,
 * onAdClicked per click, onInterstitialDismissed on close.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId == null || placementId.isEmpty() || placementId.contains("nofill")) {
                    listener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill"));
                    return;
                }
                loaded = true;
                listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // This stub needs an Activity as its context and throws ClassCastException otherwise,
        // unlike Audience Network, which opens its own activity.
        Activity activity = (Activity) context;
        new FullScreenAdView(activity, "Facebook interstitial " + placementId, Color.rgb(60, 90, 150),
                new FullScreenAdView.Listener() {
                    @Override
                    public void onAdClick() {
                        if (listener != null) {
                            listener.onAdClicked(InterstitialAd.this);
                        }
                    }

                    @Override
                    public void onPlayEnd() {
                    }

                    @Override
                    public void onAdClose(boolean playEnded) {
                        if (listener != null) {
                            listener.onInterstitialDismissed(InterstitialAd.this);
                        }
                    }
                }).show(activity);
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
