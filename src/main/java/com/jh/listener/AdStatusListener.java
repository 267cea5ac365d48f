package com.jh.listener;

import com.ads.adapters.BaseInterstitialAdapter;

/**
 * What a interstitial adapter tells its controller about one request and its ad.
 */
public interface AdStatusListener {
    /**
     * Every call names the adapter, so the controller knows which of its platforms answered.
     */
    void onReceiveAdSuccess(BaseInterstitialAdapter adapter);

    void onReceiveAdFailed(BaseInterstitialAdapter adapter, String error);

    void onShowAd(BaseInterstitialAdapter adapter);

    void onClickAd(BaseInterstitialAdapter adapter);

    void onCloseAd(BaseInterstitialAdapter adapter);
}
