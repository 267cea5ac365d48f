/*
 * Wraps a bidding ad controller for one ad slot and passes its callbacks on to an outer listener
 * while sending the adapter's own request, load, show and click reports. setConfig must be called
 * first, and the controller must be assigned before the listener, root view, load, show or finish
 * methods use it. Every controller callback goes through adapterBidAdListener, which drops
 * repeated load and show callbacks. The listener tracks showState so that a close reaches the
 * outer listener only once. A close is forwarded either by the controller's own close callback or
 * by onResume, when the app comes back to the foreground after a non-banner ad was shown.
 */
package com.jh.bidding;

import android.os.Handler;
import android.view.ViewGroup;

import com.facebook.biddingkitsample.YI.WDn.BidAdListener;
import com.ads.adapters.BaseAdapter;
import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig;
import com.jh.config.BidConfig;
import com.jh.configmanager.AdTypes;
import com.quadatro.DebugLog;

public class DauBidAdapter extends BaseAdapter {
    String tag = "DAUBidAdapter";

    protected String mAppId;
    protected com.facebook.biddingkitsample.YI.WDn.BidderAdController mCurrentAdController;
    protected String mPlacementId;

    protected boolean isCheck = false;//是否支持所有方式关闭
    /**
     * -1 means never shown, 0 means showAd called, 1 means onAdShow received, and 2 means the
     * close was forwarded. A close is forwarded only from 0 or 1.
     */
    int showState = -1;//关闭回调状态

    protected BidConfig bidConfig;
    protected BidAdListener controllerBidAdListener;
    boolean isLoadBack = false;//是否加载完成
    boolean isShowed = false;//是否展示过

    /**
     * onResume uses this to ignore returns within 2000 ms of a click, for example from a
     * click-through page.
     */
    long lastClickTime = 0;//最后一次点击的时间
    boolean isResumed = true;//是否回到前台

    /**
     * The platform config is a new object with only platId set.
     */
    public void setConfig(AdConfigBase config, int adPlatId) {
        this.adzConfig = config;
        this.adPlatConfig = getPlatConfig(adPlatId);
    }

    private AdPlatConfig getPlatConfig(int adPlatId) {
        AdPlatConfig adPlatConfig = new AdPlatConfig();
        adPlatConfig.platId = adPlatId;
        return adPlatConfig;
    }

    /**
     * The controller gets this adapter's listener, not the caller's, so the dedupe and reporting
     * in adapterBidAdListener run before each outer callback.
     */
    public void setAdListener(BidAdListener listener) {
        controllerBidAdListener = listener;
        mCurrentAdController.setListener(adapterBidAdListener);
    }

    public void setRootView(ViewGroup mainView) {
        mCurrentAdController.setRootView(mainView);
    }

    /**
     * Clearing isLoadBack lets the next onAdLoaded be forwarded and reported.
     */
    public void loadAd(com.facebook.biddingkit.gen.YI_2 bid) {
        isLoadBack = false;
        mCurrentAdController.load(bid);
    }

    public void loadAd(String placementId) {
        isLoadBack = false;
    }

    /**
     * Setting showState to 0 makes a later close eligible for forwarding, even if onAdShow never
     * arrives.
     */
    public void showAd() {
        showState = 0;
        isShowed = false;
        mCurrentAdController.show();
    }

    /**
     * Left empty; the show, click and load reports are sent from adapterBidAdListener instead.
     */
    @Override
    public void notifyShowAd() {
    }

    @Override
    public void notifyClickAd() {
    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        reportShowAdError(code, msg);
    }

    @Override
    public void notifyRequestAdSuccess() {
    }

    @Override
    public void notifyRequestAdFail(String failReason) {
    }

    @Override
    public void requestTimeOut() {
    }

    @Override
    public void finish() {
        // Destroys the controller, so loading or showing again needs a new controller.
        mCurrentAdController.destroy();
    }

    @Override
    public boolean handle(int code) {
        return false;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public BidAdListener adapterBidAdListener = new BidAdListener() {
        @Override
        public void onAdRequest() {
            log(" onAdRequest ");
            // Each new request re-arms the onAdLoaded dedupe.
            if (controllerBidAdListener != null) controllerBidAdListener.onAdRequest();
            reportRequestAd();
            isLoadBack = false;
        }

        @Override
        public void onAdBidAuction() {
        }

        @Override
        public void onAdBidPrice(int platId) {
        }


        @Override
        public void onAdLoaded() {
            log(" onAdLoaded isLoadBack : " + isLoadBack);
            // Only the first onAdLoaded after a load or request is forwarded and reported.
            if (isLoadBack) return;

            isLoadBack = true;
            if (controllerBidAdListener != null) controllerBidAdListener.onAdLoaded();
            reportRequest();
        }

        @Override
        public void onAdLoadFailed() {
            log(" onAdLoadFailed ");
            if (controllerBidAdListener != null) controllerBidAdListener.onAdLoadFailed();
        }

        @Override
        public void onAdShow() {
            log(" onAdShow ");
            // isShowed is reset only by showAd, so repeated show callbacks for one showing are
            // dropped.
            if (isShowed) return;

            isShowed = true;
            showState = 1;
            if (controllerBidAdListener != null) controllerBidAdListener.onAdShow();
            reportShow();
        }

        @Override
        public void onAdClick() {
            log(" onAdClick ");
            lastClickTime = System.currentTimeMillis();
            if (controllerBidAdListener != null) controllerBidAdListener.onAdClick();
            reportClick();
        }

        @Override
        public void onAdCompleted() {
            log(" onAdCompleted ");
            if (controllerBidAdListener != null) controllerBidAdListener.onAdCompleted();
        }

        @Override
        public void onAdShowFailed(String error) {
            log(" onAdShowFailed ");
            if (controllerBidAdListener != null) controllerBidAdListener.onAdShowFailed(error);
        }

        @Override
        public void onAdClosed() {
            log(" onAdClosed isClose : " + showState);
            // Cleared on close so that a later load reports again.
            isLoadBack = false;

            if (showState == 2) return;
            if (showState >= 0) {
                showState = 2;
                if (controllerBidAdListener != null) controllerBidAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdRewarded(String reward) {
            log(" onAdRewarded ");
            if (controllerBidAdListener != null) controllerBidAdListener.onAdRewarded(reward);
        }
    };

    private void log(String message) {
        // Reads adzConfig, so it fails if a callback arrives before setConfig.
        DebugLog.LogDByDebug(tag + "-" + adzConfig.AdType + "-" + message);
    }

    @Override
    public void onResume() {
        isResumed = true;

        // Example: a click at time t followed by a resume at t+1500 ms returns here, and no close
        // is inferred.
        if ((System.currentTimeMillis() - lastClickTime) < 2000) return;
        if (adzConfig.adzType == AdTypes.ADS_TYPE_BANNER) {//0-表示是banner类型
            log("banner类型回前台不需判断关闭");
            return;
        }

        // If no onPause happens within 1000 ms and a show was started, the ad is treated as
        // closed. A later real onAdClosed then stops at the showState == 2 check.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isResumed) {
                    if (showState == 2) return;
                    if (showState >= 0) {
                        showState = 2;
                        if (controllerBidAdListener != null) controllerBidAdListener.onAdClosed();
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        isResumed = false;
    }
}
