package com.jh.config;

/**
 * The splash zone config; hotsplash 0 for the cold start, 1 for the return to the app.
 */
public class SplashAdConfig extends AdConfigBase {
    /**
     * Matched exactly; AppAds asks for 0 at welcome, 1 on return.
     */
    public int hotsplash;
}
