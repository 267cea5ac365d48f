package com.facebook.biddingkitsample.YI.WDn;

/**
 * Receives the bid tokens fetched by BidTokenFetcher (null when a network gives none).
 */
public interface BidTokenListener {
    /**
     * Called on the main thread. Either token may be null.
     */
    void onBidTokenReady(String applovinToken, String facebookToken);
}
