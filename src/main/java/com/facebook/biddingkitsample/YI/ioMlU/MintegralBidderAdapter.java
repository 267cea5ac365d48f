/*
 * Runs Mintegral's own header bid, then loads the winning ad from the returned bid token as a bid
 * interstitial. requestBid builds a BidManager for the two ids, and this adapter relays its
 * onSuccessed or onFailed to the caller's AuctionListener. loadAd(String) stores the token in the
 * one shared AdController before the inherited load, and AdController.load makes an
 * MBBidNewInterstitialHandler that loads from that token. Handler callbacks map to BidAdListener
 * events, with the resource load, not the campaign load, counting as loaded.
 */
package com.facebook.biddingkitsample.YI.ioMlU;

import android.content.Context;

import com.facebook.biddingkitsample.YI.BidderAdapter;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Mintegral bidder: runs Mintegral's own bid (requestBid), and loads the won ad from the bid token
 * (loadAd(String)) as a Mintegral bid interstitial. adIdVals "placementId,unitId".
 */
public class MintegralBidderAdapter extends BidderAdapter implements BidListennning {

    /**
     * The outcome of one Mintegral bid.
     */
    public interface AuctionListener {
        void onAuctionFailed(String msg);

        void onAuctionSuccess(BidResponsed responsed);
    }

    private final AdController adController = new AdController();
    /**
     * Holds only the latest requestBid's listener, so results from an earlier bid still in flight
     * go to the newer listener.
     */
    private AuctionListener auctionListener;

    public MintegralBidderAdapter(Context ctx) {
        super(ctx);
    }

    public void requestBid(AuctionListener auctionListener) {
        this.auctionListener = auctionListener;
        // With adIdVals "p1,u1" the manager gets placement p1 (mAppId, the first id) and unit u1
        // (mPlacementId, the last).
        BidManager bidManager = new BidManager(mAppId, mPlacementId);
        bidManager.setBidListener(this);
        bidManager.bid();
    }

    @Override
    public void onFailed(String msg) {
        auctionListener.onAuctionFailed(msg);
    }

    @Override
    public void onSuccessed(BidResponsed response) {
        auctionListener.onAuctionSuccess(response);
    }

    /**
     * The won ad loads from the bid token, so the ad controller gets no kit bid.
     */
    @Override
    public void loadAd(String bidToken) {
        // The token must be set before the load call, since AdController.load reads it.
        adController.bidToken = bidToken;
        loadAd((com.facebook.biddingkit.gen.YI_2) null);
    }

    @Override
    protected com.facebook.biddingkitsample.YI.WDn.BidderAdController newAdController() {
        return adController;
    }

    private class AdController extends com.facebook.biddingkitsample.YI.WDn.BidderAdController implements NewInterstitialListener {
        private String bidToken;
        private MBBidNewInterstitialHandler handler;

        @Override
        public void load(com.facebook.biddingkit.gen.YI_2 bid) {
            listener.onAdRequest();
            handler = new MBBidNewInterstitialHandler(ctx, mAppId, mPlacementId);
            handler.setInterstitialVideoListener(this);
            // A new handler is made on each load, replacing any earlier one.
            handler.loadFromBid(bidToken);
        }

        @Override
        public void show() {
            if (handler == null) {
                listener.onAdShowFailed("mintegral ad not loaded");
                return;
            }
            handler.showFromBid();
        }

        @Override
        public void destroy() {
            if (handler != null) {
                // The listener is detached so late callbacks from a dropped handler no longer
                // reach the BidAdListener.
                handler.setInterstitialVideoListener(null);
                handler = null;
            }
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds ids) {
            // Counted as loaded only once the resources are in; onLoadCampaignSuccess above
            // reports nothing.
            listener.onAdLoaded();
        }

        @Override
        public void onResourceLoadFail(MBridgeIds ids, String errorMsg) {
            listener.onAdLoadFailed();
        }

        @Override
        public void onShowFail(MBridgeIds ids, String errorMsg) {
            listener.onAdShowFailed(errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            listener.onAdShow();
        }

        @Override
        public void onAdClicked(MBridgeIds ids) {
            listener.onAdClick();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo info) {
            listener.onAdClosed();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            listener.onAdCompleted();
        }

        /**
         * The end card and the rewarded close produce no events; the close is reported from
         * onAdClose alone.
         */
        @Override
        public void onEndcardShow(MBridgeIds ids) {
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info) {
        }
    }
}
