package com.facebook.biddingkitsample.WDn;

import java.util.ArrayList;
import java.util.List;

/**
 * The bid A/B test: addSegment adds a segment, selectSegment selects the one whose bids the auction
 * runs.
 */
public class BidABTest implements com.facebook.biddingkit.YI.ABTest {
    private final List<com.facebook.biddingkit.YI.sW_2> segments = new ArrayList<>();
    private com.facebook.biddingkit.YI.sW_2 selected;

    public void addSegment(com.facebook.biddingkit.YI.sW_2 segment) {
        segments.add(segment);
    }

    public void selectSegment(com.facebook.biddingkit.YI.sW_2 segment) {
        // A segment that was not added first is ignored, so the selection is always an added
        // segment or null.
        if (segments.contains(segment)) {
            selected = segment;
        }
    }

    @Override
    public com.facebook.biddingkit.YI.sW_2 getSelectedSegment() {
        // Null until selectSegment picks an added segment.
        return selected;
    }
}
