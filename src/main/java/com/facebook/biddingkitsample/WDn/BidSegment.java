package com.facebook.biddingkitsample.WDn;

/**
 * A named segment of the bid A/B test.
 */
public class BidSegment implements com.facebook.biddingkit.YI.sW_2 {
    private final String name;

    public BidSegment(String name) {
        this.name = name;
    }

    /**
     * The name is returned as text; equals is not overridden, so segments still compare by
     * reference.
     */
    @Override
    public String toString() {
        return name;
    }
}
