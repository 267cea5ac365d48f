/*
 * Loads and shows AppLovin interstitials for the ad framework's interstitial adapter base.
 * startRequestAd validates the first configured zone id and the host Activity, initializes the SDK
 * through AppLovinManager if needed, and then calls loadAd. loadAd registers a show listener for
 * that zone and requests the next ad on the UI thread. Load results are passed on through the base
 * notify methods, and a flag lets only the first result per request through. startShowAd adds a
 * full-screen touch-close layer and shows the loaded ad through the manager's dialog, while
 * onResume closes the ad if it still counts as shown two seconds later.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatListener;
import com.jh.listener.AdStatusListener;
import com.quadatro.DebugLog;
import com.quadatro.FullScreenViewUtil;

/**
 * applovin
 */
public class AppLovinInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 657;
    public static final int ADPLAT_ID2 = 658;
    public static final int ADPLAT_ID3 = 659;
    private AppLovinAd interstitialAd;
    /**
     * Set only in adReceived, and cleared at the start of each request and in onFinishClearCache.
     */
    private boolean loaded;
    /**
     * Lets only the first of adReceived or failedToReceiveAd reach the base class per load.
     */
    private boolean mIsCallBack = false;
    /**
     * True between adDisplayed and adHidden; onResume reads it to detect an ad that was left open.
     */
    private boolean isShow = false;

    public AppLovinInterstitialAdapter(Context ctx, AdPlatListener adPlatListener, AdPlatConfig adPlatConfig, AdStatusListener adStatusListener) {
        super(ctx, adPlatListener, adPlatConfig, adStatusListener);
    }

    @Override
    public boolean startRequestAd() {
        // A true result from this AdapterUtils check makes the request fail immediately.
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return false;
        }

        loaded = false;
        isShow = false;

        // Only the first comma-separated id is used, and an empty id fails the request.
        final String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 1) {
            return false;
        }
        final String pid = ids[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in later calls, so it must be an Activity.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }


        if(AppLovinManager.getInstance().isInit()){
            loadAd(pid);
        }else{
            AppLovinManager.getInstance().initSDK(ctx, new AppLovinManager.InitListener() {
                @Override
                public void onInitSucceed() {
                    log("onInitSucceed");
                    loadAd(pid);
                }
            });
        }



        // Returning true only means the request started; success or failure arrives later through
        // the load listener.
        return true;
    }

    private void loadAd(String pid){
        log("loadAd");


        ((Activity) ctx)
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIsCallBack = false;

                        // The show listener is registered for this zone before loading, so the
                        // display, click and hide events of the shown ad reach this adapter.
                        AppLovinManager.getInstance().addShowListener(pid, new AppLovinManager.ShowListener() {
                            @Override
                            public void adDisplayed(AppLovinAd appLovinAd) {
                                isShow = true;
                                log("adDisplayed:"+appLovinAd.getZoneId());
                                notifyShowAd();
                            }

                            @Override
                            public void adClicked(AppLovinAd appLovinAd) {
                                log("adClicked:"+appLovinAd.getZoneId());
                                notifyClickAd();
                            }

                            @Override
                            public void adHidden(AppLovinAd appLovinAd) {
                                isShow = false;
                                log("adHidden:"+appLovinAd.getZoneId());
                                customCloseAd();
                            }
                        });

                        AppLovinSdk.getInstance(ctx).getAdService().loadNextAdForZoneId(pid, new AppLovinAdLoadListener() {
                            @Override
                            public void adReceived(AppLovinAd ad) {
                                //加载成功
                                if (mIsCallBack){
                                    return;
                                }
                                mIsCallBack = true;
                                loaded = true;
                                log("加载成功:"+ad.getZoneId());
                                interstitialAd = ad;
                                log("interstitialAd : " + interstitialAd);
                                notifyRequestAdSuccess();

                            }

                            @Override
                            public void failedToReceiveAd(int errorCode) {
                                //加载失败
                                if (mIsCallBack){
                                    return;
                                }
                                mIsCallBack = true;
                                log("加载失败");
                                notifyRequestAdFail(String.valueOf(errorCode));

                            }
                        });
                    }
                });



    }

    @Override
    public void startShowAd() {
        log("startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        //是否支持所有方式关闭
        isInterClose = false;
        FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
            public void onTouchCloseAd() {
                customCloseAd();
            }
        });

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && loaded) {
                    log("startShowAd interstitialAd : " + interstitialAd);
                    AppLovinManager.getInstance().getDialog(ctx).showAndRender(interstitialAd);
                    // Resets the result guard after showing; this has no effect unless the adapter
                    // is loaded again.
                    mIsCallBack = false;
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null && loaded;
    }

    @Override
    public void onShowDelay() {
        log(" onShowDelay");
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // 释放资源
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        loaded = false;
        isShow = false;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timed-out request is ended through the base class finish.
        finish();
    }

    private void log(final String msg) {
        // The tag includes platId, so logs from the three platform ids can be told apart.
        String logTag = adPlatConfig.platId + "------Applovin Interstitial ";
        DebugLog.LogDByDebug( logTag + msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        log( " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        log(" onResume");

        // new Handler() posts to the calling thread's Looper. If adHidden has not cleared isShow
        // within 2000 ms of resuming, the ad is closed here, and the flag is cleared so this
        // happens once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isShow) {
                    isShow = false;
                    log(" 插屏在onResume中关闭");
                    customCloseAd();
                }
            }
        }, 2000);//2s后仍在展示则关闭

    }

}
