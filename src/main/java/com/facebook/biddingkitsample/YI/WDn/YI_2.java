package com.facebook.biddingkitsample.YI.WDn;

import android.view.ViewGroup;

/**
 * Drives one bidder's won ad on its network SDK: YI(bid) loads it, YI() shows it, WDn() destroys it.
 * Events go to the listener given in YI(WDn_2); a banner zone gives the view to show the ad in.
 */
public abstract class YI_2 {
    protected WDn_2 listener;
    protected ViewGroup rootView;

    public void YI(WDn_2 listener) {
        this.listener = listener;
    }

    public void YI(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public abstract void YI(com.facebook.biddingkit.gen.YI_2 bid);

    public abstract void YI();

    public abstract void WDn();
}
