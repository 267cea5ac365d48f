package com.jh.listener;

import com.ads.adapters.BaseRewardedAdapter;

/**
 * What a rewarded video adapter tells its controller about one request and its ad.
 */
public interface AdRequestConfig {
    /**
     * Every call names the adapter; rewarded is reported separately from completed, so a completed
     * video does not by itself mean a reward.
     */
    void onReceiveAdSuccess(BaseRewardedAdapter adapter);

    void onReceiveAdFailed(BaseRewardedAdapter adapter, String error);

    void onShowAd(BaseRewardedAdapter adapter);

    void onClickAd(BaseRewardedAdapter adapter);

    void onCloseAd(BaseRewardedAdapter adapter);

    void onVideoStarted(BaseRewardedAdapter adapter);

    void onVideoCompleted(BaseRewardedAdapter adapter);

    void onVideoRewarded(BaseRewardedAdapter adapter, String reward);
}
