package com.facebook.biddingkit.cOhdN;

/**
 * Stand-in for a Bidding Kit waterfall entry (obfuscated com.facebook.biddingkit.cOhdN.WDn_2):
 * YI() its bid, OY() its error ("nobid", "invalidrequest"; null when priced), sW() its name.
 */
public class WDn_2 {
    private final com.facebook.biddingkit.gen.YI_2 bid;
    private final String error;
    private final String name;

    public WDn_2(com.facebook.biddingkit.gen.YI_2 bid, String error, String name) {
        this.bid = bid;
        this.error = error;
        this.name = name;
    }

    public com.facebook.biddingkit.gen.YI_2 YI() {
        return bid;
    }

    public String OY() {
        return error;
    }

    public String sW() {
        return name;
    }
}
