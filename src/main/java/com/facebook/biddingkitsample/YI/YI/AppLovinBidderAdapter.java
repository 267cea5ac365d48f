/*
 * Turns a won AppLovin kit bid into an AppLovin interstitial. getBid asks the kit for a bid with
 * the AppLovin bid token. AdController loads the next ad for the id the bid carries, keeps it
 * until shown, then shows it in an interstitial dialog, forwarding load, display, click and hide
 * callbacks to the BidAdListener.
 */
package com.facebook.biddingkitsample.YI.YI;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkitsample.YI.BidderAdapter;
import com.quadatro.DebugLog;

/**
 * AppLovin bidder: bids with the AppLovin bid token; the won ad is the zone's AppLovin
 * interstitial. adIdVals "zoneId".
 */
public class AppLovinBidderAdapter extends BidderAdapter {

    public AppLovinBidderAdapter(Context ctx) {
        super(ctx);
    }

    public com.facebook.biddingkit.gen.YI_2 getBid(String token, Context context) {
        // With adIdVals a single zone id such as "z1", mAppId and mPlacementId are both z1, and
        // the kit is asked for z1.
        return kitBid("APPLOVIN_BIDDER", token);
    }

    @Override
    protected com.facebook.biddingkitsample.YI.WDn.BidderAdController newAdController() {
        return new AdController();
    }

    private class AdController extends com.facebook.biddingkitsample.YI.WDn.BidderAdController
            implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
        private AppLovinAd ad;

        @Override
        public void load(com.facebook.biddingkit.gen.YI_2 bid) {
            // Cleared first so show cannot pick up an ad from an earlier load while this one is
            // pending.
            ad = null;
            listener.onAdRequest();
            AppLovinSdk.getInstance(ctx).getAdService().loadNextAdForZoneId(bid.rag(), this);
        }

        @Override
        public void show() {
            if (ad == null) {
                listener.onAdShowFailed("applovin ad not loaded");
                return;
            }
            AppLovinInterstitialAdDialog dialog = new AppLovinInterstitialAdDialog(AppLovinSdk.getInstance(ctx), ctx);
            dialog.setAdDisplayListener(this);
            dialog.setAdClickListener(this);
            dialog.showAndRender(ad);
            // The ad is dropped after one show; a second show reports not loaded until a new load
            // completes.
            ad = null;
        }

        @Override
        public void destroy() {
            ad = null;
        }

        @Override
        public void adReceived(AppLovinAd loaded) {
            // Stored before the listener hears of it, so a show called from onAdLoaded finds the
            // ad.
            ad = loaded;
            listener.onAdLoaded();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            DebugLog.LogDByDebug("applovin bid ad failed " + errorCode);
            listener.onAdLoadFailed();
        }

        @Override
        public void adDisplayed(AppLovinAd shown) {
            listener.onAdShow();
        }

        @Override
        public void adClicked(AppLovinAd clicked) {
            listener.onAdClick();
        }

        @Override
        public void adHidden(AppLovinAd closed) {
            listener.onAdClosed();
        }
    }
}
