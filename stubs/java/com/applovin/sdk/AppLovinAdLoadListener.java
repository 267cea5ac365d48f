package com.applovin.sdk;

/**
 * Stand-in for AppLovin's load listener (com.applovin.sdk.AppLovinAdLoadListener).
 */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
