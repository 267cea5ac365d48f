/*
 * Rewarded video adapters report a request's outcome, shows and clicks to an AdRequestConfig
 * listener, which also hears the video's start, completion and reward. notifyVideoStarted counts
 * as the show. It goes through BaseAdapter.notifyShowAd, which also marks the request as received,
 * reports the show and tells the waterfall, all before onVideoStarted.
 */
package com.ads.adapters;

import android.content.Context;

import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatConfig2;
import com.jh.listener.AdRequestConfig;

/**
 * Base of the rewarded video adapters. The video's start is its show; startShowAd clears
 * isVideoClose and customCloseAd closes the shown video once.
 */
public abstract class BaseRewardedAdapter extends BaseAdapter {
    protected boolean isVideoClose = false;
    private AdRequestConfig mAdRequestConfig;

    public BaseRewardedAdapter(Context context, AdPlatConfig2 config, AdPlatConfig adPlatConfig,
                               AdRequestConfig listener) {
        super(context, config, adPlatConfig);
        mAdRequestConfig = listener;
    }

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    /**
     * isVideoClose makes the close happen once. closeFullScreen removes the overlay and ends in
     * onCloseAd through the default branch of toListener.
     */
    public void customCloseAd() {
        if (isVideoClose) {
            return;
        }
        isVideoClose = true;
        closeFullScreen();
    }

    public void notifyVideoStarted() {
        notifyShowAd();
        mAdRequestConfig.onVideoStarted(this);
    }

    public void notifyVideoCompleted() {
        mAdRequestConfig.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String reward) {
        mAdRequestConfig.onVideoRewarded(this, reward);
    }

    @Override
    void toListener(int event, String error) {
        switch (event) {
            case EVENT_SUCCESS:
                mAdRequestConfig.onReceiveAdSuccess(this);
                break;
            case EVENT_FAIL:
                mAdRequestConfig.onReceiveAdFailed(this, error);
                break;
            case EVENT_SHOW:
                mAdRequestConfig.onShowAd(this);
                break;
            case EVENT_CLICK:
                mAdRequestConfig.onClickAd(this);
                break;
            // EVENT_CLOSE and any other event code are reported as a close.
            default:
                mAdRequestConfig.onCloseAd(this);
                break;
        }
    }
}
