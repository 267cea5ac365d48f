/*
 * Starts an app-open splash ad through AppOpenAdManager and passes its events on to the base
 * splash adapter. startRequestAd checks the OS level, the first comma-separated id and the
 * activity state. It then posts to the UI thread, registers splashListener with the manager under
 * the ad zone id, and starts either the cold-start or the hot-start flow, picked by the config's
 * hotsplash flag. The result arrives later through splashListener, whose callbacks map one-to-one
 * onto the base class's notify methods.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quadatro.DebugLog;

/**
 * 开屏广告
 */
public class AdmobAppOpenAdapter extends BaseSplashAdapter {

    public static final int ADPLAT_ID = 108;

    public AdmobAppOpenAdapter(ViewGroup adsParentView, Context ctx, com.jh.config.SplashAdConfig adzConfig,
                               com.jh.config.AdPlatConfig adPlatConfig, com.jh.listener.SplashStatusListener listener) {
        super(adsParentView, ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if(AdapterUtils.getInstance().isUnderAndroid6()){
            return false;
        }
        // 请求开屏广告
        String[] pids = adPlatConfig.adIdVals.split(",");
        // String.split always returns at least one element, so an empty config gives [""], which
        // the isEmpty check below rejects. For "abc,def" the pid is "abc". The pid is only
        // validated and logged; it is not passed to the manager.
        if(pids.length < 1){
            return false;
        }
        String pid = pids[0];
        log("pid : " + pid);
        if(TextUtils.isEmpty(pid)){
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("开始初始化");
                // The listener is registered before either show call, so load and show events from
                // the manager have somewhere to go.
                AppOpenAdManager.getInstance().setDbtListener(adzConfig.adzId, splashListener);
                int splash = ((com.jh.config.SplashAdConfig) adzConfig).hotsplash;
                // With hotsplash 0 the cold-start splash is shown and 1 picks the hot-start flow
                // with the listener. Any other value makes neither call, though startRequestAd has
                // already returned true.
                if (splash == 0) {
                    AppOpenAdManager.getInstance().showSplashAppOpenAd(ctx);
                } else if (splash == 1) {
                    AppOpenAdManager.getInstance().showHotSplashAppOpenAd(ctx, splashListener);
                }
                log("return true");
            }
        });
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // The manager is told about the timeout first, then isTimeOut is set before finish() runs.
        AppOpenAdManager.getInstance().setrequestTimeOut();
        isTimeOut = true;
        finish();
    }

    private void log(String message) {
        String tag = adPlatConfig.platId + "------Admob AppOpenAd ";
        DebugLog.LogDByDebug(tag + message);
    }

    /**
     * Each callback logs and forwards to one notify method. onAdLoad only logs.
     */
    AppOpenAdManager.SplashListener splashListener = new AppOpenAdManager.SplashListener() {
        @Override
        public void onAdLoad(com.jh.config.SplashAdConfig adzConfig) {
            log("onAdLoad");
        }

        @Override
        public void onReceiveAdSuccess(com.jh.config.SplashAdConfig adzConfig) {
            log("onReceiveAdSuccess");
            notifyRequestAdSuccess();
        }

        @Override
        public void onReceiveAdFailed(com.jh.config.SplashAdConfig adzConfig, String error) {
            log("onReceiveAdFailed");
            // A fixed message is reported, and the error text from the manager is dropped.
            notifyRequestAdFail("请求失败或超时");
        }

        @Override
        public void onShowAd(com.jh.config.SplashAdConfig adzConfig) {
            log("onShowAd");
            notifyShowAd();
        }

        @Override
        public void onClickAd(com.jh.config.SplashAdConfig adzConfig) {
            log("onClickAd");
            notifyClickAd();
        }

        @Override
        public void onCloseAd(com.jh.config.SplashAdConfig adzConfig) {
            log("onCloseAd");
            notifyCloseAd();
        }
    };
}
