package com.facebook.biddingkitsample.YI.WDn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.BidderTokenProvider;

/**
 * Fetches the AppLovin and Facebook bid tokens and hands them to the listener on the main looper
 * (a token not asked for is null).
 */
public class BidTokenFetcher {
    private final Context ctx;
    private final BidTokenListener listener;

    public BidTokenFetcher(Context ctx, BidTokenListener listener) {
        this.ctx = ctx;
        this.listener = listener;
    }

    public void execute(boolean applovin, boolean facebook) {
        // Tokens are read on the calling thread; only the delivery is posted to the main looper.
        final String applovinToken = applovin ? AppLovinSdk.getInstance(ctx).getAdService().getBidToken() : null;
        final String facebookToken = facebook ? BidderTokenProvider.getBidderToken(ctx) : null;
        // The listener always runs on the main thread, after execute has returned, even when
        // execute is called from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBidTokenReady(applovinToken, facebookToken);
            }
        });
    }
}
