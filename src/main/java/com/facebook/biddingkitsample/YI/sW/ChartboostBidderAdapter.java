/*
 * Bids for Chartboost with its bidder token and, once the bid wins, loads and shows a Chartboost
 * interstitial through an inner controller that forwards Chartboost's delegate callbacks to that
 * controller's listener. load clears the cached location, installs the delegate and asks
 * Chartboost to cache an interstitial at the location the bid carries. didCacheInterstitial
 * records that location, show needs it before it can display anything, and show and destroy clear
 * it so each cached ad is shown at most once.
 */
package com.facebook.biddingkitsample.YI.sW;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.facebook.biddingkitsample.YI.BidderAdapter;
import com.quadatro.DebugLog;

/**
 * Chartboost bidder: bids with Chartboost's bidder token; the won ad is the location's Chartboost
 * interstitial. adIdVals "location".
 */
public class ChartboostBidderAdapter extends BidderAdapter {

    public ChartboostBidderAdapter(Context ctx) {
        super(ctx);
    }

    public com.facebook.biddingkit.gen.YI_2 getBid() {
        // Hands the bidder name and Chartboost's current bidder token to kitBid; the token is read
        // again on each call.
        return kitBid("CHARTBOOST_BIDDER", Chartboost.getBidderToken());
    }

    @Override
    protected com.facebook.biddingkitsample.YI.WDn.BidderAdController newAdController() {
        return new AdController();
    }

    private class AdController extends com.facebook.biddingkitsample.YI.WDn.BidderAdController {
        /**
         * Location Chartboost last reported as cached; null means nothing is ready, which makes
         * show fail.
         */
        private String cachedLocation;

        private final ChartboostDelegate delegate = new ChartboostDelegate() {
            @Override
            public void didCacheInterstitial(String location) {
                cachedLocation = location;
                listener.onAdLoaded();
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                DebugLog.LogDByDebug("chartboost bid ad failed " + error);
                listener.onAdLoadFailed();
            }

            @Override
            public void didDisplayInterstitial(String location) {
                listener.onAdShow();
            }

            @Override
            public void didClickInterstitial(String location) {
                listener.onAdClick();
            }

            @Override
            public void didDismissInterstitial(String location) {
                listener.onAdClosed();
            }
        };

        @Override
        public void load(com.facebook.biddingkit.gen.YI_2 bid) {
            // Cleared first so a show between this load and the cache callback fails instead of
            // showing an earlier location.
            cachedLocation = null;
            listener.onAdRequest();
            // setDelegate is a static Chartboost call, so the delegate is set again on each load
            // to route the callbacks to this controller's listener.
            Chartboost.setDelegate(delegate);
            Chartboost.cacheInterstitial(bid.rag());
        }

        @Override
        public void show() {
            // Nothing cached, either because no load finished or the ad was already shown, so the
            // failure goes to the listener and Chartboost is not called.
            if (cachedLocation == null) {
                listener.onAdShowFailed("chartboost ad not cached");
                return;
            }
            Chartboost.showInterstitial((Activity) ctx, cachedLocation);
            // Cleared after showing, so a second show fails until the next load caches again.
            cachedLocation = null;
        }

        @Override
        public void destroy() {
            cachedLocation = null;
        }
    }
}
