/*
 * Turns a won Facebook kit bid into an Audience Network interstitial. getBid asks the kit for a
 * bid with the bidder token, and AdController loads an InterstitialAd from the bid, shows it and
 * forwards its callbacks one to one to the BidAdListener.
 */
package com.facebook.biddingkitsample.YI.OY;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkitsample.YI.BidderAdapter;
import com.quadatro.DebugLog;

/**
 * Facebook (Audience Network) bidder: bids with the Facebook bidder token; the won ad is an
 * Audience Network interstitial. adIdVals "appId,placementId".
 */
public class FacebookBidderAdapter extends BidderAdapter {

    public FacebookBidderAdapter(Context ctx) {
        super(ctx);
    }

    public com.facebook.biddingkit.gen.YI_2 getBid(String token) {
        // Null when the bidder is unchecked (no placement) or the token is empty, as kitBid
        // checks.
        return kitBid("FACEBOOK_BIDDER", token);
    }

    @Override
    protected com.facebook.biddingkitsample.YI.WDn.BidderAdController newAdController() {
        return new AdController();
    }

    private class AdController extends com.facebook.biddingkitsample.YI.WDn.BidderAdController implements InterstitialAdListener {
        private InterstitialAd ad;

        @Override
        public void load(com.facebook.biddingkit.gen.YI_2 bid) {
            // Any previous InterstitialAd is destroyed before a new one replaces it, so two loads
            // in a row leave only one live ad.
            destroy();
            listener.onAdRequest();
            ad = new InterstitialAd(ctx, bid.rag());
            ad.setAdListener(this);
            ad.loadAd();
        }

        @Override
        public void show() {
            // show() returning false is reported as a show failure, the same as a missing ad.
            if (ad == null || !ad.show()) {
                listener.onAdShowFailed("facebook ad not loaded");
            }
        }

        @Override
        public void destroy() {
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
        }

        @Override
        public void onAdLoaded(Ad loaded) {
            listener.onAdLoaded();
        }

        @Override
        public void onError(Ad failed, AdError error) {
            DebugLog.LogDByDebug("facebook bid ad failed " + error.getErrorCode() + " " + error.getErrorMessage());
            // Any Audience Network error on this ad is reported as a load failure.
            listener.onAdLoadFailed();
        }

        @Override
        public void onInterstitialDisplayed(Ad shown) {
            listener.onAdShow();
        }

        @Override
        public void onAdClicked(Ad clicked) {
            listener.onAdClick();
        }

        @Override
        public void onInterstitialDismissed(Ad closed) {
            listener.onAdClosed();
        }
    }
}
