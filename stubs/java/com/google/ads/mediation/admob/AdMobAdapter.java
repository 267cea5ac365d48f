package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK's own AdMob adapter: its class is the key of the AdMob
 * extras in an AdRequest, and its name is what ResponseInfo gives for ads AdMob serves itself.
 */
public class AdMobAdapter {
}
