package com.facebook.biddingkitsample.WDn;

/**
 * A named segment of the bid A/B test.
 */
public class WDn_2 implements com.facebook.biddingkit.YI.sW_2 {
    private final String name;

    public WDn_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
