package com.weltaria.api.utils;

/**
 * A banner creative's size on screen in px.
 */
public class BannerSize {
    /**
     * When scaled by AdImageUtils.getBannerSize, both values are truncated to whole pixels.
     */
    public int width;
    public int height;
}
