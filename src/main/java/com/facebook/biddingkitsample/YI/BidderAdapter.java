package com.facebook.biddingkitsample.YI;

import android.content.Context;
import android.text.TextUtils;

import com.jh.bidding.DauBidAdapter;
import com.jh.config.AdConfigBase;
import com.jh.config.BidConfig;

/**
 * Common part of the bidder adapters: the bidder's ids from its BidConfig, the check, the kit bid
 * and the ad controller that loads and shows the won ad.
 */
public abstract class BidderAdapter extends DauBidAdapter {

    protected BidderAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Takes the zone and this bidder's entry. adIdVals lists the bidder's ids, the placement last
     * (the first id is the app's when there are two); without a placement the bidder is unchecked.
     * The ad controller is made here, before BidController calls setAdListener.
     */
    public void setConfig(AdConfigBase config, BidConfig bidConfig) {
        setConfig(config, bidConfig.platformId);
        this.bidConfig = bidConfig;
        // An empty adIdVals gives a single empty id, which leaves the bidder unchecked. Example:
        // "123, 456" gives app id "123" and placement "456". "456" alone gives "456" for both.
        String[] ids = TextUtils.isEmpty(bidConfig.adIdVals) ? new String[]{""} : bidConfig.adIdVals.split(",");
        mAppId = ids[0].trim();
        mPlacementId = ids[ids.length - 1].trim();
        isCheck = !TextUtils.isEmpty(mPlacementId);
        // Created only once, so a listener already set on the controller survives a later
        // setConfig.
        if (mCurrentAdController == null) {
            mCurrentAdController = newAdController();
        }
    }

    protected abstract com.facebook.biddingkitsample.YI.WDn.BidderAdController newAdController();

    /**
     * The kit bid for this bidder's placement, asked with the token; null if unchecked or tokenless.
     */
    protected com.facebook.biddingkit.gen.YI_2 kitBid(String bidderName, String token) {
        // No bid is asked for an unchecked bidder or for an empty or null token.
        if (!isCheck || TextUtils.isEmpty(token)) {
            return null;
        }
        return com.facebook.biddingkit.gen.YI_2.retrieveBid(bidderName, mPlacementId, token);
    }
}
