package com.jh.config;

/**
 * One header-bidding platform of a zone: its platform id and the bidder's ids (comma list, the
 * placement last).
 */
public class BidConfig {
    public int platformId;
    /**
     * One comma-separated string; the placement id is the last part.
     */
    public String adIdVals;
}
