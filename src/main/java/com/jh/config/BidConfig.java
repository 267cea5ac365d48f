package com.jh.config;

/**
 * One header-bidding platform of a zone.
 */
public class BidConfig {
    public int platformId;
}
