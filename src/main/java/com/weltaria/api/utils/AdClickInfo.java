package com.weltaria.api.utils;

/**
 * Where a click touched the ad: down and up points relative to the view (float) and on the screen (int).
 */
public class AdClickInfo {
    public float down_x, down_y, up_x, up_y;
    /**
     * Screen points are whole pixels, while view-relative points keep their fractions.
     */
    public int down_r_x, down_r_y, up_r_x, up_r_y;
}
