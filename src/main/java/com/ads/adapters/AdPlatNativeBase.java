/*
 * Native adapters ask for a number of ads through handle(count) and deliver them as a list of
 * NativeAdData. BaseAdapter supplies the request's single ending, its timeout and the waterfall
 * callback, and this class routes the list, failures, shows and clicks to an AdapterListener.
 */
package com.ads.adapters;

import android.content.Context;

import com.jh.config.AdConfig;
import com.jh.config.AdPlatConfig;
import com.jh.listeners.AdapterListener;

import java.util.List;

/**
 * Base of the native adapters: handle(count) asks for count ads, which arrive as a list.
 */
public abstract class AdPlatNativeBase extends BaseAdapter {
    private AdapterListener mAdapterListener;

    public AdPlatNativeBase(Context context, AdConfig config, AdPlatConfig adPlatConfig,
                            AdapterListener listener) {
        super(context, config, adPlatConfig);
        mAdapterListener = listener;
    }

    @Override
    public abstract boolean startRequestAd(int count);

    /**
     * Time (ms) this platform needs per request; 0 takes the zone's.
     */
    public int getCostomSkipOutTime() {
        return 0;
    }

    /**
     * Subclasses set their own per-request time by overriding getCostomSkipOutTime; the default 0
     * keeps the zone's time.
     */
    @Override
    public int getRotaTimeOut() {
        return getCostomSkipOutTime();
    }

    /**
     * requestBack(true) ends the request only once, so a success arriving after a timeout or
     * failure delivers no list.
     */
    public void notifyRequestAdSuccess(List<NativeAdData> ads) {
        if (requestBack(true)) {
            mAdapterListener.onReceiveNativeAdSuccess(this, ads);
        }
    }

    @Override
    void toListener(int event, String error) {
        // EVENT_SUCCESS and EVENT_CLOSE reach no listener here; success arrives with its list
        // through notifyRequestAdSuccess(List).
        if (event == EVENT_FAIL) {
            mAdapterListener.onReceiveNativeAdFailed(this, error);
        } else if (event == EVENT_SHOW) {
            mAdapterListener.onShowNativeAd(this);
        } else if (event == EVENT_CLICK) {
            mAdapterListener.onClickNativeAd(this);
        }
    }
}
