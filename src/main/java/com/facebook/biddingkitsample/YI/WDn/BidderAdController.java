package com.facebook.biddingkitsample.YI.WDn;

import android.view.ViewGroup;

/**
 * Drives one bidder's won ad on its network SDK: load(bid) loads it, show() shows it, destroy()
 * destroys it. Events go to the listener given in setListener.
 */
public abstract class BidderAdController {
    /**
     * Must be set before load: every controller reports through it without a null check.
     */
    protected BidAdListener listener;

    public void setListener(BidAdListener listener) {
        this.listener = listener;
    }

    /**
     * The banner zone's container. The bidders' won ads are interstitials shown over the current
     * Activity, so none is placed in it.
     */
    public void setRootView(ViewGroup rootView) {
    }

    /**
     * bid may be null for bidders that load from their own bid result.
     */
    public abstract void load(com.facebook.biddingkit.gen.YI_2 bid);

    public abstract void show();

    public abstract void destroy();
}
