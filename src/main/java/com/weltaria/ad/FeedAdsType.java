package com.weltaria.ad;

/**
 * Values of a native ad content map's "type": a house-ad view or an AdMob native view.
 */
public class FeedAdsType {
    /**
     * Matched against the map's "type" value, so these numbers must not change.
     */
    public static final int DATA_VIEW = 1;
    public static final int DATA_VIEW_ADMOB = 2;
}
