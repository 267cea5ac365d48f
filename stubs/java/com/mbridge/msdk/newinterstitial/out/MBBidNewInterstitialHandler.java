package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;

/**
 * Stand-in for Mintegral's bid interstitial (com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler):
 * the new interstitial loaded for a won bid. Rule: an empty bid token fails the load with "invalid
 * bid token" (on the main looper); otherwise the load and show rules of MBNewInterstitialHandler.
 */
public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {
    private final MBridgeIds ids;
    private NewInterstitialListener listener;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
        ids = new MBridgeIds(placementId, unitId);
    }

    @Override
    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        super.setInterstitialVideoListener(listener);
        this.listener = listener;
    }

    /**
     * Any non-empty token just runs a plain load; the SDK loads the ad that won that bid.
     */
    public void loadFromBid(String bidToken) {
        if (bidToken != null && !bidToken.isEmpty()) {
            load();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResourceLoadFail(ids, "invalid bid token");
                }
            }
        });
    }

    public void showFromBid() {
        show();
    }
}
