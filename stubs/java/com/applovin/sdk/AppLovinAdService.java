package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AppLovin's ad service (com.applovin.sdk.AppLovinAdService). Rule: a zone id that is
 * empty or contains "nofill" fails with AppLovin's no-fill code 204; any other zone id gets an ad.
 * Answers on the main looper. getBidToken gives a new bid token per call.
 */
public class AppLovinAdService {
    public static final int NO_FILL = 204;
    private int bidTokens;

    public synchronized String getBidToken() {
        return "applovin-token-" + (++bidTokens);
    }

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (zoneId == null || zoneId.isEmpty() || zoneId.contains("nofill")) {
                    listener.failedToReceiveAd(NO_FILL);
                } else {
                    listener.adReceived(new AppLovinAd(zoneId));
                }
            }
        });
    }
}
