package com.jh.config;

/**
 * The interstitial zone config; playinters 0 normal, 3 game-play.
 */
public class AdPlatListener extends AdConfigBase {
    /**
     * Matched exactly; AppAds asks only for 0 and 3.
     */
    public int playinters;
}
