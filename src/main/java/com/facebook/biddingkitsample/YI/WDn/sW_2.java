package com.facebook.biddingkitsample.YI.WDn;

/**
 * Receives the bid tokens fetched by OY_2 (null when a network gives none).
 */
public interface sW_2 {
    void onBidTokenReady(String applovinToken, String facebookToken);
}
