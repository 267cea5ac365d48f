package com.facebook.biddingkit.sW;

/**
 * Stand-in for the Bidding Kit's auction listener (obfuscated com.facebook.biddingkit.sW.sW_2).
 */
public interface sW_2 {
    void onAuctionCompleted(com.facebook.biddingkit.cOhdN.YI_2 waterfall);
}
