/*
 * Turns a won ironSource kit bid into a demand-only interstitial. getBid asks the kit with
 * ironSource's demand-only bidding data as the token. AdController loads the instance the bid
 * names, remembers the instance id once it is ready and shows it once. Because the demand-only
 * listener is set on the SDK as a whole, the controller that loaded last receives the callbacks.
 */
package com.facebook.biddingkitsample.YI.rag;

import android.app.Activity;
import android.content.Context;

import com.facebook.biddingkitsample.YI.BidderAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.quadatro.DebugLog;

/**
 * ironSource bidder: bids with ironSource's demand-only bidding data; the won ad is the instance's
 * demand-only interstitial. adIdVals "instanceId".
 */
public class IronSourceBidderAdapter extends BidderAdapter {

    public IronSourceBidderAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * BidController asks with false; the bidder has one (interstitial) bid, so the flag changes nothing.
     */
    public com.facebook.biddingkit.gen.YI_2 getBid(boolean flag) {
        // With adIdVals "i1", mAppId and mPlacementId are both i1; empty bidding data makes kitBid
        // return null.
        return kitBid("IRONSOURCE_BIDDER", IronSource.getISDemandOnlyBiddingData());
    }

    @Override
    protected com.facebook.biddingkitsample.YI.WDn.BidderAdController newAdController() {
        return new AdController();
    }

    private class AdController extends com.facebook.biddingkitsample.YI.WDn.BidderAdController implements ISDemandOnlyInterstitialListener {
        private String readyInstance;

        @Override
        public void load(com.facebook.biddingkit.gen.YI_2 bid) {
            // Cleared first so a show during the new load cannot use an instance readied earlier.
            readyInstance = null;
            listener.onAdRequest();
            // Set again on each load so the SDK-wide listener points at this controller before the
            // load starts.
            IronSource.setISDemandOnlyInterstitialListener(this);
            // ctx must be an Activity, otherwise the cast throws.
            IronSource.loadISDemandOnlyInterstitial((Activity) ctx, bid.rag());
        }

        @Override
        public void show() {
            if (readyInstance == null) {
                listener.onAdShowFailed("ironsource ad not ready");
                return;
            }
            IronSource.showISDemandOnlyInterstitial(readyInstance);
            // Cleared after one show; showing again needs a new load and onInterstitialAdReady.
            readyInstance = null;
        }

        @Override
        public void destroy() {
            readyInstance = null;
        }

        @Override
        public void onInterstitialAdReady(String instanceId) {
            readyInstance = instanceId;
            listener.onAdLoaded();
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            DebugLog.LogDByDebug("ironsource bid ad failed " + error.getErrorCode() + " " + error.getErrorMessage());
            listener.onAdLoadFailed();
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            listener.onAdShow();
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            listener.onAdClosed();
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            // Show failures that the SDK reports arrive here, apart from the not-ready case that
            // show handles itself.
            listener.onAdShowFailed(error.getErrorMessage());
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            listener.onAdClick();
        }
    }
}
