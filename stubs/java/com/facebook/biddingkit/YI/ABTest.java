package com.facebook.biddingkit.YI;

/**
 * Stand-in for the Bidding Kit's A/B test (its obfuscated name is not in the code): the auction
 * runs the bids of the selected segment.
 */
public interface ABTest {
    sW_2 getSelectedSegment();
}
