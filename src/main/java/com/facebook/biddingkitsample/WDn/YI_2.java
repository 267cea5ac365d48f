package com.facebook.biddingkitsample.WDn;

import java.util.ArrayList;
import java.util.List;

/**
 * The bid A/B test: YI(segment) adds a segment, WDn(segment) selects the one whose bids the auction
 * runs.
 */
public class YI_2 implements com.facebook.biddingkit.YI.ABTest {
    private final List<com.facebook.biddingkit.YI.sW_2> segments = new ArrayList<>();
    private com.facebook.biddingkit.YI.sW_2 selected;

    public void YI(com.facebook.biddingkit.YI.sW_2 segment) {
        segments.add(segment);
    }

    public void WDn(com.facebook.biddingkit.YI.sW_2 segment) {
        if (segments.contains(segment)) {
            selected = segment;
        }
    }

    @Override
    public com.facebook.biddingkit.YI.sW_2 getSelectedSegment() {
        return selected;
    }
}
