package com.ads.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.AdPlatConfig;
import com.jh.config.BannerConfig;
import com.jh.listener.AdConfigListener;

/**
 * Base of the banner adapters: the ad goes into the controller's container, and the banner's
 * times come from the zone config (seconds there, ms here; 10 minutes or more means no refresh).
 */
public abstract class BaseBannerAdapter extends BaseAdapter {
    protected ViewGroup rootView;
    /**
     * Whether the controller may put its close button over this adapter's ad.
     */
    public boolean showCloseBtn = true;
    private AdConfigListener mAdConfigListener;

    public BaseBannerAdapter(ViewGroup rootView, Context context, BannerConfig config,
                             AdPlatConfig adPlatConfig, AdConfigListener listener) {
        super(context, config, adPlatConfig);
        this.rootView = rootView;
        mAdConfigListener = listener;
    }

    public void hideCloseBtn() {
        showCloseBtn = false;
    }

    /**
     * Puts the ad view alone in the container, then reports the show.
     */
    public void addAdView(View view) {
        if (rootView != null) {
            // Cleared first, so the container holds only this ad. With no container the show is
            // still reported.
            rootView.removeAllViews();
            rootView.addView(view);
        }
        notifyShowAd();
    }

    public long getBannerRefreshTime() {
        // Config seconds to ms: 30 gives 30000, 12.5 gives 12500.
        return (long) (((BannerConfig) adzConfig).banRefreshTime * 1000);
    }

    /**
     * After a failed rotation the next one waits the refresh time too.
     */
    public long getBannerFailTime() {
        return getBannerRefreshTime();
    }

    public int getBannerCloseTime() {
        // Cast to int after scaling: 600 s gives 600000 ms.
        return (int) (((BannerConfig) adzConfig).banCloseTime * 1000);
    }

    public boolean isHighMemoryBanner() {
        return false;
    }

    @Override
    void toListener(int event, String error) {
        switch (event) {
            case EVENT_SUCCESS:
                mAdConfigListener.onReceiveAdSuccess(this);
                break;
            case EVENT_FAIL:
                mAdConfigListener.onReceiveAdFailed(this, error);
                break;
            case EVENT_SHOW:
                mAdConfigListener.onShowAd(this);
                break;
            case EVENT_CLICK:
                mAdConfigListener.onClickAd(this);
                break;
            // Any other code, EVENT_CLOSE included, is treated as a close.
            default:
                mAdConfigListener.onCloseAd(this);
                break;
        }
    }
}
