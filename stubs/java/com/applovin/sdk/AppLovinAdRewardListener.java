package com.applovin.sdk;

import java.util.Map;

/**
 * Stand-in for AppLovin's reward listener (com.applovin.sdk.AppLovinAdRewardListener).
 */
public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map<String, String> response);

    void userOverQuota(AppLovinAd ad, Map<String, String> response);

    void userRewardRejected(AppLovinAd ad, Map<String, String> response);

    void validationRequestFailed(AppLovinAd ad, int errorCode);
}
