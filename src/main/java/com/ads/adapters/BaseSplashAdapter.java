/*
 * Splash adapters draw into the given rootView. Each request outcome, show, click and close that
 * BaseAdapter raises is passed to a SplashStatusListener.
 */
package com.ads.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.AdPlatConfig;
import com.jh.config.SplashAdConfig;
import com.jh.listener.SplashStatusListener;

/**
 * Base of the splash adapters.
 */
public abstract class BaseSplashAdapter extends BaseAdapter {
    /**
     * The container the caller passed for the splash ad; this base only stores it for subclasses.
     */
    protected ViewGroup rootView;
    private SplashStatusListener mSplashStatusListener;

    public BaseSplashAdapter(ViewGroup rootView, Context context, SplashAdConfig config,
                             AdPlatConfig adPlatConfig, SplashStatusListener listener) {
        super(context, config, adPlatConfig);
        this.rootView = rootView;
        mSplashStatusListener = listener;
    }

    /**
     * Called by BaseAdapter after the waterfall has heard the outcome. Success and fail come at
     * most once per request through requestBack, while show and click may repeat.
     */
    @Override
    void toListener(int event, String error) {
        switch (event) {
            case EVENT_SUCCESS:
                mSplashStatusListener.onReceiveAdSuccess(this);
                break;
            case EVENT_FAIL:
                mSplashStatusListener.onReceiveAdFailed(this, error);
                break;
            case EVENT_SHOW:
                mSplashStatusListener.onShowAd(this);
                break;
            case EVENT_CLICK:
                mSplashStatusListener.onClickAd(this);
                break;
            // EVENT_CLOSE and any unknown code are both reported as a close.
            default:
                mSplashStatusListener.onCloseAd(this);
                break;
        }
    }
}
