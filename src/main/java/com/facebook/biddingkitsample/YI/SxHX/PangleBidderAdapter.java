/*
 * Runs a Pangle client-side bid by loading a full-screen video ad up front and reading its price.
 * requestBid starts the SDK, loads the ad and parks it with its price in the one shared
 * AdController. sendWinNotice or sendLossNotice then reports the outcome to that ad, and
 * AdController.load only reports whether an ad is held. show hands the ad to the SDK and drops it,
 * so each loaded ad is shown once.
 */
package com.facebook.biddingkitsample.YI.SxHX;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.facebook.biddingkitsample.YI.BidderAdapter;

/**
 * Pangle bidder (client bidding): requestBid loads the full-screen video ad and offers its price
 * (dollar CPM); the win and loss notices go to that ad, and loadAd hands it on to be shown.
 * adIdVals "appId,codeId".
 */
public class PangleBidderAdapter extends BidderAdapter {

    /**
     * The outcome of one Pangle bid.
     */
    public interface AuctionListener {
        void onAuctionFailed(String msg);

        void onAuctionSuccess(double price);
    }

    /**
     * One controller for the adapter's whole life: newAdController returns this same instance, so
     * the bid and the shown ad share ad and price.
     */
    private final AdController adController = new AdController();

    public PangleBidderAdapter(Context ctx) {
        super(ctx);
    }

    public void requestBid(final AuctionListener auctionListener) {
        // Clearing first means a failed or still-running bid leaves no earlier ad to be won,
        // noticed or shown.
        adController.ad = null;
        TTAdSdk.init(ctx, mAppId, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // mPlacementId is the code id, the last entry of adIdVals; for "a1,c1" the SDK
                // starts with a1 and the slot asks for c1.
                AdSlot slot = new AdSlot.Builder().setCodeId(mPlacementId).build();
                TTAdSdk.createAdNative(ctx).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        auctionListener.onAuctionFailed(code + " " + message);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        // The price comes from the ad's media extra info and must be a Number; for
                        // a value of 2.5 the auction gets 2.5, and a later win notice also sends
                        // 2.5.
                        Object price = ad.getMediaExtraInfo().get("price");
                        if (price == null) {
                            auctionListener.onAuctionFailed("no price");
                            return;
                        }
                        adController.ad = ad;
                        adController.price = ((Number) price).doubleValue();
                        auctionListener.onAuctionSuccess(adController.price);
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                    }
                });
            }

            @Override
            public void fail(int code, String msg) {
                auctionListener.onAuctionFailed(code + " " + msg);
            }
        });
    }

    /**
     * Loss notice with the winning price (dollar CPM).
     */
    public void sendLossNotice(double winPrice) {
        // Nothing is sent when no ad is held, as after a failed bid or once the ad has been shown.
        if (adController.ad != null) {
            adController.ad.loss(winPrice, "bid price not highest", null);
        }
    }

    /**
     * Win notice at Pangle's own price.
     */
    public void sendWinNotice() {
        if (adController.ad != null) {
            adController.ad.win(adController.price);
        }
    }

    /**
     * The won ad was loaded by the bid, so the ad controller gets no kit bid.
     */
    @Override
    public void loadAd(String placementId) {
        loadAd((com.facebook.biddingkit.gen.YI_2) null);
    }

    @Override
    protected com.facebook.biddingkitsample.YI.WDn.BidderAdController newAdController() {
        return adController;
    }

    private class AdController extends com.facebook.biddingkitsample.YI.WDn.BidderAdController
            implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private TTFullScreenVideoAd ad;
        private double price;

        @Override
        public void load(com.facebook.biddingkit.gen.YI_2 bid) {
            listener.onAdRequest();
            // Nothing is fetched here: the result depends only on whether requestBid left an ad.
            if (ad != null) {
                listener.onAdLoaded();
            } else {
                listener.onAdLoadFailed();
            }
        }

        @Override
        public void show() {
            if (ad == null) {
                listener.onAdShowFailed("pangle ad not loaded");
                return;
            }
            ad.setFullScreenVideoAdInteractionListener(this);
            // ctx must be an Activity here, otherwise the cast throws.
            ad.showFullScreenVideoAd((Activity) ctx);
            // Dropped once shown, so a second show reports not loaded, and any win or loss notice
            // after this sends nothing.
            ad = null;
        }

        @Override
        public void destroy() {
            ad = null;
        }

        @Override
        public void onAdShow() {
            listener.onAdShow();
        }

        @Override
        public void onAdClose() {
            listener.onAdClosed();
        }

        @Override
        public void onAdVideoBarClick() {
            listener.onAdClick();
        }

        @Override
        public void onSkippedVideo() {
        }

        @Override
        public void onVideoComplete() {
            listener.onAdCompleted();
        }
    }
}
