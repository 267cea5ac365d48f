/*
 * Loads and shows an AppLovin rewarded video for the zone given as the first comma-separated id in
 * the platform config. startRequestAd validates that id and the activity, then makes sure the SDK
 * is initialised through AppLovinManager, loading at once or from the init success callback.
 * loadAd creates one incentivized interstitial on the UI thread and preloads it with the shared
 * load listener. startShowAd puts up a full-screen overlay and shows the ad. Every show callback
 * is filtered by comparing the ad's zone id with mPid before it maps onto the base class's notify
 * methods.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.quadatro.DebugLog;
import com.quadatro.FullScreenViewUtil;

import java.util.Map;

public class AppLovinRewardedAdapter extends BaseRewardedAdapter {

    public final static int ADPLAT_ID = 657;
    public final static int ADPLAT_ID2 = 658;
    public final static int ADPLAT_ID3 = 659;
    /**
     * Zone id taken from the config in startRequestAd. Callbacks compare against it so that events
     * for other zones are ignored.
     */
    private String mPid;
    /**
     * Created lazily in loadAd and reused by later preloads until onFinishClearCache drops the
     * reference.
     */
    private AppLovinIncentivizedInterstitial rewardedAd;

    public AppLovinRewardedAdapter(Context context, com.jh.config.AdPlatConfig2 videoConfig,
            com.jh.config.AdPlatConfig adPlatConfig, com.jh.listener.AdRequestConfig requestConfig) {
        super(context, videoConfig, adPlatConfig, requestConfig);
    }

    @Override
    public boolean startRequestAd() {
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return false;
        }

        String[] pids = adPlatConfig.adIdVals.split(",");
        // For "zoneA,zoneB" only "zoneA" is used. A config of "" still passes this check and is
        // rejected by the isEmpty test.
        if (pids.length >= 1) {
            mPid = pids[0];
            log("广告开始 pid : " + mPid);
            if (TextUtils.isEmpty(mPid)) {
                return false;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            // When the SDK is not yet initialised, the load waits for onInitSucceed. Only that
            // success callback is handled here.
            if (AppLovinManager.getInstance().isInit()) {
                loadAd();
            } else {
                AppLovinManager.getInstance().initSDK(ctx, new AppLovinManager.InitListener() {

                    @Override
                    public void onInitSucceed() {
                        log(" onInitSucceed");
                        loadAd();
                    }
                });

            }

            // True means the load is scheduled or waiting for init, not that an ad arrived. The
            // outcome comes later through listener.
            return true;
        }
        return false;
    }

    private void loadAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                log("广告请求 ");
                // The SDK object is built once per zone id. Repeated requests call preload on the
                // same instance.
                if (rewardedAd == null) {
                    rewardedAd = AppLovinIncentivizedInterstitial.create(mPid,
                            AppLovinSdk.getInstance(ctx));
                }
                rewardedAd.preload(listener);
            }
        });
    }

    private AppLovinAdLoadListener listener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            // A received ad for a different zone produces neither success nor failure for this
            // adapter.
            if (mPid.equals(appLovinAd.getZoneId())) {
                log("adReceived:" + appLovinAd.getZoneId());
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            log("failedToReceiveAd");
            // Failures are not filtered by zone. The integer code is passed on in its decimal
            // string form.
            notifyRequestAdFail(String.valueOf(errorCode));
        }
    };

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The close flag is cleared before the overlay is added, so this show starts from a
        // not-closed state.
        isVideoClose = false;
        // The overlay's close touch takes the same customCloseAd path as adHidden below.
        FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
            @Override
            public void onTouchCloseAd() {
                customCloseAd();
            }
        });

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Show happens only when the SDK reports a ready ad. The readiness test matches
                // isLoaded.
                if (rewardedAd != null && rewardedAd.isAdReadyToDisplay()) {
                    // The reward-listener callbacks only log. Completion and reward are reported
                    // from the playback listener instead.
                    rewardedAd.show(ctx, new AppLovinAdRewardListener() {
                                @Override
                                public void userRewardVerified(AppLovinAd appLovinAd,
                                        Map<String, String> map) {
                                    if (mPid.equals(appLovinAd.getZoneId())) {
                                        log("userRewardVerified");
                                    }
                                }

                                @Override
                                public void userOverQuota(AppLovinAd appLovinAd,
                                        Map<String, String> map) {
                                    if (mPid.equals(appLovinAd.getZoneId())) {
                                        log("userOverQuota");
                                    }
                                }

                                @Override
                                public void userRewardRejected(AppLovinAd appLovinAd,
                                        Map<String, String> map) {
                                    if (mPid.equals(appLovinAd.getZoneId())) {
                                        log("userRewardRejected");
                                    }
                                }

                                @Override
                                public void validationRequestFailed(AppLovinAd appLovinAd,
                                        int errorCode) {
                                    if (mPid.equals(appLovinAd.getZoneId())) {
                                        log("validationRequestFailed");
                                    }
                                }
                            },
                            new AppLovinAdVideoPlaybackListener() {
                                @Override
                                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                                    if (mPid.equals(appLovinAd.getZoneId())) {
                                        log("videoPlaybackBegan:" + appLovinAd.getZoneId());
                                    }
                                }

                                @Override
                                public void videoPlaybackEnded(AppLovinAd appLovinAd,
                                        double percentViewed, boolean fullyWatched) {
                                    if (mPid.equals(appLovinAd.getZoneId())) {
                                        log("videoPlaybackEnded:" + appLovinAd.getZoneId());
                                        // Only a video watched to its end completes and rewards.
                                        if (fullyWatched) {
                                            notifyVideoCompleted();
                                            notifyVideoRewarded("");
                                        }
                                    }
                                }
                            },
                            new AppLovinAdDisplayListener() {
                                @Override
                                public void adDisplayed(AppLovinAd appLovinAd) {
                                    if (mPid.equals(appLovinAd.getZoneId())) {
                                        log("adDisplayed:" + appLovinAd.getZoneId());
                                        // Display of the ad, not the start of video playback, is
                                        // what counts as the video starting.
                                        notifyVideoStarted();
                                    }
                                }

                                @Override
                                public void adHidden(AppLovinAd appLovinAd) {
                                    if (mPid.equals(appLovinAd.getZoneId())) {
                                        log("adHidden:" + appLovinAd.getZoneId());
                                        // Hiding the ad ends the show through customCloseAd.
                                        customCloseAd();
                                    }
                                }
                            }, new AppLovinAdClickListener() {
                                @Override
                                public void adClicked(AppLovinAd appLovinAd) {
                                    if (mPid.equals(appLovinAd.getZoneId())) {
                                        log("adClicked:" + appLovinAd.getZoneId());
                                        notifyClickAd();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * 当前广告是否缓存好了
     */
    @Override
    public boolean isLoaded() {
        // False before the first loadAd has run and after onFinishClearCache. Otherwise it depends
        // on the SDK's readiness.
        return rewardedAd != null && rewardedAd.isAdReadyToDisplay();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The ad is only dropped, with no destroy call on the SDK object. The load listener stays
        // for the next request.
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        // Only finish() is called here, and any preload still in flight is not cancelled.
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // The platform id leads each log line so output from several AppLovin ids can be told
        // apart.
        String tag = adPlatConfig.platId + "------Applovin Video ";
        DebugLog.LogDByDebug(tag + msg);
    }

    /**
     * Nothing is forwarded to the SDK on pause or resume.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
