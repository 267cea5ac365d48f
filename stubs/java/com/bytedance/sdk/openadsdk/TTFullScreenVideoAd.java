package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import standin.FullScreenAdView;

/**
 * Stand-in for Pangle's full-screen video ad (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd),
 * shown once: a plain full-screen view in the given Activity with onAdShow, onAdVideoBarClick per
 * click, onVideoComplete at the video's end, onSkippedVideo when closed before it, then onAdClose.
 * For client bidding getMediaExtraInfo holds its "price" (dollar CPM, from the code id as
 * standin.BidPrice reads it; none without one); win and loss notices are logged.
 */
public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdVideoBarClick();

        void onSkippedVideo();

        void onVideoComplete();
    }

    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        double price = standin.BidPrice.of(codeId);
        if (price > 0) {
            info.put("price", price);
        }
        return info;
    }

    public void win(Double auctionPrice) {
        Log.d("Pangle", "win notice " + codeId + " price " + auctionPrice);
    }

    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        Log.d("Pangle", "loss notice " + codeId + " price " + auctionPrice + " reason " + lossReason + " winner " + winBidder);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        new FullScreenAdView(activity, "Pangle full-screen video " + codeId, Color.rgb(20, 20, 20),
                new FullScreenAdView.Listener() {
                    @Override
                    public void onAdClick() {
                        if (listener != null) {
                            listener.onAdVideoBarClick();
                        }
                    }

                    @Override
                    public void onPlayEnd() {
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onAdClose(boolean playEnded) {
                        if (listener == null) {
                            return;
                        }
                        if (!playEnded) {
                            listener.onSkippedVideo();
                        }
                        listener.onAdClose();
                    }
                }).show(activity);
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
