package com.jh.listener;

import com.ads.adapters.BaseBannerAdapter;

/**
 * What a banner adapter tells its controller about one request and its ad.
 */
public interface AdConfigListener {
    /**
     * Every call names the adapter, so one controller can tell its several adapters apart.
     */
    void onReceiveAdSuccess(BaseBannerAdapter adapter);

    void onReceiveAdFailed(BaseBannerAdapter adapter, String error);

    void onShowAd(BaseBannerAdapter adapter);

    void onClickAd(BaseBannerAdapter adapter);

    void onCloseAd(BaseBannerAdapter adapter);
}
