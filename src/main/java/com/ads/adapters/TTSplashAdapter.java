/*
 * Requests an app-open splash ad from the openadsdk SDK and shows it the moment it loads.
 * startRequestAd splits adIdVals into an app id and a placement id, then on the UI thread creates
 * the ad native and loads right away if TTAdManager reports init success, or after 1500 ms if not.
 * The listener reports failure or success, attaches interaction reporting that treats skip and
 * countdown end as a close, and then shows the ad in ctx. A timeout ends through finish(); no ad
 * object is kept, so there is nothing to clear.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppOpenAd;
import com.jh.config.AdPlatConfig;
import com.jh.config.SplashAdConfig;
import com.jh.listener.SplashStatusListener;
import com.quadatro.DebugLog;

public class TTSplashAdapter extends BaseSplashAdapter {

    public static final int ADPLAT_ID = 635;

    /**
     * Static and shared; log rewrites it with adPlatConfig.platId on every call.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Splash ";

    TTAdNative.AppOpenAdListener appOpenAdListener = new TTAdNative.AppOpenAdListener() {
        @Override
        public void onError(int code, String message) {
            // After a timeout, late load results are neither reported nor shown.
            if (isTimeOut) {
                return;
            }
            log("onError " + message);
            // Every error is reported with the same fixed text; the SDK's message only goes to the
            // log.
            notifyRequestAdFail("请求失败或超时");
        }

        @Override
        public void onAppOpenAdLoaded(TTAppOpenAd appOpenAd) {
            if (isTimeOut) {
                return;
            }
            log("onAppOpenAdLoaded");
            // Success is reported before the interaction listener is attached and the ad is shown.
            notifyRequestAdSuccess();
            appOpenAd.setOpenAdInteractionListener(new TTAppOpenAd.AppOpenAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // Only onAdShow checks isTimeOut; click, skip and countdown events are
                    // reported either way.
                    if (isTimeOut) {
                        return;
                    }
                    log("onAdShow");
                    notifyShowAd();
                }

                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    notifyClickAd();
                }

                @Override
                public void onAdSkip() {
                    log("onAdSkip");
                    // Skipping ends the splash the same way as the countdown reaching zero.
                    notifyCloseAd();
                }

                @Override
                public void onAdCountdownToZero() {
                    log("onAdCountdownToZero");
                    notifyCloseAd();
                }
            });
            // The cast requires ctx to be an Activity; the ad is shown as part of the load
            // callback, with no separate show step.
            appOpenAd.showAppOpenAd((Activity) ctx);
        }
    };

    public TTSplashAdapter(ViewGroup viewGroup, Context context, SplashAdConfig splashAdConfig,
            AdPlatConfig adPlatConfig, SplashStatusListener listener) {
        super(viewGroup, context, splashAdConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return false;
        }
        // Expects "appid,pid"; split drops a trailing empty field, so "a1," has one element and is
        // refused.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2)
            return false;
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTAdNative adNative = TTAdManager.getInstance().createAdNative(ctx, appid);
                log("adNative : " + adNative);
                // Init is checked only once; if it has not succeeded, the load runs after 1500 ms
                // without a second check.
                if (TTAdManager.getInstance().isInitSuccess()) {
                    loadSplash(pid, adNative);
                } else {
                    // Created inside runOnUiThread, so this Handler posts to the UI thread's
                    // Looper and the delayed load runs there too.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadSplash(pid, adNative);
                        }
                    }, 1500);
                }
            }
        });
        return true;

    }

    private void loadSplash(String pid, TTAdNative adNative) {
        log("loadSplash : ");
        AdSlot adSlot = getAdSlot(pid);
        // 3000 is passed as the SDK's load timeout, in milliseconds, alongside the shared
        // listener.
        adNative.loadAppOpenAd(adSlot, appOpenAdListener, 3000);
    }

    @Override
    public void onFinishClearCache() {
        // Only logs, because this adapter keeps no ad or listener state to release.
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    /**
     * The slot of the placement id.
     */
    private AdSlot getAdSlot(String codeId) {
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .build();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Splash ";
        DebugLog.LogDByDebug(TAG + msg);
    }
}
