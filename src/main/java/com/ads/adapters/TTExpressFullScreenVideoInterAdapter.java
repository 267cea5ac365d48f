/*
 * Loads and shows an express full-screen video interstitial through the openadsdk SDK.
 * startRequestAd splits adIdVals into an app id and a placement id, then hands TTAdManager a
 * first-load listener: its firstLoad callback loads after 15 seconds, its onFinish callback loads
 * at once, and TTAdManager decides which fires. Each load reports to the shared
 * fullScreenVideoAdListener, which keeps the ad on load and, once the video is cached, sets
 * isloaded, reports success and attaches show, close and click reporting. startShowAd lays a close
 * overlay over the screen and then plays the kept ad. onFinishClearCache drops the listener and
 * the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatListener;
import com.jh.listener.AdStatusListener;
import com.quadatro.DebugLog;
import com.quadatro.FullScreenViewUtil;

public class TTExpressFullScreenVideoInterAdapter extends BaseInterstitialAdapter {

    //TT穿山甲全屏视频插屏
    public static final int ADPLAT_ID = 716;
    public static final boolean IS_VIDEO_INTERS = true;

    /**
     * Static, so all instances share it; log rewrites it with adPlatConfig.platId on every call,
     * so the logged prefix carries the configured platId rather than 716.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Express Full Screen Video Inters ";
    /**
     * Set by onFullScreenVideoAdLoad and cleared by onFinishClearCache; startShowAd plays only
     * when it is non-null.
     */
    private TTFullScreenVideoAd mTTFullVideoAd;
    /**
     * Reset at each request start and by onFinishClearCache; only the cache callback sets it to
     * true.
     */
    private boolean isloaded = false;

    /**
     * One listener instance is passed to every loadAd call; onFinishClearCache sets it to null.
     */
    TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            // isTimeOut comes from the base class; once the request has timed out, late SDK
            // results are dropped so nothing is reported after the timeout has been handled.
            if (isTimeOut) {
                return;
            }
            // The cast requires ctx to be an Activity; results that arrive while it is finishing
            // are not reported.
            if (ctx == null || ((Activity) ctx).isFinishing())
                return;

            // Error code -2 is left out of TTAdManager's failure count; every other code adds to
            // it, which feeds the isFailRequest check in startRequestAd.
            if (code != -2) {
                TTAdManager.getInstance().setFailCount();
            }
            String msg = "paramInt : " + code + " paramString : " + message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing())
                return;
            if (ad == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" ==onFullScreenVideoAdLoad==  ");
            // Success is not reported yet; it waits for onFullScreenVideoCached, which needs this
            // stored ad.
            mTTFullVideoAd = ad;
        }

        @Override
        public void onFullScreenVideoCached() {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing())
                return;
            log(" onFullScreenVideoCached 视频加载成功");
            // A cache callback with no ad kept from the load callback counts as a failed request.
            if (mTTFullVideoAd == null) {
                notifyRequestAdFail(" ==cached failed==");
                return;
            }
            // Set before notifyRequestAdSuccess so that isLoaded() already returns true when the
            // success is reported.
            isloaded = true;
            notifyRequestAdSuccess();
            // Interaction reporting is attached only after caching, so show, close and click
            // events reach the base class only for an ad that was reported loaded.
            mTTFullVideoAd
                    .setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            log(" onAdShow 展示广告");
                            notifyShowAd();
                        }

                        @Override
                        public void onAdClose() {
                            log(" onAdClose 关闭广告");
                            // The SDK's close and a touch on the overlay from startShowAd both end
                            // in customCloseAd.
                            customCloseAd();
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            log(" onAdVideoBarClick 点击下载广告");
                            notifyClickAd();
                        }

                        @Override
                        public void onSkippedVideo() {
                            // Skip and completion only log; this interstitial grants nothing for
                            // finishing the video.
                            log(" ==onSkippedVideo== 点击跳过");
                        }

                        @Override
                        public void onVideoComplete() {
                            log(" ==onVideoComplete==");
                        }
                    });
        }
    };

    public TTExpressFullScreenVideoInterAdapter(Context context,
                                                AdPlatListener config, AdPlatConfig adPlatConfig,
                                                AdStatusListener listener) {
        super(context, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return false;
        }
        isloaded = false;
        // Expects "appid,pid"; for example "a1,p1" gives appid a1 and pid p1, and later fields are
        // ignored. String.split drops trailing empty fields, so "a1," yields one element and the
        // request is refused.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if (ids.length < 2)
            return false;
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        // When TTAdManager reports isFailRequest, for example after error codes counted by
        // onError, the request is refused before any load.
        if (TTAdManager.getInstance().isFailRequest()) {
            return false;
        }
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // Returns true as soon as the listener is registered; the load itself starts later, from
        // whichever callback TTAdManager calls.
        TTAdManager.getInstance().setFirstLoadExpressAdListener(new TTAdManager.FirstLoadListener() {
            @Override
            public void firstLoad() {
                // 15 * 1000 = 15000 ms, so the first load waits 15 seconds before it starts.
                postLoad(appid, pid, 15 * 1000);
            }

            @Override
            public void onFinish() {
                loadAd(appid, pid);
            }
        });
        return true;
    }

    private void postLoad(final String appId, final String pid, int delayMs) {

        // new Handler() binds to the Looper of the calling thread, so firstLoad must run on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd(appId, pid);
            }
        }, delayMs);
    }

    private void loadAd(final String appId, final String pid) {
        log(" loadAd 222");
        // Checked again because the load may run up to 15 seconds after the request was accepted.
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSlot adSlot = getAdSlot(pid);
                TTAdNative adNative = TTAdManager.getInstance().createAdNative(ctx, appId);
                log("adNative : " + adNative);
                // The result arrives on fullScreenVideoAdListener, so its isTimeOut and activity
                // checks apply.
                adNative.loadFullScreenVideoAd(adSlot, fullScreenVideoAdListener);
                // 5 * 1000 = 5000 ms after the load starts, TTAdManager is told through
                // setLoadExpressAd, whatever the load result is by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TTAdManager.getInstance().setLoadExpressAd(ctx);
                    }
                }, 5 * 1000);
            }
        });
    }

    /**
     * The slot of the placement id from loadAd; express size is fixed at 500 x 500.
     */
    private AdSlot getAdSlot(String codeId) {
        return new AdSlot.Builder().setCodeId(codeId).isExpressAd(true).setExpressViewAcceptedSize(500f, 500f).build();
    }

    @Override
    public void startShowAd() {
        log(" ==startShowAd==");
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;

        // Cleared for the new show; both the overlay's touch-close and the SDK's onAdClose go
        // through customCloseAd.
        isInterClose = false;
        // The overlay is added before the ad plays, so it lies beneath the SDK's video.
        FullScreenViewUtil.getInstance(ctx).addFullScreenView(
                new FullScreenViewUtil.FullScreenCloseListener() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTFullVideoAd != null)
                    mTTFullVideoAd.showFullScreenVideoAd((Activity) ctx);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // Cleared first so isLoaded() reports false even before the ad is released.
        isloaded = false;
        if (fullScreenVideoAdListener != null) {
            fullScreenVideoAdListener = null;
        }
        if (mTTFullVideoAd != null) {
            // Detaching the interaction listener keeps later SDK show, close and click events from
            // reaching this adapter.
            mTTFullVideoAd.setFullScreenVideoAdInteractionListener(null);
            mTTFullVideoAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // finish() is the base-class path that ends this request after a timeout.
        finish();
    }

    private void log(String msg) {
        // Rebuilt on every call from the configured platId.
        TAG = adPlatConfig.platId + "------TTAd Express Full Screen Video Inters ";
        DebugLog.LogDByDebug(TAG + msg);
    }
}
