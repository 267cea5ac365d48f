/*
 * Turns a won Tapjoy kit bid into Tapjoy placement content. connect links Tapjoy with the sdk key
 * so its user token can serve as the bid token, and getBid asks the kit with that token.
 * AdController requests the placement's content, reports loaded on content ready and shows the
 * content only when it is ready.
 */
package com.facebook.biddingkitsample.YI.YQhJC;

import android.content.Context;

import com.facebook.biddingkitsample.YI.BidderAdapter;
import com.quadatro.DebugLog;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

/**
 * Tapjoy bidder: connects Tapjoy (its user token is the bid token) and bids with that token; the
 * won ad is the Tapjoy placement's content. adIdVals "sdkKey,placementName".
 */
public class TapjoyBidderAdapter extends BidderAdapter {

    public TapjoyBidderAdapter(Context ctx) {
        super(ctx);
    }

    public void connect(TJConnectListener connectListener) {
        // mAppId is the first adIdVals entry, the sdk key; for "k1,p1" it connects with k1 and
        // bids for p1.
        Tapjoy.connect(ctx, mAppId, connectListener);
    }

    public com.facebook.biddingkit.gen.YI_2 getBid(String token) {
        return kitBid("TAPJOY_BIDDER", token);
    }

    @Override
    protected com.facebook.biddingkitsample.YI.WDn.BidderAdController newAdController() {
        return new AdController();
    }

    private class AdController extends com.facebook.biddingkitsample.YI.WDn.BidderAdController implements TJPlacementListener {
        private TJPlacement placement;

        @Override
        public void load(com.facebook.biddingkit.gen.YI_2 bid) {
            listener.onAdRequest();
            // Each load makes a new placement that replaces any earlier one.
            placement = Tapjoy.getPlacement(ctx, bid.rag(), this);
            placement.requestContent();
        }

        @Override
        public void show() {
            // Content must be ready, not merely requested, which matches load being reported from
            // onContentReady rather than onRequestSuccess.
            if (placement == null || !placement.isContentReady()) {
                listener.onAdShowFailed("tapjoy content not ready");
                return;
            }
            placement.showContent();
        }

        @Override
        public void destroy() {
            // Dropping the placement makes a later show report not ready until load runs again.
            placement = null;
        }

        @Override
        public void onRequestSuccess(TJPlacement requested) {
        }

        @Override
        public void onRequestFailure(TJPlacement requested, TJError error) {
            DebugLog.LogDByDebug("tapjoy bid ad failed " + error.code + " " + error.message);
            listener.onAdLoadFailed();
        }

        @Override
        public void onContentReady(TJPlacement ready) {
            listener.onAdLoaded();
        }

        @Override
        public void onContentShow(TJPlacement shown) {
            listener.onAdShow();
        }

        @Override
        public void onContentDismiss(TJPlacement closed) {
            listener.onAdClosed();
        }

        @Override
        public void onClick(TJPlacement clicked) {
            listener.onAdClick();
        }
    }
}
