package com.facebook.biddingkit.cOhdN;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Bidding Kit waterfall (obfuscated com.facebook.biddingkit.cOhdN.YI_2): entries in
 * order, WDn() lists them. The auction gives back a new one with the bids ranked in.
 */
public class YI_2 {
    private final List<WDn_2> entries = new ArrayList<>();

    public Iterable<WDn_2> WDn() {
        return entries;
    }

    public void insert(WDn_2 entry) {
        entries.add(entry);
    }
}
