package com.jh.config;

/**
 * The banner zone config; times in seconds.
 */
public class BannerConfig extends AdConfigBase {
    public int closeBtn;
    /**
     * Left at 0 when the file omits it.
     */
    public double banRefreshTime;
    public double banCloseTime;
}
