package com.jh.listener;

import com.ads.adapters.NativeAdData;

import java.util.List;

/**
 * What the game hears of a native ad request: the loaded ads, or one failure.
 */
public interface NativeAdCallback {
    /**
     * AppAds appends these ads to its list; repeated successes accumulate.
     */
    void onReceiveNativeAdSuccess(List<NativeAdData> ads);

    void onReceiveNativeAdFailed(String error);
}
