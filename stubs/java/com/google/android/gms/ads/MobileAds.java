package com.google.android.gms.ads;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds: initialize answers on the main looper with the
 * status of the one adapter the stand-in has (AdMob's own, ready, with the measured latency); the
 * request configuration is kept process-wide.
 */
public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration(new ArrayList<String>());

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final long start = SystemClock.uptimeMillis();
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                // The latency here is only the wait for this posted task, not an adapter's
                // start-up.
                AdapterStatus status = new AdapterStatus("Ready", (int) (SystemClock.uptimeMillis() - start));
                Map<String, AdapterStatus> map = Collections.singletonMap(StandInAdServer.ADMOB_ADAPTER, status);
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus(map));
                }
            }
        });
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
