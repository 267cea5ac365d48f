package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.HashMap;
import java.util.Map;

import standin.FullScreenAdView;

/**
 * Stand-in for the ironSource SDK's IronSource: records (logs) the consent it is given.
 * Demand-only interstitials by instance id, events to the one listener: a load fails with
 * ERROR_CODE_NO_ADS_TO_SHOW for an instance id that is empty or contains "nofill", else the ad is
 * ready (answers on the main looper); a show shows a ready ad once in its Activity as a plain
 * full-screen view (opened, clicked per click, closed), else fails with the same code.
 * getISDemandOnlyBiddingData gives a new bid token per call.
 */
public class IronSource {
    private static ISDemandOnlyInterstitialListener listener;
    private static final Map<String, Activity> ready = new HashMap<>();
    private static int tokens;

    private IronSource() {
    }

    /**
     * Only logged here; the SDK keeps this consent and applies it to its ads.
     */
    public static void setConsent(boolean consent) {
        Log.i("IronSource", "consent " + consent);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener demandOnlyListener) {
        listener = demandOnlyListener;
    }

    public static synchronized String getISDemandOnlyBiddingData() {
        return "is-token-" + (++tokens);
    }

    public static void loadISDemandOnlyInterstitial(final Activity activity, final String instanceId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (instanceId == null || instanceId.isEmpty() || instanceId.contains("nofill")) {
                    listener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no ads to show"));
                } else {
                    ready.put(instanceId, activity);
                    listener.onInterstitialAdReady(instanceId);
                }
            }
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        Activity activity = ready.remove(instanceId);
        if (activity == null) {
            listener.onInterstitialAdShowFailed(instanceId, new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no ads to show"));
            return;
        }
        new FullScreenAdView(activity, "ironSource " + instanceId, Color.rgb(200, 120, 0), new FullScreenAdView.Listener() {
            @Override
            public void onAdClick() {
                listener.onInterstitialAdClicked(instanceId);
            }

            @Override
            public void onPlayEnd() {
            }

            @Override
            public void onAdClose(boolean playEnded) {
                listener.onInterstitialAdClosed(instanceId);
            }
        }).show(activity);
        listener.onInterstitialAdOpened(instanceId);
    }
}
