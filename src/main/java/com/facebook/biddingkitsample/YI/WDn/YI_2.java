package com.facebook.biddingkitsample.YI.WDn;

import android.view.ViewGroup;

/**
 * Drives one bidder's won ad on its network SDK: YI(bid) loads it, YI() shows it, WDn() destroys it.
 * Events go to the listener given in YI(WDn_2).
 */
public abstract class YI_2 {
    protected WDn_2 listener;

    public void YI(WDn_2 listener) {
        this.listener = listener;
    }

    /**
     * The banner zone's container. The bidders' won ads are interstitials shown over the current
     * Activity, so none is placed in it.
     */
    public void YI(ViewGroup rootView) {
    }

    public abstract void YI(com.facebook.biddingkit.gen.YI_2 bid);

    public abstract void YI();

    public abstract void WDn();
}
