package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.GDPR;

import java.util.HashSet;
import java.util.Set;

import standin.FullScreenAdView;

/**
 * Stand-in for the Chartboost SDK's Chartboost: records (logs) the data use consent it is given.
 * Interstitials by location, events to the one delegate: cacheInterstitial fails with NO_AD_FOUND for
 * a location that is empty or contains "nofill", else caches it (answers on the main looper);
 * showInterstitial shows a cached one once in the given Activity as a plain full-screen view
 * (display, click per click, dismiss on close), else fails with NO_AD_FOUND. getBidderToken gives a
 * new bid token per call.
 */
public class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<>();
    private static int tokens;

    private Chartboost() {
    }

    public static void addDataUseConsent(Context context, GDPR consent) {
        // Unlike Chartboost, this stub only logs the consent and keeps nothing.
        Log.i("Chartboost", "GDPR consent " + consent.getConsent());
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static synchronized String getBidderToken() {
        return "cb-token-" + (++tokens);
    }

    public static void cacheInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (location == null || location.isEmpty() || location.contains("nofill")) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                } else {
                    cached.add(location);
                    delegate.didCacheInterstitial(location);
                }
            }
        });
    }

    public static void showInterstitial(Activity activity, final String location) {
        if (!cached.remove(location)) {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            return;
        }
        new FullScreenAdView(activity, "Chartboost " + location, Color.rgb(30, 120, 60), new FullScreenAdView.Listener() {
            @Override
            public void onAdClick() {
                delegate.didClickInterstitial(location);
            }

            @Override
            public void onPlayEnd() {
            }

            @Override
            public void onAdClose(boolean playEnded) {
                delegate.didDismissInterstitial(location);
            }
        }).show(activity);
        delegate.didDisplayInterstitial(location);
    }
}
