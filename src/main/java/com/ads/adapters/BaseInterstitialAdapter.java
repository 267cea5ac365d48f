package com.ads.adapters;

import android.content.Context;
import android.content.Intent;

import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatListener;
import com.jh.listener.AdStatusListener;

/**
 * Base of the interstitial adapters. startShowAd clears isInterClose; customCloseAd then closes
 * the shown ad once, whichever of the SDK's close or the escape overlay comes first.
 */
public abstract class BaseInterstitialAdapter extends BaseAdapter {
    protected boolean isInterClose = false;
    private AdStatusListener mAdStatusListener;

    public BaseInterstitialAdapter(Context context, AdPlatListener config, AdPlatConfig adPlatConfig,
                                   AdStatusListener listener) {
        super(context, config, adPlatConfig);
        mAdStatusListener = listener;
    }

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public void customCloseAd() {
        // A second close of the same show is ignored, so the listener hears one onCloseAd.
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        closeFullScreen();
    }

    /**
     * Called when a show got no onShowAd in time; the controller then requests again.
     */
    public void onShowDelay() {
    }

    /**
     * How long (ms) a show may take before the controller gives up on it.
     */
    public int getShowOutTime() {
        // Override per network; the default is 5 s.
        return 5000;
    }

    /**
     * Whether a loaded ad must be loaded again after the screen turned.
     */
    public boolean reLoadByConfigChang() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    void toListener(int event, String error) {
        switch (event) {
            case EVENT_SUCCESS:
                mAdStatusListener.onReceiveAdSuccess(this);
                break;
            case EVENT_FAIL:
                mAdStatusListener.onReceiveAdFailed(this, error);
                break;
            case EVENT_SHOW:
                mAdStatusListener.onShowAd(this);
                break;
            case EVENT_CLICK:
                mAdStatusListener.onClickAd(this);
                break;
            // Any code but the four named ones is treated as a close.
            default:
                mAdStatusListener.onCloseAd(this);
                break;
        }
    }
}
