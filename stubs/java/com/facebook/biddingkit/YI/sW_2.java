package com.facebook.biddingkit.YI;

/**
 * Stand-in for a Bidding Kit A/B test segment (obfuscated com.facebook.biddingkit.YI.sW_2); the
 * bids of an auction are grouped by segment.
 */
public interface sW_2 {
}
