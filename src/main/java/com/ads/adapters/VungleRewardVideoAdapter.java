/*
 * Loads and plays a Vungle rewarded video. startRequestAd splits adIdVals into an app id and a
 * placement id, keeps the placement id in a field, and on the UI thread has VungleManager
 * initialize the SDK, loading that placement once init succeeds. Load and play callbacks report
 * only for events whose id equals the stored placement id; a reward reports completion and then
 * the reward, while the end of play and play errors go through customCloseAd. isLoaded asks the
 * SDK whether the placement can play, so readiness is held by the SDK rather than by a flag here.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatConfig2;
import com.jh.listener.AdRequestConfig;
import com.quadatro.DebugLog;
import com.quadatro.FullScreenViewUtil;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleRewardVideoAdapter extends BaseRewardedAdapter {
    public static final int ADPLAT_ID = 111;
    /**
     * Replaced by each startRequestAd and null before the first one; startShowAd, isLoaded and
     * every callback's id filter read it.
     */
    private String placementId = null;
    public VungleRewardVideoAdapter(Context context, AdPlatConfig2 videoConfig,
            AdPlatConfig adPlatConfig, AdRequestConfig listener) {
        super(context, videoConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return false;
        }
        // Expects "appId,placementId"; "app1,pl1" gives appId app1 and placementId pl1.
        String[] arr = adPlatConfig.adIdVals.split(",");
        if (arr.length < 2)
            return false;
        String appId = arr[0];
        // Assigned before the empty-id check, so even a refused request replaces the stored
        // placement id.
        placementId = arr[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading starts only inside onInitSucceed, after VungleManager reports the SDK
                // ready.
                VungleManager.getInstance().initSDK(appId, new AdapterBase.InitListener() {
                    @Override
                    public void onInitSucceed() {
                        Vungle.loadAd(placementId, new LoadAdCallback() {
                            @Override
                            public void onAdLoad(String id) {
                                // The SDK's callbacks carry a placement id, so events for any
                                // other placement are ignored.
                                if (placementId.equals(id)){
                                    log("onAdLoad 广告加载成功");
                                    notifyRequestAdSuccess();
                                }
                            }

                            @Override
                            public void onError(String id, VungleException e) {
                                if (placementId.equals(id)){
                                    log("onError 广告加载失败:" + e.getLocalizedMessage());
                                    notifyRequestAdFail(e.getLocalizedMessage());
                                }
                            }
                        });
                    }
                });
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        // Cleared for the new show, before the overlay is added.
        isVideoClose = false;
        // The overlay's touch-close goes through customCloseAd, as the play callbacks' end and
        // error do.
        FullScreenViewUtil.getInstance(ctx).addFullScreenView(
                new FullScreenViewUtil.FullScreenCloseListener() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });

        // Play is started only when the SDK reports this placement ready.
        if(Vungle.canPlayAd(placementId)){
            Vungle.playAd(placementId, null, new PlayAdCallback() {

                @Override
                public void onAdStart(String id) {
                    if (placementId.equals(id)) {
                        log("onAdStart 开始播放广告");
                        notifyVideoStarted();
                    }
                }

                @Override
                public void onAdEnd(String id, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                    // This three-argument overload only logs; closing is done by the one-argument
                    // onAdEnd.
                    log("onAdEnd:" + id + " wasSuccessfulView:" + wasSuccessfulView + " wasCallToActionClicked:" + wasCallToActionClicked);
                }

                @Override
                public void onAdEnd(String id) {
                    if (placementId.equals(id)) {
                        log("onAdEnd 关闭广告:" + id);
                        customCloseAd();
                    }
                }

                @Override
                public void onAdClick(String id) {
                    // Clicks are reported without the placement id filter.
                    log("onAdClick:" + id);
                    notifyClickAd();
                }

                @Override
                public void onAdRewarded(String id) {
                    if (placementId.equals(id)) {
                        log("onAdRewarded 播放完成:" + id);
                        // Completion is reported before the reward, and the reward is passed as an
                        // empty string.
                        notifyVideoCompleted();
                        notifyVideoRewarded("");
                    }
                }

                @Override
                public void onAdLeftApplication(String id) {
                    log("onAdLeftApplication:" + id);
                }

                @Override
                public void onError(String id, VungleException e) {
                    if (placementId.equals(id)) {
                        log("onError 播放失败：" + e.getLocalizedMessage());
                        // A play error closes the ad like a normal end; no failure is reported.
                        customCloseAd();
                    }
                }

                @Override
                public void onAdViewed(String id) {
                    log("onAdViewed:" + id);
                }

                @Override
                public void creativeId(String creativeId) {
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK for the stored placement id, not from a field set by the
        // load callback.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        // Only logs.
        log("requestTimeOut 请求超时");
    }

    private void log(String msg) {
        // Built on each call from the configured platId instead of a shared static field.
        String tag = adPlatConfig.platId + "------Vungle Video ";
        DebugLog.LogDByDebug(tag + msg);
    }
}
