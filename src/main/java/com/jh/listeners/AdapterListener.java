package com.jh.listeners;

import com.ads.adapters.AdPlatNativeBase;
import com.ads.adapters.NativeAdData;

import java.util.List;

/**
 * What a native adapter tells its controller about one request and its ads.
 */
public interface AdapterListener {
    /**
     * Every call names the adapter; one request may deliver several ads in the list.
     */
    void onReceiveNativeAdSuccess(AdPlatNativeBase adapter, List<NativeAdData> ads);

    void onReceiveNativeAdFailed(AdPlatNativeBase adapter, String error);

    void onShowNativeAd(AdPlatNativeBase adapter);

    void onClickNativeAd(AdPlatNativeBase adapter);
}
