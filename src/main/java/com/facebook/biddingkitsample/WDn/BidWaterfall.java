package com.facebook.biddingkitsample.WDn;

/**
 * The waterfall the kit auction ranks the bids into: empty, since the app's own waterfall runs
 * apart and is compared with the winner afterwards.
 */
public class BidWaterfall extends com.facebook.biddingkit.cOhdN.YI_2 {
}
