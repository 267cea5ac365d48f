package com.jh.listener;

import com.ads.adapters.BaseSplashAdapter;

/**
 * What a splash adapter tells its controller about one request and its ad.
 */
public interface SplashStatusListener {
    /**
     * Every call names the adapter, so the controller can tell which splash platform answered.
     */
    void onReceiveAdSuccess(BaseSplashAdapter adapter);

    void onReceiveAdFailed(BaseSplashAdapter adapter, String error);

    void onShowAd(BaseSplashAdapter adapter);

    void onClickAd(BaseSplashAdapter adapter);

    void onCloseAd(BaseSplashAdapter adapter);
}
