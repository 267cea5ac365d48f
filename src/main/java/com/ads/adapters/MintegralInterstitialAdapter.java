/*
 * Loads and shows a full-screen interstitial through the Mintegral SDK's new-interstitial handler.
 * startRequestAd reads the app id, app key and unit id, and starts the SDK through
 * MintegralSdkManager when it is not yet set up. It then reaches loadVideo on the UI thread.
 * loadVideo keeps one handler per adapter and either reports an ad that is already ready or starts
 * a load whose outcome arrives in videoListener. startShowAd puts up a full-screen close overlay
 * and shows the ad, and isShow blocks a second show until the ad closes.
 */
package com.ads.adapters;

import static com.quadatro.DebugLog.LogDByDebug;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatListener;
import com.jh.listener.AdStatusListener;
import com.quadatro.FullScreenViewUtil;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MintegralInterstitialAdapter extends BaseInterstitialAdapter {
    // 渠道ID
    public static final int ADPLAT_ID = 804;
    private static String TAG = "804------Mintegral New Inters ";

    /**
     * True from onAdShow until onAdClose; while true, startShowAd does nothing.
     */
    private boolean isShow = false;
    private MBNewInterstitialHandler interHandler = null;

    public MintegralInterstitialAdapter(Context ctx, AdPlatListener config, AdPlatConfig adPlatConfig,
                                        AdStatusListener listener) {
        super(ctx, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {

        log( " 广告开始");
        // Requests are refused when AdapterUtils reports a system below Android 6.
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return false;
        }

        String[] ids = adPlatConfig.adIdVals.split(",");
        // Three entries are read in the order app id, app key, unit id: "a,k,u" gives appId "a",
        // appKey "k" and unitId "u"; only the unit id is checked for being empty.
        if (ids.length < 3) {
            return false;
        }

        final String appId = ids[0];
        final String appKey = ids[1];
        final String unitId = ids[2];

        log(" unitid: " +   unitId);

        if (TextUtils.isEmpty(unitId)) return false;

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the SDK is set up, requests go straight to loadVideo; before that, loading
                // waits for the init callback.
                if (MintegralSdkManager.getInstance().isInit()) {
                    loadVideo(unitId);
                }else {
                    MintegralSdkManager.getInstance().initSDK(ctx, appId, appKey, new MintegralSdkManager.InitListener() {
                        @Override
                        public void onInitSucceed() {
                            loadVideo(unitId);
                        }
                    });
                }
            }
        });

        return true;
    }

    private void loadVideo(String unitId) {
        // The handler is made on first use and then reused, so its listener is attached once;
        // onShowFail and onFinishClearCache set it to null, so the next call builds a new one.
        if (interHandler == null) {
            interHandler = new MBNewInterstitialHandler(ctx, "", unitId);
            interHandler.setInterstitialVideoListener(videoListener);
        }


        // An ad still ready from an earlier load is reported at once, without loading again.
        if (interHandler.isReady()) {
            log(" loadVideo isReady " );
            notifyRequestAdSuccess();
        } else {
            log("loadVideo noReady" );
            interHandler.load();
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (isShow) return;
        isInterClose = false;
        // A touch on the overlay's close control ends the ad through customCloseAd, the same path
        // the SDK's close callback takes.
        FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
            @Override
            public void onTouchCloseAd() {
                customCloseAd();
            }
        });

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is shown only if the handler still exists and is ready when the UI thread
                // runs this.
                if (interHandler != null && interHandler.isReady()){
                    interHandler.show();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return interHandler != null && interHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (videoListener != null) {
            videoListener = null;
        }
        if (interHandler != null) {
            // The listener is detached from the handler before both references are dropped.
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            log("onLoadCampaignSuccess:" + ids);
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds ids) {
            log("onResourceLoadSuccess 请求成功" + ids);

            // A success from the SDK is checked against isReady and reported as a failure when no
            // ad is actually ready.
            if (interHandler == null || !interHandler.isReady()) {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }else {
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds ids, String errorCode) {
            log("id: " + ids + "onResourceLoadFail 请求失败 errorCode :" + errorCode);
            notifyRequestAdFail(errorCode);
        }

        @Override
        public void onShowFail(MBridgeIds ids, String errorCode) {
            log("id: " + ids + " onShowFail 展示失败" + errorCode);

            // Dropping the handler makes the next loadVideo build a new one; the error is then
            // reported and the ad closed.
            if(interHandler != null){
                interHandler = null;
            }

            notifyShowAdError(0,errorCode);
            customCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("id: " + ids + " onAdShow 展示广告");
            notifyShowAd();
            isShow = true;
        }

        @Override
        public void onAdClicked(MBridgeIds ids) {
            log(" onAdClicked 点击广告" + ids);
            notifyClickAd();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + ids);
            customCloseAd();
            isShow = false;
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log(" onVideoComplete 视频播放完成" + ids);
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log(" ==onEndcardShow==" + ids);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + ids);
        }
    };

    private void log(String msg) {
        // TAG is rebuilt on each call with the current platform id.
        TAG = adPlatConfig.platId + "------Mintegral New Inters ";
        LogDByDebug(TAG+msg);
    }
}
