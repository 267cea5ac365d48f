/*
 * Connects the Google Mobile Ads SDK to the AdsManagerBase contract. It drives banner, two
 * interstitial slots, rewarded, rewarded-interstitial, native and app-open ads from configs
 * supplied by callers and AdConfigManager, and turns SDK callbacks into server reports and
 * analytics events. Each init method stores its config and listener first and returns early until
 * MobileAds.initialize completes; the completion listener then replays them, and the banner also
 * waits for initInGameFirstSceneLoadEnd. Loaded ads sit in per-type fields guarded by loaded flags
 * that the show methods clear, and close or failure callbacks queue reloads on the Handler made in
 * initApplication, which must run first. The report methods share the canReport flags and
 * clickMap, so request, show and click reports must come in that order for error, completion and
 * click reports to go out.
 */
package com.jh.adsmanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.ReportManager;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ads.adapters.AdapterUtils;
import com.ads.adapters.AppOpenAdManager;
import com.ads.adapters.NativeAdData;
import com.jh.config.AdConfig;
import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig2;
import com.jh.config.AdPlatListener;
import com.jh.config.BannerConfig;
import com.jh.config.SplashAdConfig;
import com.jh.configmanager.AdTypes;
import com.jh.listener.BannerListener;
import com.jh.listener.InterstitialListener;
import com.jh.listener.NativeAdCallback;
import com.jh.listener.SplashListener;
import com.jh.listener.VideoAdListener;
import com.jh.manager.AdConfigManager;
import com.jh.manager.AdReportSender;
import com.quadatro.AdLimitController;
import com.quadatro.ErrorMsgManager;
import com.quadatro.ErrorMsgManager.ErrorInfo;
import com.quadatro.DebugLog;
import com.quadatro.FullScreenViewUtil;
import com.jh.view.BannerContainer;
import com.my.target.common.MyTargetPrivacy;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.ad.AdsManagerTemplateBase;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.CommonConfigReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.net.NetworkChecker;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.PriceFormatter;
import com.tapjoy.Tapjoy;
import com.wedobest.common.statistic.StatisticCounter;
import com.wedobest.common.statistic.StatisticEvents;
import com.wedobest.common.statistic.StatisticHelper;
import com.wedobest.common.statistic.StatisticReporter;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance holds all ad state, so each ad type has a single slot and a new load replaces the
 * previous ad of that type.
 */
public class AdmobAdsManager extends AdsManagerBase {

    /**
     * Created lazily by getInstance; every callback below reads and writes this one instance's
     * fields.
     */
    static AdmobAdsManager instance;
    /**
     * Overwritten by most init and start calls; show methods cast it to Activity, so the latest
     * caller must be an Activity for showing to work.
     */
    private Context mContext;

    /**
     * Written by getAppIdPid on each call and shared by every ad type; callers copy admobPid into
     * their own field right after parsing, because the next type's init overwrites it.
     */
    String admobAppId = null;
    String admobPid = null;
    /**
     * Overlay added once to the Activity content view; it hosts bottomContainer, which hosts
     * mBannerContainer, which hosts the AdView.
     */
    private RelativeLayout parentLayout;
    private RelativeLayout bottomContainer;
    private BannerContainer mBannerContainer;

    /**
     * Recomputes TestDevicesId from the hashed ANDROID_ID on every call, then returns the lazily
     * created singleton; getRequest reads that id only in test mode.
     */
    public static AdsManagerBase getInstance() {
        TestDevicesId = MD5(Settings.Secure.getString(UserApp.curApp().getContentResolver(), Settings.Secure.ANDROID_ID))
                .toUpperCase();
        if (instance == null) {
            synchronized (AdmobAdsManager.class) {
                if (instance == null) {
                    instance = new AdmobAdsManager();
                }
            }
        }
        return instance;
    }
    /**
     * Upper-case hex MD5 of ANDROID_ID, 32 characters, or empty when hashing fails; registered as
     * the test device id when test mode is on.
     */
    public static String TestDevicesId;

    /**
     * Hashes the string's bytes in the platform default charset and writes each of the 16 digest
     * bytes as two lowercase hex digits. A null argument throws inside the try, so it also ends in
     * the empty result.
     */
    private static String MD5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // 0xFF & b maps a signed byte to 0..255, so -1 becomes ff rather than ffffffff;
                // the padding loop then turns 0x0a's single digit a into 0a.
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();

        } catch (Exception e) {
            DebugLog.LogDByDebug("获取MD5值失败，没有获得TestDevicesId");
        }
        return "";
    }

    private String mBannerAdzId;
    private static long ONE_HOUR_TIME = 3600;
    /**
     * Milliseconds. Close-triggered interstitial reloads wait this long, and a failed banner
     * retries after five times this value, 15000 ms.
     */
    private static int TIME_OUT = 3000;
    /**
     * Milliseconds a native request may run before setNativeTimeOut reports a failure.
     */
    private static int NATIVE_TIME_OUT = 30000;
    /**
     * Sent as platformId in every server report, analytics event and purchase report built in this
     * class.
     */
    private static int platformId = 108;
    /**
     * Recorded by the two- and three-argument showBanner overloads.
     */
    private boolean isHighMemorySDK = false;

    /**
     * Creates the Handler used for delayed reloads, banner retries and the native timeout. new
     * Handler() binds to the calling thread's Looper, so this must run on the main thread and
     * before any load that can fail or close.
     */
    @Override
    public void initApplication(Application application) {
        DebugLog.LogDByDebug("Admob initApplication");
        mHandler = new Handler();
    }

    /**
     * Starts SDK initialization asynchronously and, in parallel, sets up the app-open splash;
     * loads for the other ad types wait for the completion listener.
     */
    @Override
    public void initAds(Context context) {
        mContext = context;
        // mContext is set before the base init and before the listener runs, because the listener
        // reads it for GDPR and for replaying stored configs.
        super.initAds(context);
        DebugLog.LogDByDebug("Admob initAds 111");

        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                DebugLog.LogDByDebug("Admob initAds 222");
                // Only logs each mediation adapter's status and latency; nothing below depends on
                // these values.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    DebugLog.LogDByDebug("Admob MobileAds.initialize" + String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
                // Start loading ads here...
                DebugLog.LogDByDebug("Admob 初始化Start loading ads here");

                // Consent is passed to the mediation SDKs only when the request location is in the
                // EEA or unknown; elsewhere setGDPRAllowPersonalAds is not called.
                boolean isRequestLocationInEeaOrUnknown = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(mContext);
                boolean isAllowShowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
                DebugLog.LogDByDebug("Admob 初始化成功 GDPR是否位于欧盟：" + isRequestLocationInEeaOrUnknown + " GDPR是否同意个性化广告：" + isAllowShowPersonalAds);
                if (isRequestLocationInEeaOrUnknown) {
                    setGDPRAllowPersonalAds(isAllowShowPersonalAds);
                }

                // Set before the replays below, because each init method returns early while this
                // flag is false; the replays reuse the config and listener those early calls
                // stored.
                mMobileAdsInit = true;
                // The banner replay only loads. If initBanner already built the AdView while the
                // SDK was starting, this starts its first request; if the first scene has not
                // loaded yet, mBanner is null and nothing happens.
                if (mDAUBannerConfig != null && mDAUBannerListener != null) {
                    loadBanner(context);
                }
                if (mDAUInterstitialConfig != null && mDAUInterstitialListener != null) {
                    initInterstitial(mDAUInterstitialConfig, mContext, mDAUInterstitialListener);
                }
                if (mDAUInterstitialGamePlayConfig != null && mDAUInterstitialGamePlayListener != null) {
                    initGamePlayInterstitial(mDAUInterstitialGamePlayConfig, mContext, mDAUInterstitialGamePlayListener);
                }
                if (mDAUVideoConfig != null && mDAUVideoListener != null) {
                    initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
                }
                if (mDAUInsertVideoConfig != null && mDAUInsertVideoListener != null) {
                    initInsertVideo(mDAUInsertVideoConfig, mContext, mDAUInsertVideoListener);
                }

            }
        });

        // The splash path runs when splash is not disabled or hot splash is configured.
        // initSartAct and the start time run even when canShowSplash refuses, so only the splash
        // request itself is gated.
        if (!AdsManagerTemplateBase.isNoSplash() || CommonConfigReader.getBoolean("ShowHotSplashAd", false)) {
            if(AdConfigManager.getInstance().canShowSplash("")){
                AppOpenAdManager.getInstance().setRequest(getRequest(context));
                AppOpenAdManager.getInstance().initSplash(context, splashAdCallback);
            }
            AppOpenAdManager.getInstance().initSartAct(context);
            splashStartTime = System.currentTimeMillis();
        }
    }

    /**
     * GDPR是否同意个性化广告
     *
     * @param isAllow
     */
    private void setGDPRAllowPersonalAds(boolean isAllow) {

        //Maxads
        if (isAllow) {
            // Passes one consent decision to each mediation SDK in that SDK's own form: booleans
            // for most, "1" or "0" for Tapjoy, and a behavioral or non-behavioral GDPR object for
            // Chartboost.
            AppLovinPrivacySettings.setHasUserConsent(true, mContext);
        } else {
            AppLovinPrivacySettings.setHasUserConsent(false, mContext);
        }

        //Fyber
        if (isAllow) {
            InneractiveAdManager.setGdprConsent(true);
        } else {
            InneractiveAdManager.setGdprConsent(false);
        }

        //ironSource
        if (isAllow) {
            IronSource.setConsent(true);
        } else {
            IronSource.setConsent(false);
        }

        //TapJoy
        if (isAllow) {
            Tapjoy.setUserConsent("1");
        } else {
            Tapjoy.setUserConsent("0");
        }

        //Chartboost
        if (isAllow) {
            Chartboost.addDataUseConsent(mContext, new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
        } else {
            Chartboost.addDataUseConsent(mContext, new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
        }

        //myTarget
        if (isAllow) {
            MyTargetPrivacy.setUserConsent(true);
        } else {
            MyTargetPrivacy.setUserConsent(false);
        }

    }


    /**
     * hotsplash 0 shows the cold-start app-open ad, 1 shows the hot one with splashAdCallback, and
     * any other value shows nothing. The listener is kept so splash failures and closes reach the
     * caller.
     */
    @Override
    public void showSplash(ViewGroup layoutSplash, SplashAdConfig config, Context context, SplashListener splashListener) {
        DebugLog.LogDByDebug("Admob showSplash");
        this.mDAUSplashListener = splashListener;
        if(config.hotsplash==0){
            AppOpenAdManager.getInstance().showSplashAppOpenAd(context);
        }else if(config.hotsplash==1){
            AppOpenAdManager.getInstance().showHotSplashAppOpenAd(context,splashAdCallback);
        }

    }

    @Override
    public void removeSplash(Context context) {
        DebugLog.LogDByDebug("Admob removeSplash");
    }

    /**
     * Re-points mContext at the given activity and calls ErrorMsgManager's init; it loads nothing
     * itself.
     */
    @Override
    public void startRquestAds(Context activity) {
        DebugLog.LogDByDebug("Admob startRquestAds");
        this.mContext = activity;
        ErrorMsgManager.getInstance().init();
    }

    /**
     * Unblocks the banner. initBanner returns early until this flag is set, so the stored config
     * is replayed here with the stored mContext rather than the argument.
     */
    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        DebugLog.LogDByDebug("Admob initInGameFirstSceneLoadEnd");
        isGameFirstSceneLoad = true;
        if (mDAUBannerConfig != null && mDAUBannerListener != null) {
            initBanner(mDAUBannerConfig, mContext, mDAUBannerListener);
        }

    }

    private BannerConfig mDAUBannerConfig;
    private BannerListener mDAUBannerListener;

    /**
     * Stores config and listener even when it returns early, so the first-scene and SDK-init
     * replays can rebuild the banner. Builds the AdView with size, unit id, paid listener and ad
     * listener, then asks loadBanner to request, and loadBanner itself waits for SDK init.
     */
    @Override
    public void initBanner(BannerConfig config, Context context, BannerListener bannerListener) {

        mContext = context;
        this.mDAUBannerConfig = config;
        this.mDAUBannerListener = bannerListener;
        DebugLog.LogDByDebug("初始化AdmobBanner mMobileAdsInit : " + mMobileAdsInit);
        mBannerAdzId = config.adzId;
        if (isGameFirstSceneLoad) {
            DebugLog.LogDByDebug("初始化AdmobBanner");
        } else {
            DebugLog.LogDByDebug("初始化AdmobBanner isGameFirstSceneLoad false");
            return;
        }

        // Created once; the cast needs an Activity, and later initBanner calls reuse the same
        // overlay.
        if(parentLayout==null){
            parentLayout = new RelativeLayout(context);
            ((Activity) context).addContentView(parentLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                DebugLog.LogDByDebug("Admob Banner Loaded");
                // showBanner checks mBannerLoaded. When the game asked to show before loading
                // finished, mGameShowBanner makes the display happen here, at the stored position.
                mBannerLoaded = true;

                if (mGameShowBanner) {
                    DebugLog.LogDByDebug("admob loaded显示Banner");
                    showBanner(mAdPos);
                }

                // Adapter class name of the filled response. Only when it is the AdMob adapter
                // itself are the per-platform request, success and show reports sent; rota reports
                // go out for any mediated adapter.
                mBannerLoadName = "";
                if (mBanner.getResponseInfo() != null) {
                    mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
                }

                DebugLog.LogDByDebug("Admob Banner Loaded name : " + mBannerLoadName);
                if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(config);
                    reportRequestAdScucess(config, bannerStartTime);
                    reportShowAd(config);
                }
                reportRotaRequestAd(config);
                bannerListener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(config, bannerStartTime);
                // Restarts the timer so the next automatic refresh's fill time is measured from
                // this load; mHasBannerClick resets so the new creative can report one click.
                bannerStartTime = System.currentTimeMillis();
                mHasBannerClick = false;
                bannerListener.onShowAd();
                ErrorMsgManager.getInstance().reportAdSuccess();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                mBannerLoaded = false;
                DebugLog.LogDByDebug("Admob Banner FailedToLoad = " + errorCode.getCode());

                // Retries the same AdView after TIME_OUT * 5 = 15000 ms; the null check skips the
                // retry if reSetBannerConfig destroyed the view in the meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBanner != null) {
                            mBanner.loadAd(getRequest(context));
                            bannerStartTime = System.currentTimeMillis();
                        }
                    }
                }, TIME_OUT * 5);

                // reportRequestAd comes before reportRequestAdError because it arms
                // canReportRequestError; in the other order the error event would be dropped.
                reportRequestAd(config);
                reportRotaRequestAd(config);
                reportRotaRequestAdFail(config);
                reportRequestAdError(config, errorCode.getCode(), errorCode.getMessage());
                bannerListener.onReceiveAdFailed("Admob Banner FailedToLoad = " + errorCode.getCode());
                ErrorMsgManager.getInstance().reportErrorMsg(new ErrorInfo(errorCode.getCode(),errorCode.getMessage()));
            }

            @Override
            public void onAdOpened() {
                DebugLog.LogDByDebug("Admob Banner onAdOpened  mHasBannerClick : " + mHasBannerClick);
                // Opened and clicked can both fire for one tap; the shared flag lets only the
                // first of them report and notify the listener for each loaded ad.
                if (!mHasBannerClick) {
                    mHasBannerClick = true;
                    if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(config);
                    }
                    bannerListener.onClickAd();
                }
            }

            @Override
            public void onAdClicked() {
                DebugLog.LogDByDebug("Admob Banner onAdClicked mHasBannerClick : " + mHasBannerClick);
                if (!mHasBannerClick) {
                    mHasBannerClick = true;
                    if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(config);
                    }
                    bannerListener.onClickAd();
                }
            }

            @Override
            public void onAdClosed() {
                DebugLog.LogDByDebug("Admob Banner Closed");
                bannerListener.onCloseAd();
            }

            @Override
            public void onAdImpression() {
                DebugLog.LogDByDebug("Admob Banner onAdImpression");
            }

        };
        // Stops before creating the AdView when the id string is null or splits to nothing,
        // leaving mBanner as it was.
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }
        mBanner = new AdView(context);
        // A paid event with a positive value goes to reportAppPurchase. A price string is reported
        // only for PRECISE values: directly with priceType 1 for the AdMob adapter, otherwise
        // handed to ReportManager under the banner type.
        mBanner.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                DebugLog.LogE(" onPaidEvent Banner micros : " + adValue.getValueMicros());
                if (adValue != null && adValue.getValueMicros() > 0) {
                    AdapterUtils.getInstance().reportAppPurchase(adValue.getValueMicros(), platformId, config.adzCode, mBannerLoadName, adValue.getPrecisionType());

                    String priceStr = PriceFormatter.formatMicros(adValue.getValueMicros());
                    if (adValue.getPrecisionType() == AdValue.PrecisionType.PRECISE) {
                        if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                            reportPrice(config, priceStr, 1);
                        } else {
                            ReportManager.getInstance().putPriceValues(AdTypes.ADS_TYPE_BANNER, priceStr);
                        }
                    }
                }
            }
        });

        DebugLog.LogDByDebug("初始化AdmobBanner mPid " + admobPid);
        // Read right after getAppIdPid because admobPid is shared with every other ad type.
        mBanner.setAdUnitId(admobPid);
        AdSize adSize;
        // Portrait derives the adaptive size from the screen width through getAdSize; see that
        // method for the pixel to dp example.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int widthPixels = CommonUtil.getScreenWidth(mContext);
            DebugLog.LogDByDebug("竖屏初始化AdmobBanner banner容器宽度 " + widthPixels);
            adSize = getAdSize(widthPixels);
            DebugLog.LogDByDebug("initBanner 原始adSize.getHeight ： " + adSize.getHeight());
            DebugLog.LogDByDebug("initBanner 原始adSize.getHeightInPixels ： " + adSize.getHeightInPixels(context));
        } else {
            DebugLog.LogDByDebug("横屏初始化AdmobBanner banner容器宽度 360dp");
            // Landscape uses a fixed 360 dp width, matching the 360 dp container that showBanner
            // builds in landscape.
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
        }

        // Pixel height of the chosen size; showBanner sizes all three containers with it and
        // getBannerHeight returns it.
        mBannerHeight = adSize.getHeightInPixels(context);
        // Size and listener must be set before loadBanner calls loadAd on this view.
        mBanner.setAdSize(adSize);
        mBanner.setAdListener(listener);
        loadBanner(context);
        DebugLog.LogDByDebug("initBanner adSize.getWidth ： " + adSize.getWidth());
        DebugLog.LogDByDebug("initBanner adSize.getHeight ： " + adSize.getHeight());
        DebugLog.LogDByDebug("initBanner mBannerHeight ： " + mBannerHeight);
    }

    /**
     * Rebuilds the banner from the latest banner config: hides and destroys the current AdView,
     * nulls the field so pending retries skip it, then calls initBanner. Does nothing until SDK
     * init and an earlier initBanner have stored a config and listener; a null config from
     * AdConfigManager leaves the banner destroyed.
     */
    private void reSetBannerConfig() {
        DebugLog.LogDByDebug("reSetBannerConfig");
        if (!mMobileAdsInit || mDAUBannerConfig == null || mDAUBannerListener == null) {
            return;
        }
        if (mBanner != null) {
            mBanner.setVisibility(View.GONE);
            mBanner.destroy();
            mBanner = null;
        }
        BannerConfig bannerConfig = (BannerConfig) AdConfigManager.getInstance().getConfig(AdTypes.ADS_TYPE_BANNER);
        if (bannerConfig != null) {
            this.mDAUBannerConfig = bannerConfig;
            initBanner(mDAUBannerConfig, mContext, mDAUBannerListener);
        }
    }
    /**
     * The gate for banner requests: SDK ready, config and listener stored, isUnderAndroid6 false
     * and AdConfigManager allowing banners. Only then is the existing AdView asked to load and the
     * fill timer restarted.
     */
    private void loadBanner(Context context){
        if (!mMobileAdsInit || mDAUBannerConfig == null || mDAUBannerListener == null) {
            return;
        }
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return;
        }
        if (!AdConfigManager.getInstance().canShowBanner()) {
            return;
        }
        if (mBanner != null) {
            mBanner.loadAd(getRequest(context));
            bannerStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Falls back to the base height until initBanner has computed a positive pixel height.
     */
    @Override
    public int getBannerHeight() {
        if (mBannerHeight > 0) {
            return mBannerHeight;
        }
        return super.getBannerHeight();
    }



    /**
     * Converts a pixel width to dp for the anchored adaptive size. Example: 1080 px at density
     * 2.75 gives 392 dp; 2000 px at density 3 first drops to 1536 and gives 512 dp.
     */
    private AdSize getAdSize(int widthPixels) {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        DebugLog.LogDByDebug("初始化AdmobBanner widthPixels " + widthPixels);

        // Width is capped at 1536 px before converting to dp
        int adWidth = (int) ((widthPixels > 1536 ? 1536 : widthPixels) / density);

        DebugLog.LogDByDebug("getAdSize 初始化AdmobBanner density " + density);
        DebugLog.LogDByDebug("getAdSize 初始化AdmobBanner adWidth " + adWidth);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    @Override
    public void setBannerDstY(int dstY) {
        DebugLog.LogDByDebug("Admob setBannerDstY " + dstY);
        // Zero and negative values are both stored as 0.
        if (dstY > 0) {
            mBannerDstY = dstY;
        } else {
            mBannerDstY = 0;
        }
    }

    private int mBannerDstY ;
    private int mBannerHeight ;
    /**
     * Records the memory flag and then behaves exactly like showBanner(gravity).
     */
    @Override
    public void showBanner(int gravity, boolean isHighMemorySDK) {

        this.isHighMemorySDK = isHighMemorySDK;
        showBanner(gravity);
    }
    /**
     * topY is only logged; placement still comes from gravity alone.
     */
    @Override
    public void showBanner(int gravity, boolean isHighMemorySDK, int topY) {

        this.isHighMemorySDK = isHighMemorySDK;

        DebugLog.LogD("showBanner mBannerTopY : " + topY);

        showBanner(gravity);

    }
    /**
     * Static last requested position, 1 by default; onAdLoaded reuses it when showing a banner the
     * game asked for before it loaded.
     */
    private static int mAdPos = 1;
    /**
     * Records position and intent first, so an unloaded banner can appear later from onAdLoaded.
     * Returns without showing when the banner is not loaded, not built, or over the
     * AdLimitController request cap.
     */
    @Override
    public void showBanner(int gravity) {

        DebugLog.LogE("showBanner");
        mAdPos = gravity;
        mGameShowBanner = true;
        if(!mBannerLoaded){
            DebugLog.LogDByDebug("Admob banner没有loaded，延迟显示");
            return;
        }
        if (mBanner == null) {
            DebugLog.LogE("No init Banner");
            return;
        }

        // Position 2 aligns to the top, any other value to the bottom
        int alignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        if (gravity == 2) {
            alignRule = RelativeLayout.ALIGN_PARENT_TOP;
        }

        if (!AdLimitController.getInstance().canBaseConfigReqMaxNum(mDAUBannerConfig)) {
            DebugLog.LogE("受限不展示");
            return;
        }

        // parentLayout is non-null here because initBanner creates it before mBanner, which was
        // checked above. The containers are created once and laid out again on every call, so a
        // later call can move the banner between top and bottom.
        if (bottomContainer == null) {
            bottomContainer = new RelativeLayout(mContext);
            parentLayout.addView(bottomContainer);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBannerHeight);
        lp.addRule(alignRule, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bottomContainer.setLayoutParams(lp);

        LayoutParams bannerContainerLp;
        if (mBannerContainer == null) {
            mBannerContainer = new BannerContainer(mContext);
            bottomContainer.addView(mBannerContainer);
        }

        // Portrait spans the full width; landscape centres a 360 dp box, matching the 360 dp
        // adaptive size chosen in initBanner.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, mBannerHeight);
            bannerContainerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            bannerContainerLp = new LayoutParams(CommonUtil.dip2px(mContext, 360), mBannerHeight);
            bannerContainerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            bannerContainerLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }

        mBannerContainer.setLayoutParams(bannerContainerLp);

        // The AdView is attached only the first time; later calls find it already parented and
        // only resume it.
        ViewGroup parent = (ViewGroup) mBanner.getParent();
        DebugLog.LogD("showBanner parent : " + parent);
        if (parent == null) {
            LayoutParams bannerLp = new LayoutParams(LayoutParams.MATCH_PARENT, mBannerHeight);
            bannerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            bannerLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            mBanner.setLayoutParams(bannerLp);
            mBannerContainer.addView(mBanner );
        }


        // resume undoes the pause from hiddenBanner before the view is made visible again.
        mBanner.resume();

        mBanner.setVisibility(View.VISIBLE);

    }

    /**
     * Clears the intent flag so a banner that finishes loading later stays hidden, and pauses the
     * AdView while it is hidden.
     */
    @Override
    public void hiddenBanner() {
        DebugLog.LogDByDebug("Admob广告隐藏了");
        mGameShowBanner = false;
        if (mBanner != null) {
            mBanner.pause();
            mBanner.setVisibility(View.GONE);
        }
    }

    private boolean mGameShowBanner = false;
    private boolean mBannerLoaded = false;
    private AdView mBanner = null;

    /**
     * Builds the position appended to banner click reports: the container's recorded tap
     * coordinates divided by its width and height, each printed with three decimals, so a fraction
     * of 0.5 prints as 0.500.
     */
    private String getBannerClickPos() {
        int view_width = mBannerContainer.getWidth();
        int view_height = mBannerContainer.getHeight();
        float scale = mContext.getResources().getDisplayMetrics().density;
        DebugLog.LogD("getBannerClickPos width : " + view_width);
        DebugLog.LogD("getBannerClickPos height : " + view_height);
        DebugLog.LogD("getBannerClickPos scale : " + scale);

        float width_x = mBannerContainer.getBanner_X() / mBannerContainer.getWidth();
        float height_y = mBannerContainer.getBanner_Y() / mBannerContainer.getHeight();

        DebugLog.LogD("getBannerClickPos width_x : " + width_x);
        DebugLog.LogD("getBannerClickPos height_y : " + height_y);

        // The separator is set explicitly so locales that write a comma as decimal separator
        // cannot break the comma-separated x,y pair.
        DecimalFormat format = new DecimalFormat("0.000");
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(otherSymbols);

        return format.format(width_x) + "," + format.format(height_y);
    }


    /**
     * Shared by the interstitial reload runnables, the video retries, the banner retry and the
     * native timeout.
     */
    private Handler mHandler;
    //插屏广告
    private AdPlatListener mDAUInterstitialConfig;
    private InterstitialListener mDAUInterstitialListener;
    private InterstitialAd mInterstitialAd = null;
    private String mIntersLoadName;
    /**
     * True once the current interstitial has closed. showInterstitial clears it just before
     * showing, so closeInter runs once per show even though dismissal and the overlay's
     * touch-close can both call it.
     */
    private boolean isInterClose = false;

    /**
     * Stores the config and listener, then loads only when playinters is 0. The pid and a fresh
     * load callback are kept in fields so InterTimeDownRunnable can reload with the same settings.
     */
    @Override
    public void initInterstitial(AdPlatListener config, Context context, InterstitialListener interstitialListener) {
        mContext = context;
        this.mDAUInterstitialConfig = config;
        this.mDAUInterstitialListener = interstitialListener;
        DebugLog.LogDByDebug("初始化Interstitial mMobileAdsInit : " + mMobileAdsInit);
        if (!mMobileAdsInit || mDAUInterstitialConfig == null || mDAUInterstitialListener == null) {
            return;
        }
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return;
        }
        DebugLog.LogDByDebug("Admob Interstitial Loaded config :" + mDAUInterstitialConfig);
        if (mDAUInterstitialConfig.playinters == 0) {
            DebugLog.LogDByDebug("初始化Interstitial");
            if (!getAppIdPid(config.adzUnionIdVals)) {
                return;
            }
            // Copied out of the shared admobPid before any other type's init can overwrite it.
            mInterPid = admobPid;
            mInterAdzId = config.adzId;
            mInterAdLoadListener = createInterAdLoadListener(interstitialListener);
            InterstitialAd.load(context, mInterPid, getRequest(context), mInterAdLoadListener);
            interStartTime = System.currentTimeMillis();
        }

    }

    /**
     * Builds the load callback bound to one listener. On load it wires paid and full-screen
     * callbacks onto the new ad; on failure it reports and queues a reload after 30 s.
     */
    private InterstitialAdLoadCallback createInterAdLoadListener(InterstitialListener adListener) {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // Cancels any reload still queued, from a close or from showInterstitial, so a
                // loaded ad is not followed by a duplicate request.
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }

                DebugLog.LogDByDebug("Admob Interstitial Loaded");
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = ad;
                mIntersLoadName = "";
                if (mInterstitialAd.getResponseInfo() != null) {
                    mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                }

                DebugLog.LogDByDebug("Admob Interstitial Loaded name : " + mIntersLoadName);

                // This flag, not the ad field, tells showInterstitial and isInterstitialReady that
                // an unshown ad is ready.
                mInterload = true;

                adListener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);

                if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialConfig);
                    reportRequestAdScucess(mDAUInterstitialConfig, interStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialConfig);

                ErrorMsgManager.getInstance().reportAdSuccess();

                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        DebugLog.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        if (adValue != null && adValue.getValueMicros() > 0) {
                            AdapterUtils.getInstance().reportAppPurchase(adValue.getValueMicros(), platformId, mDAUInterstitialConfig.adzCode, mIntersLoadName, adValue.getPrecisionType());

                            String priceStr = PriceFormatter.formatMicros(adValue.getValueMicros());
                            if (adValue.getPrecisionType() == AdValue.PrecisionType.PRECISE) {
                                if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportPrice(mDAUInterstitialConfig, priceStr, 1);
                                } else {
                                    ReportManager.getInstance().putPriceValues(AdTypes.ADS_TYPE_INTERS, priceStr);
                                }
                            }
                        }
                    }
                });


                // Show failures are reported only for the AdMob adapter, and at most once per
                // fill, because reportShowAdAdError consumes canReportShowError.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                        DebugLog.LogDByDebug("Admob Interstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportShowAdAdError(mDAUInterstitialConfig, error.getCode(), error.getMessage());
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        DebugLog.LogDByDebug("Admob Interstitial Opened");
                        adListener.onShowAd();

                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            // Show time is kept in whole seconds and only for the AdMob adapter,
                            // since only then does closeInter report the open duration.
                            intersShowTime = System.currentTimeMillis() / 1000L;
                            reportShowAd(mDAUInterstitialConfig);
                        }
                        reportPlatformBack(mDAUInterstitialConfig);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        DebugLog.LogDByDebug("Admob Interstitial Closed");
                        closeInter();
                    }

                    @Override
                    public void onAdImpression() {
                        DebugLog.LogDByDebug("Admob Interstitial onAdImpression");
                    }

                    @Override
                    public void onAdClicked() {
                        DebugLog.LogDByDebug("Admob Interstitial onAdClicked");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportClickAd(mDAUInterstitialConfig);
                        }
                        adListener.onClickAd();
                    }

                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }

                DebugLog.LogDByDebug("Admob Interstitial FailedToLoad = " + loadAdError.getCode());

                adListener.onReceiveAdFailed("Admob Interstitial FailedToLoad = " + loadAdError.getCode());

                reportRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdFail(mDAUInterstitialConfig);
                reportRequestAdError(mDAUInterstitialConfig, loadAdError.getCode(), loadAdError.getMessage());
                // Sets isInterWaitLoad and queues a reload after DELAY_TIME, 30 s;
                // showInterstitial can pull that reload forward.
                reloadInters();
                ErrorMsgManager.getInstance().reportErrorMsg(new ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
            }
        };
    }

    /**
     * Records the close time used for the 2 s show cooldown, notifies the listener, queues a
     * reload after 3 s and removes the overlay. For the AdMob adapter it reports how long the ad
     * was open: shown at 1000 s and closed at 1007 s gives 7. Zeroing intersShowTime stops a
     * second report.
     */
    private void closeInter() {
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialListener.onCloseAd();
        reloadCloseInters();
        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
            long nowSeconds = System.currentTimeMillis() / 1000;
            int closeTime = (int) (nowSeconds - intersShowTime);
            DebugLog.LogDByDebug("Admob Interstitial Closed closeTime : " + closeTime);
            DebugLog.LogDByDebug("Admob Interstitial Closed intersShowTime : " + intersShowTime);
            // An intersShowTime of 0 means no show was recorded; that case and a negative
            // difference both skip the report.
            if (intersShowTime != 0 && closeTime >= 0) {
                intersShowTime = 0;
                reportIntersClose(mDAUInterstitialConfig, closeTime);
            }
        }

        FullScreenViewUtil.getInstance(mContext).removeFullScreenView();
    }

    //插屏广告
    private AdPlatListener mDAUInterstitialGamePlayConfig;
    private InterstitialListener mDAUInterstitialGamePlayListener;
    private InterstitialAd mInterstitialAdGamePlay = null;
    private String mGamePlayIntersLoadName;
    private boolean isGamePlayInterClose = false;

    /**
     * Same flow as initInterstitial for the slot whose playinters is 3, with its own pid,
     * callback, runnable and flags, so both interstitials can be loaded at once.
     */
    @Override
    public void initGamePlayInterstitial(AdPlatListener config, Context context, InterstitialListener interstitialListener) {
        this.mContext = context;
        this.mDAUInterstitialGamePlayConfig = config;
        this.mDAUInterstitialGamePlayListener = interstitialListener;
        if (!mMobileAdsInit || mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null) {
            return;
        }
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return;
        }
        if (mDAUInterstitialGamePlayConfig.playinters == 3) { // 游戏位
            if (!getAppIdPid(config.adzUnionIdVals)) {
                return;
            }
            mGamePlayInterPid = admobPid;
            mInterGamePlayAdzId = config.adzId;
            mGamePlayInterAdLoadListener = createGamePlayInterAdLoadListener(interstitialListener);
            InterstitialAd.load(context, mGamePlayInterPid, getRequest(context), mGamePlayInterAdLoadListener);
            interGamePlayStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Mirror of createInterAdLoadListener for the game-play slot; it cancels and queues
     * InterTimeDownRunnableGamePlay instead of the normal slot's runnable.
     */
    private InterstitialAdLoadCallback createGamePlayInterAdLoadListener(InterstitialListener adListener) {

        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                DebugLog.LogDByDebug("Admob GamePlayInterstitial Loaded");
                // The mInterstitialAdGamePlay reference will be null until
                // an ad is loaded.
                mInterstitialAdGamePlay = ad;
                mGamePlayIntersLoadName = "";
                if (mInterstitialAdGamePlay.getResponseInfo() != null) {
                    mGamePlayIntersLoadName = mInterstitialAdGamePlay.getResponseInfo().getMediationAdapterClassName();
                }
                DebugLog.LogDByDebug("Admob GamePlayInterstitial Loaded name : " + mGamePlayIntersLoadName);
                mInterGamePlayload = true;
                adListener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRequestAdScucess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                ErrorMsgManager.getInstance().reportAdSuccess();
                mInterstitialAdGamePlay.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        DebugLog.LogE(" onPaidEvent mGamePlayInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        if (adValue != null && adValue.getValueMicros() > 0) {
                            AdapterUtils.getInstance().reportAppPurchase(adValue.getValueMicros(), platformId, mDAUInterstitialGamePlayConfig.adzCode, mGamePlayIntersLoadName, adValue.getPrecisionType());

                            String priceStr = PriceFormatter.formatMicros(adValue.getValueMicros());
                            if (adValue.getPrecisionType() == AdValue.PrecisionType.PRECISE) {
                                if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportPrice(mDAUInterstitialGamePlayConfig, priceStr, 1);
                                } else {
                                    // Game-play prices are filed under the same interstitial type
                                    // as the normal slot.
                                    ReportManager.getInstance().putPriceValues(AdTypes.ADS_TYPE_INTERS, priceStr);
                                }
                            }
                        }
                    }
                });

                mInterstitialAdGamePlay.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                        DebugLog.LogDByDebug("Admob GamePlayInterstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportShowAdAdError(mDAUInterstitialGamePlayConfig, error.getCode(), error.getMessage());
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        DebugLog.LogDByDebug("Admob GamePlayInterstitial Opened");
                        adListener.onShowAd();

                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            gamePlayIntersShowTime = System.currentTimeMillis() / 1000L;
                            reportShowAd(mDAUInterstitialGamePlayConfig);
                        }

                        reportPlatformBack(mDAUInterstitialGamePlayConfig);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        DebugLog.LogDByDebug("Admob GamePlayInterstitial Closed");
                        closeGamePlayInter();

                    }

                    @Override
                    public void onAdImpression() {
                        DebugLog.LogDByDebug("Admob GamePlayInterstitial onAdImpression");
                    }

                    @Override
                    public void onAdClicked() {
                        DebugLog.LogDByDebug("Admob GamePlayInterstitial onAdClicked");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportClickAd(mDAUInterstitialGamePlayConfig);
                        }
                        adListener.onClickAd();
                    }

                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }

                DebugLog.LogDByDebug("Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
                adListener.onReceiveAdFailed("Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());

                reportRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAdFail(mDAUInterstitialGamePlayConfig);
                reportRequestAdError(mDAUInterstitialGamePlayConfig, loadAdError.getCode(), loadAdError.getMessage());

                reloadIntersGamePlay();
                ErrorMsgManager.getInstance().reportErrorMsg(new ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
            }
        };
    }

    /**
     * Mirrors closeInter but writes the same mIntersCloseTime, so closing either interstitial
     * blocks both show methods for 2 s.
     */
    private void closeGamePlayInter() {
        if (isGamePlayInterClose) {
            return;
        }
        isGamePlayInterClose = true;
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialGamePlayListener.onCloseAd();
        reloadCloseIntersGamePlay();
        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
            long nowSeconds = System.currentTimeMillis() / 1000;
            int closeTime = (int) (nowSeconds - gamePlayIntersShowTime);
            DebugLog.LogDByDebug("Admob GamePlayInterstitial Closed closeTime : " + closeTime);
            DebugLog.LogDByDebug("Admob GamePlayInterstitial Closed intersShowTime : " + gamePlayIntersShowTime);
            if (gamePlayIntersShowTime != 0 && closeTime >= 0) {
                gamePlayIntersShowTime = 0;
                reportIntersClose(mDAUInterstitialGamePlayConfig, closeTime);
            }
        }

        FullScreenViewUtil.getInstance(mContext).removeFullScreenView();
    }

    /**
     * Set when a failure reload is queued and cleared when it runs; lets a show request fire that
     * reload at once instead of waiting 30 s.
     */
    private boolean isInterWaitLoad = false;
    private boolean isInterGamePlayWaitLoad = false;
    /**
     * Millisecond timestamp of the last close in either interstitial slot; 0 before any close,
     * which never blocks a show.
     */
    private long mIntersCloseTime;
    private long intersShowTime = 0L;
    private long gamePlayIntersShowTime = 0L;

    private void reloadInters() {
        isInterWaitLoad = true;
        mHandler.postDelayed(InterTimeDownRunnable, DELAY_TIME);

    }

    /**
     * Close reloads wait TIME_OUT, 3 s, and leave isInterWaitLoad unchanged, so a show during that
     * wait does not bring this reload forward.
     */
    private void reloadCloseInters() {
        mHandler.postDelayed(InterTimeDownRunnable, TIME_OUT);
    }

    private void reloadIntersGamePlay() {
        isInterGamePlayWaitLoad = true;
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, DELAY_TIME);

    }

    private void reloadCloseIntersGamePlay() {
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, TIME_OUT);

    }

    /**
     * A single shared instance, so removeCallbacks can cancel it. It loads nothing when the pid or
     * callback is missing, as after loadInterstitial dropped the callback for a config whose
     * playinters is not 0.
     */
    private Runnable InterTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            DebugLog.LogDByDebug("InterTimeDownRunnable run");
            isInterWaitLoad = false;
            if (mInterPid != null && mInterAdLoadListener != null) {
                InterstitialAd.load(mContext, mInterPid, getRequest(mContext), mInterAdLoadListener);
                interStartTime = System.currentTimeMillis();
            }
        }
    };
    private Runnable InterTimeDownRunnableGamePlay = new Runnable() {
        @Override
        public void run() {
            DebugLog.LogDByDebug("InterTimeDownRunnableGamePlay run");
            isInterGamePlayWaitLoad = false;
            if (mGamePlayInterPid != null && mGamePlayInterAdLoadListener != null) {
                InterstitialAd.load(mContext, mGamePlayInterPid, getRequest(mContext), mGamePlayInterAdLoadListener);
                interGamePlayStartTime = System.currentTimeMillis();
            }
        }
    };


    /**
     * Posts a fresh initVideo with the stored config, listener and context. Each call posts a new
     * Runnable, so these retries cannot be cancelled through removeCallbacks.
     */
    private void reloadVideoDelay(long delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DebugLog.LogDByDebug("reloadVideoDelay  initVideo: ");
                initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
            }
        }, delayMillis);
    }

    private void reloadInsertVideoDelay(long delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DebugLog.LogDByDebug("reloadInsertVideoDelay  initInsertVideo: ");
                initInsertVideo(mDAUInsertVideoConfig, mContext, mDAUInsertVideoListener);
            }
        }, delayMillis);
    }

    /**
     * Replaces the stored config with AdConfigManager's current one for slot 0 and reloads through
     * initInterstitial. The old callback is dropped first, so a pending InterTimeDownRunnable
     * loads nothing unless initInterstitial creates a new one.
     */
    @Override
    public void loadInterstitial() {
        DebugLog.LogDByDebug("loadInterstitial");
        if (!mMobileAdsInit || mDAUInterstitialConfig == null || mDAUInterstitialListener == null) {
            return;
        }
        if (mInterAdLoadListener != null) {
            mInterAdLoadListener = null;
        }
        this.mDAUInterstitialConfig = AdConfigManager.getInstance().getIntersConfig(AdTypes.ADS_TYPE_INTERS, 0);
        initInterstitial(mDAUInterstitialConfig, mContext, mDAUInterstitialListener);
    }


    /**
     * Same as loadInterstitial, for slot 3 and the game-play fields.
     */
    @Override
    public void loadGamePlayInterstitial() {
        if (!mMobileAdsInit || mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null) {
            return;
        }
        if (mGamePlayInterAdLoadListener != null) {
            mGamePlayInterAdLoadListener = null;
        }
        this.mDAUInterstitialGamePlayConfig = AdConfigManager.getInstance().getIntersConfig(AdTypes.ADS_TYPE_INTERS, 3);
        initGamePlayInterstitial(mDAUInterstitialGamePlayConfig, mContext, mDAUInterstitialGamePlayListener);

    }

    private boolean mInterload = false;
    private boolean mInterGamePlayload = false;

    /**
     * Ignores calls within 2000 ms of the last close of either interstitial. The request report
     * goes out before the readiness check, so it counts every attempt that passes the first
     * guards, ready or not.
     */
    @Override
    public void showInterstitial(String position) {
        if (System.currentTimeMillis() - mIntersCloseTime < 2000) {
            return;
        }

        if (mDAUInterstitialConfig == null) {
            return;
        }
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return;
        }
        reportPlatformRequest(mDAUInterstitialConfig);
        if (mInterload && mInterstitialAd != null) {
            DebugLog.LogDByDebug("mInterstitialAd show");
            // The overlay gives a second route to closeInter; isInterClose is cleared right before
            // show so that whichever route comes first closes the ad once.
            FullScreenViewUtil.getInstance(mContext).addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
                @Override
                public void onTouchCloseAd() {
                    closeInter();
                }
            });
            isInterClose = false;
            mInterstitialAd.show((Activity) mContext);
            // Cleared right after show so the same ad is never shown twice; a new one must load
            // first.
            mInterload = false;

        } else {
            DebugLog.LogDByDebug("admob The interstitial wasn't loaded yet. isInterWaitLoad : " + isInterWaitLoad);
            // If a failure reload is still waiting out its 30 s, run it now so a later call has a
            // better chance of finding a loaded ad.
            if (isInterWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnable);
                mHandler.postDelayed(InterTimeDownRunnable, 0);
            }
        }
    }

    @Override
    public void showGamePlayInterstitial(String position) {
        // Same cooldown, reports and overlay handling as showInterstitial, using the game-play
        // slot's fields.
        if (System.currentTimeMillis() - mIntersCloseTime < 2000) {
            return;
        }
        if (mDAUInterstitialGamePlayConfig == null) {
            return;
        }
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return;
        }
        reportPlatformRequest(mDAUInterstitialGamePlayConfig);
        if (mInterGamePlayload && mInterstitialAdGamePlay != null) {
            DebugLog.LogDByDebug("mGamePlayInterstitialAd show");
            FullScreenViewUtil.getInstance(mContext).addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
                @Override
                public void onTouchCloseAd() {
                    closeGamePlayInter();
                }
            });
            isGamePlayInterClose = false;
            mInterstitialAdGamePlay.show((Activity) mContext);
            mInterGamePlayload = false;
        } else {
            DebugLog.LogDByDebug("admob The Game Play interstitial wasn't loaded yet. isInterWaitLoad : " + isInterGamePlayWaitLoad);
            if (isInterGamePlayWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                mHandler.postDelayed(InterTimeDownRunnableGamePlay, 0);
            }
        }
    }


    /**
     * The position is ignored; readiness is the loaded flag alone, which showInterstitial clears.
     */
    @Override
    public boolean isInterstitialReady(String position) {
        return mInterload;
    }

    @Override
    public boolean isGamePlayInterstitialReady(String position) {
        return mInterGamePlayload;
    }

    //视频广告
    private AdPlatConfig2 mDAUVideoConfig;
    private VideoAdListener mDAUVideoListener;
    private RewardedAd mVideoAd = null;
    private boolean mVideoLoaded = false;
    private String mVideoPid = "";
    /**
     * canReportVideoCompleted is set by each reportShowAd and consumed by reportVideoCompleted.
     * The other two are armed by the request and success reports and consumed by the matching
     * error reports, so each arming allows one error event.
     */
    protected boolean canReportVideoCompleted = false;
    protected boolean canReportRequestError = false;
    protected boolean canReportShowError = false;
    private String mVideoLoadName;

    /**
     * Stores config and listener, then loads a rewarded ad with the shared videoLoadCallback. It
     * is also the reload path after a close and after a failure, so mVideoLoaded is cleared before
     * each request.
     */
    @Override
    public void initVideo(AdPlatConfig2 config, Context context, VideoAdListener videoListener) {
        this.mContext = context;
        this.mDAUVideoConfig = config;
        this.mDAUVideoListener = videoListener;
        DebugLog.LogDByDebug("initVideo mMobileAdsInit : " + mMobileAdsInit);
        if (!mMobileAdsInit || mDAUVideoConfig == null || mDAUVideoListener == null) {
            return;
        }
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return;
        }
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }
        mVideoAdzId = config.adzId;
        DebugLog.LogDByDebug("initVideo");
        mVideoPid = admobPid;
        mVideoLoaded = false;
        RewardedAd.load(context, mVideoPid, getRequest(context), videoLoadCallback);
        videoStartTime = System.currentTimeMillis();
    }

    /**
     * One callback object serves every rewarded load; on success it attaches paid and full-screen
     * callbacks to the newly loaded ad.
     */
    RewardedAdLoadCallback videoLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            mVideoLoaded = false;
            DebugLog.LogDByDebug("onRewardedAdFailedToLoad = " + adError.getCode());
            mDAUVideoListener.onVideoAdFailedToLoad("onRewardedAdFailedToLoad = " + adError.getCode());

            // Queues the next attempt before reporting; reloadVideoForFailed chooses between the 5
            // s and 60 s delays.
            reloadVideoForFailed();
            reportRequestAd(mDAUVideoConfig);
            reportRotaRequestAd(mDAUVideoConfig);
            reportRotaRequestAdFail(mDAUVideoConfig);
            reportRequestAdError(mDAUVideoConfig, adError.getCode(), adError.getMessage());
            // Handle the error.
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorInfo(adError.getCode(),adError.getMessage()));
        }

        @Override
        public void onAdLoaded(@NonNull RewardedAd ad) {
            mVideoLoaded = true;
            DebugLog.LogDByDebug("admob onRewardedAdLoaded");

            mVideoAd = ad;
            mVideoLoadName = "";
            if(mVideoAd.getResponseInfo()!=null){
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
            }
            DebugLog.LogDByDebug("Admob Video Loaded name : " + mVideoLoadName);
            mDAUVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
            if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                reportRequestAd(mDAUVideoConfig);
                reportRequestAdScucess(mDAUVideoConfig, videoStartTime);
            }
            reportRotaRequestAd(mDAUVideoConfig);
            ErrorMsgManager.getInstance().reportAdSuccess();

            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    DebugLog.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue != null && adValue.getValueMicros() > 0) {
                        AdapterUtils.getInstance().reportAppPurchase(adValue.getValueMicros(), platformId, mDAUVideoConfig.adzCode, mVideoLoadName, adValue.getPrecisionType());

                        String priceStr = PriceFormatter.formatMicros(adValue.getValueMicros());
                        if (adValue.getPrecisionType() == AdValue.PrecisionType.PRECISE) {
                            if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(mDAUVideoConfig, priceStr, 1);
                            } else {
                                // Rewarded prices from mediated adapters go under the video type,
                                // as rewarded-interstitial prices also do.
                                ReportManager.getInstance().putPriceValues(AdTypes.ADS_TYPE_VIDEO, priceStr);
                            }
                        }
                    }
                }
            });

            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    DebugLog.LogDByDebug("admob onRewardedAdFailedToShow error : " + adError.getCode());
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    DebugLog.LogDByDebug("admob onRewardedAdOpened");
                    mDAUVideoListener.onVideoStarted();
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAd(mDAUVideoConfig);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    DebugLog.LogDByDebug("admob onRewardedAdClosed");
                    closeVideo();
                }


                @Override
                public void onAdImpression() {
                    DebugLog.LogDByDebug("admob onRewardedAd onAdImpression");
                }

                @Override
                public void onAdClicked() {
                    DebugLog.LogDByDebug("admob onRewardedAd Clicked");
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUVideoConfig);
                    }
                    mDAUVideoListener.onVideoAdClick();
                }
            });

        }
    };

    /**
     * Runs once per show through isVideoClose. onVideoCompleted fires on every close, but the
     * completion report needs the reward callback to have set mVideoComplete, the AdMob adapter,
     * and canReportVideoCompleted still armed by the show report. It then starts the next load at
     * once and removes the overlay.
     */
    private void closeVideo() {
        if (isVideoClose) {
            return;
        }
        isVideoClose = true;
        mDAUVideoListener.onVideoCompleted();
        if (mVideoComplete) {
            if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                reportVideoCompleted(mDAUVideoConfig);
            }
        }
        mVideoLoaded = false;
        mDAUVideoListener.onVideoAdClosed();

        DebugLog.LogDByDebug("admob onRewardedAdClosed  initVideo: ");
        initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);

        FullScreenViewUtil.getInstance(mContext).removeFullScreenView();
    }

    private boolean isVideoClose = false;
    private boolean isGameFirstSceneLoad = false;


    /**
     * Refreshes the config from AdConfigManager for slot 0 and reloads; needs an earlier initVideo
     * to have stored a config and listener.
     */
    @Override
    public void loadVideo() {
        DebugLog.LogDByDebug("loadVideo");
        if (!mMobileAdsInit || mDAUVideoConfig == null || mDAUVideoListener == null) {
            return;
        }
        this.mDAUVideoConfig = AdConfigManager.getInstance().getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 0);
        initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);

    }

    private boolean mVideoComplete = false;

    /**
     * Reports a failure to the listener when nothing is loaded, returns silently when the activity
     * is finishing, and otherwise shows on the UI thread. The reward listener sets mVideoComplete,
     * which closeVideo reads to decide on the completion report.
     */
    @Override
    public void showVideo() {
        if (mVideoAd == null || !mVideoLoaded) {
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdFailedToLoad("播放失败");
            }
            return;
        }
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before show so a reward from an earlier show cannot count for this one.
                mVideoComplete = false;
                FullScreenViewUtil.getInstance(mContext).addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
                    @Override
                    public void onTouchCloseAd() {
                        closeVideo();
                    }
                });
                isVideoClose = false;
                mVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem item) {
                        DebugLog.LogDByDebug("admob onUserEarnedReward");
                        mDAUVideoListener.onVideoRewarded(item.getType());
                        mVideoComplete = true;
                    }
                });

                // Cleared right after show so isVideoReady turns false while the ad is on screen.
                mVideoLoaded = false;
            }
        });
    }

    /**
     * False until the first rewarded ad ever loads; afterwards it follows mVideoLoaded, which show
     * and close clear and onAdLoaded sets.
     */
    @Override
    public boolean isVideoReady() {
        if (mVideoAd == null) {
            DebugLog.LogE("No init Video");
            return false;
        }
        return mVideoLoaded;
    }

    //插入广告
    private AdPlatConfig2 mDAUInsertVideoConfig;
    private VideoAdListener mDAUInsertVideoListener;
    private RewardedInterstitialAd mInsertVideoAd = null;
    private boolean mInsertVideoLoaded = false;
    private String mInsertVideoPid = "";
    private String mInsertVideoLoadName;

    /**
     * Rewarded-interstitial twin of initVideo, with its own pid, flags and shared
     * insertVideoLoadCallback.
     */
    @Override
    public void initInsertVideo(AdPlatConfig2 config, Context context, VideoAdListener videoListener) {
        this.mContext = context;
        this.mDAUInsertVideoConfig = config;
        this.mDAUInsertVideoListener = videoListener;
        DebugLog.LogDByDebug("initInsertVideo mMobileAdsInit : " + mMobileAdsInit);
        if (!mMobileAdsInit || mDAUInsertVideoConfig == null || mDAUInsertVideoListener == null) {
            return;
        }
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return;
        }
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }
        mInsertVideoAdzId = config.adzId;
        DebugLog.LogDByDebug("initInsertVideo");
        mInsertVideoPid = admobPid;
        mInsertVideoLoaded = false;
        RewardedInterstitialAd.load(context, mInsertVideoPid, getRequest(context), insertVideoLoadCallback);
        videoInterStartTime = System.currentTimeMillis();
    }

    RewardedInterstitialAdLoadCallback insertVideoLoadCallback = new RewardedInterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            mInsertVideoLoaded = false;
            DebugLog.LogDByDebug("InsertVideo AdFailedToLoad = " + adError.getCode());
            mDAUInsertVideoListener.onVideoAdFailedToLoad("InsertVideo AdFailedToLoad = " + adError.getCode());

            // Uses its own retry counter, so rewarded and rewarded-interstitial back-offs run
            // independently.
            reloadInsertVideoForFailed();
            reportRequestAd(mDAUInsertVideoConfig);
            reportRotaRequestAd(mDAUInsertVideoConfig);
            reportRotaRequestAdFail(mDAUInsertVideoConfig);
            reportRequestAdError(mDAUInsertVideoConfig, adError.getCode(), adError.getMessage());
            // Handle the error.
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorInfo(adError.getCode(),adError.getMessage()));
        }

        @Override
        public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
            mInsertVideoLoaded = true;
            DebugLog.LogDByDebug("admob onInsertVideoAdLoaded");

            mInsertVideoAd = ad;

            mInsertVideoLoadName = "";
            if(mInsertVideoAd.getResponseInfo()!=null){
                mInsertVideoLoadName = mInsertVideoAd.getResponseInfo().getMediationAdapterClassName();
            }
            DebugLog.LogDByDebug("Admob Insert Video Loaded name : " + mInsertVideoLoadName);
            mDAUInsertVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUInsertVideoConfig, videoInterStartTime);
            if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                reportRequestAd(mDAUInsertVideoConfig);
                reportRequestAdScucess(mDAUInsertVideoConfig, videoInterStartTime);
            }
            reportRotaRequestAd(mDAUInsertVideoConfig);
            ErrorMsgManager.getInstance().reportAdSuccess();

            mInsertVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    DebugLog.LogE(" onPaidEvent mInsertVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue != null && adValue.getValueMicros() > 0) {
                        AdapterUtils.getInstance().reportAppPurchase(adValue.getValueMicros(), platformId, mDAUInsertVideoConfig.adzCode, mInsertVideoLoadName, adValue.getPrecisionType());

                        String priceStr = PriceFormatter.formatMicros(adValue.getValueMicros());
                        if (adValue.getPrecisionType() == AdValue.PrecisionType.PRECISE) {
                            if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(mDAUInsertVideoConfig, priceStr, 1);
                            } else {
                                ReportManager.getInstance().putPriceValues(AdTypes.ADS_TYPE_VIDEO, priceStr);
                            }
                        }
                    }
                }
            });

            mInsertVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    DebugLog.LogDByDebug("admob InsertVideo FailedToShow error : " + adError.getCode());
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUInsertVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    DebugLog.LogDByDebug("admob InsertVideo AdOpened");
                    mDAUInsertVideoListener.onVideoStarted();
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAd(mDAUInsertVideoConfig);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    DebugLog.LogDByDebug("admob InsertVideo AdClosed");
                    closeInsertVideo();
                }

                @Override
                public void onAdImpression() {
                    DebugLog.LogDByDebug("admob InsertVideo onAdImpression");
                }

                @Override
                public void onAdClicked() {
                    DebugLog.LogDByDebug("admob InsertVideo Clicked");
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUInsertVideoConfig);
                    }
                    mDAUInsertVideoListener.onVideoAdClick();
                }
            });


        }
    };

    /**
     * Mirror of closeVideo for the rewarded-interstitial slot; canReportVideoCompleted is shared
     * with the rewarded slot, so whichever show reported last arms the completion report.
     */
    private void closeInsertVideo() {
        if (isInsertVideoClose) {
            return;
        }
        isInsertVideoClose = true;
        mDAUInsertVideoListener.onVideoCompleted();
        if (mInsertVideoComplete) {
            if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                reportVideoCompleted(mDAUInsertVideoConfig);

            }
        }
        mInsertVideoLoaded = false;
        mDAUInsertVideoListener.onVideoAdClosed();

        DebugLog.LogDByDebug("admob InsertVideo AdClosed  initVideo: ");
        initInsertVideo(mDAUInsertVideoConfig, mContext, mDAUInsertVideoListener);

        FullScreenViewUtil.getInstance(mContext).removeFullScreenView();
    }

    private boolean isInsertVideoClose = false;
    private boolean mInsertVideoComplete = false;

    /**
     * Unlike loadVideo, this keeps the current config and reuses the pid saved by an earlier
     * initInsertVideo; it does nothing while an ad is ready or before that first init.
     */
    @Override
    public void loadInsertVideo() {
        DebugLog.LogDByDebug("loadInsertVideo isInsertVideoReady() : " + isInsertVideoReady());
        if (isInsertVideoReady()) {
            return;
        }
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return;
        }
        if (TextUtils.isEmpty(mInsertVideoPid) || insertVideoLoadCallback == null) {
            DebugLog.LogE("No init InsertVideo");
            return;
        }
        DebugLog.LogDByDebug("loadInsertVideo ");
        RewardedInterstitialAd.load(mContext, mInsertVideoPid, getRequest(mContext), insertVideoLoadCallback);
        videoInterStartTime = System.currentTimeMillis();
    }

    /**
     * Same checks and order as showVideo: failure callback when nothing is loaded, silent return
     * when the activity is finishing, then show on the UI thread with the overlay and reward flag.
     */
    @Override
    public void showInsertVideo() {
        if (mInsertVideoAd == null || !mInsertVideoLoaded) {
            if (mDAUInsertVideoListener != null) {
                mDAUInsertVideoListener.onVideoAdFailedToLoad("播放失败");
            }
            return;
        }
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInsertVideoComplete = false;
                FullScreenViewUtil.getInstance(mContext).addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
                    @Override
                    public void onTouchCloseAd() {
                        closeInsertVideo();
                    }
                });
                isInsertVideoClose = false;
                mInsertVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem item) {
                        DebugLog.LogDByDebug("admob InsertVideo onUserEarnedReward");
                        mDAUInsertVideoListener.onVideoRewarded(item.getType());
                        mInsertVideoComplete = true;
                    }
                });

                mInsertVideoLoaded = false;
            }
        });
    }

    @Override
    public boolean isInsertVideoReady() {
        if (mInsertVideoAd == null) {
            DebugLog.LogE("No init InsertVideo");
            return false;
        }
        return mInsertVideoLoaded;
    }

    // Native


    private boolean isNativeTimeOut = false;
    /**
     * False while a native request is outstanding; set true on success or load failure so the
     * pending timeout stays silent.
     */
    private boolean mNativeLoad = false;
    private String mNativeAdzId;

    private void setNativeTimeOut(Context context, NativeAdCallback nativeAdCallback) {
        // Each request re-arms a 30 s timer. When it fires and neither a native ad nor a load
        // failure has arrived, the callback gets a failure. Timers from earlier requests are not
        // cancelled and read the shared mNativeLoad.
        isNativeTimeOut = false;
        DebugLog.LogDByDebug("setNativeTimeOut isNativeTimeOut : " + isNativeTimeOut);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isNativeTimeOut = true;
                DebugLog.LogDByDebug("setNativeTimeOut mNativeLoad :" + mNativeLoad);
                if (!mNativeLoad) {
                    nativeAdCallback.onReceiveNativeAdFailed(" requestNativeAds time out ");
                }
            }
        }, NATIVE_TIME_OUT);

    }

    private AdConfig mDAUNativeConfig;
    private NativeAdCallback mDAUNativeListener;
    private String mNativeLoadName;

    /**
     * Requests one native ad whatever num is. Arms the 30 s timeout, stores config and listener,
     * and builds an AdLoader whose callback checks the ad before handing it over as a single
     * NativeAdData. The rota request report is sent at request time here, not in the callbacks as
     * for the other types.
     */
    @Override
    public void requestNativeAds(AdConfig config, int num, Context context, NativeAdCallback nativeAdsCallback) {
        DebugLog.LogE("requestNativeAds Admob信息流广告");
        if (AdapterUtils.getInstance().isUnderAndroid6()) {
            return;
        }
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }

        setNativeTimeOut(context, nativeAdsCallback);
        mDAUNativeConfig = config;
        mDAUNativeListener = nativeAdsCallback;
        mNativeLoad = false;
        mNativeAdzId = config.adzId;
        // The loader targets the pid just parsed; the options chained below ask for drawables
        // instead of image URLs, landscape media, multiple images and AdChoices in the top-left
        // corner.
        AdLoader.Builder loaderBuilder = new AdLoader.Builder(context, admobPid);
        loaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                        DebugLog.LogDByDebug("requestNativeAds onAppInstallAdLoaded ");

                        // Each rejection below calls the failure callback and counts a request but
                        // leaves mNativeLoad false, so the 30 s timeout later sends a second
                        // failure for the same request.
                        if (((Activity) context).isFinishing()) {
                            nativeAdsCallback.onReceiveNativeAdFailed("requestNativeAds error");
                            reportRequestAd(mDAUNativeConfig);
                            return;
                        }

                        if (unifiedNativeAd == null) {
                            DebugLog.LogDByDebug("requestNativeAds unifiedNativeAd is null");
                            nativeAdsCallback.onReceiveNativeAdFailed("requestNativeAds error");
                            reportRequestAd(mDAUNativeConfig);
                            return;
                        }

                        DebugLog.LogDByDebug("requestNativeAds unifiedNativeAd " + unifiedNativeAd);
                        DebugLog.LogDByDebug("requestNativeAds unifiedNativeAd.getImages() " + unifiedNativeAd.getImages());
                        DebugLog.LogDByDebug("requestNativeAds unifiedNativeAd.getHeadline() " + unifiedNativeAd.getHeadline());
                        DebugLog.LogDByDebug("requestNativeAds unifiedNativeAd.getIcon() " + unifiedNativeAd.getIcon());
                        DebugLog.LogDByDebug("requestNativeAds unifiedNativeAd.getCallToAction() " + unifiedNativeAd.getCallToAction());
                        DebugLog.LogDByDebug("requestNativeAds unifiedNativeAd.getBody() " + unifiedNativeAd.getBody());

                        if (unifiedNativeAd == null || unifiedNativeAd.getHeadline() == null) {
                            DebugLog.LogDByDebug("requestNativeAds unifiedNativeAd.getHeadline() is null");
                            nativeAdsCallback.onReceiveNativeAdFailed("requestNativeAds error");
                            reportRequestAd(mDAUNativeConfig);
                            return;
                        }
                        if (unifiedNativeAd.getCallToAction() == null) {
                            DebugLog.LogDByDebug("requestNativeAds unifiedNativeAd.getCallToAction() is null");
                            nativeAdsCallback.onReceiveNativeAdFailed("requestNativeAds error");
                            reportRequestAd(mDAUNativeConfig);
                            return;
                        }
                        if (unifiedNativeAd.getBody() == null) {
                            DebugLog.LogDByDebug("requestNativeAds unifiedNativeAd.getBody() is null");
                            nativeAdsCallback.onReceiveNativeAdFailed("requestNativeAds error");
                            reportRequestAd(mDAUNativeConfig);
                            return;
                        }
                        // A fresh NativeAdView is checked for GONE; if it is, the ad is rejected
                        // like one with a missing asset.
                        NativeAdView nativeAppInsView = new NativeAdView(context);
                        DebugLog.LogDByDebug("onAppInstallAdLoaded nativeInstallAdview getVisibility : " + nativeAppInsView.getVisibility());
                        if (nativeAppInsView.getVisibility() == View.GONE) {
                            nativeAdsCallback.onReceiveNativeAdFailed("requestNativeAds error");
                            reportRequestAd(mDAUNativeConfig);
                            return;
                        }
                        // Kept in a field because the show, click and paid reports for this ad
                        // read it later.
                        mNativeLoadName = "";
                        if (unifiedNativeAd.getResponseInfo() != null) {
                            mNativeLoadName = unifiedNativeAd.getResponseInfo().getMediationAdapterClassName();
                        }
                        List<NativeAdData> serverAdDatas = new ArrayList<>();
                        serverAdDatas.add(setNativeAdInfo(context, unifiedNativeAd, nativeAppInsView));
                        DebugLog.LogDByDebug("requestNativeAds onAppInstallAdLoaded  request success");
                        nativeAdsCallback.onReceiveNativeAdSuccess(serverAdDatas);
                        reportRotaRequestAdSuccess(mDAUNativeConfig, nativeStartTime);
                        DebugLog.LogDByDebug("requestNativeAds onAppInstallAdLoaded  request success mNativeLoadName : " + mNativeLoadName);
                        if (TextUtils.equals(mNativeLoadName, ADMOB_ADAPTER_NAME)) {
                            reportRequestAd(mDAUNativeConfig);
                            reportRequestAdScucess(mDAUNativeConfig, nativeStartTime);
                        }
                        // Set after the success callback; a success that arrives within 30 s keeps
                        // the timeout from reporting a failure.
                        mNativeLoad = true;
                        ErrorMsgManager.getInstance().reportAdSuccess();
                        unifiedNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                DebugLog.LogE(" onPaidEvent unifiedNativeAd adValue.getValueMicros() : " + adValue.getValueMicros());
                                if (adValue != null && adValue.getValueMicros() > 0) {
                                    AdapterUtils.getInstance().reportAppPurchase(adValue.getValueMicros(), platformId, config.adzCode, mNativeLoadName, adValue.getPrecisionType());

                                    String priceStr = PriceFormatter.formatMicros(adValue.getValueMicros());
                                    if (adValue.getPrecisionType() == AdValue.PrecisionType.PRECISE) {
                                        if (TextUtils.equals(mNativeLoadName, ADMOB_ADAPTER_NAME)) {
                                            reportPrice(mDAUNativeConfig, priceStr, 1);
                                        } else {
                                            ReportManager.getInstance().putPriceValues(AdTypes.ADS_TYPE_NATIVE, priceStr);
                                        }
                                    }
                                }
                            }
                        });
                    }


                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        DebugLog.LogDByDebug("requestNativeAds onAdClosed");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        DebugLog.LogDByDebug("requestNativeAds onAdFailedToLoad " + adError.getCode());
                        mNativeLoad = true;// answered: the timeout sends no second failure
                        nativeAdsCallback.onReceiveNativeAdFailed("requestNativeAds onAdFailedToLoad" + adError.getCode());
                        reportRequestAd(mDAUNativeConfig);
                        reportRotaRequestAdFail(mDAUNativeConfig);
                        reportRequestAdError(mDAUNativeConfig, adError.getCode(), adError.getMessage());
                        ErrorMsgManager.getInstance().reportErrorMsg(new ErrorInfo(adError.getCode(),adError.getMessage()));
                    }

                    @Override
                    public void onAdOpened() {
                        DebugLog.LogDByDebug("requestNativeAds onAdOpened");
                    }

                    @Override
                    public void onAdLoaded() {
                        DebugLog.LogDByDebug("requestNativeAds onAdLoaded");

                    }

                    @Override
                    public void onAdClicked() {
                        DebugLog.LogDByDebug("requestNativeAds onAdClicked");
                        if (TextUtils.equals(mNativeLoadName, ADMOB_ADAPTER_NAME)) {
                            reportClickAd(mDAUNativeConfig);
                        }
                    }


                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setReturnUrlsForImageAssets(false)
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                        .setRequestMultipleImages(true)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build());


        loaderBuilder.build().loadAd(getRequest(context));
        nativeStartTime = System.currentTimeMillis();
        reportRotaRequestAd(mDAUNativeConfig);

    }

    /**
     * After a config refresh, requests one new native ad with the NATIVE_BIG config, but only once
     * SDK init has completed and an earlier request stored a config and listener.
     */
    private void reSetNativeConfig() {
        DebugLog.LogDByDebug("reSetNativeConfig");
        if (!mMobileAdsInit || mDAUNativeConfig == null || mDAUNativeListener == null) {
            return;
        }

        AdConfig nativeConfig = (AdConfig) AdConfigManager.getInstance().getNativeConfig(AdTypes.ADS_TYPE_NATIVE, "NATIVE_BIG");
        if (nativeConfig != null) {
            this.mDAUNativeConfig = nativeConfig;
            requestNativeAds(mDAUNativeConfig, 1, mContext, mDAUNativeListener);
        }
    }

    /**
     * Builds the views the SDK needs registered on the NativeAdView and packs them under fixed
     * keys for NativeAdData's consumer. For the adapter name tested below only a media view is
     * registered and the type is DATA_VIEW; every other adapter gets button, media, icon, headline
     * and body views and type DATA_VIEW_ADMOB.
     */
    private NativeAdData setNativeAdInfo(Context context, NativeAd unifiedNativeAd, NativeAdView nativeAdView) {
        MediaView mediaView;
        ImageView iconView;
        TextView titleView;
        TextView subTitleView;

        HashMap<String, Object> nativeBuildData = new HashMap<>();
        if(!mNativeLoadName.contains("VungleNativeAdapter")){
            Button ctaView = new Button(context);
            ctaView.setText(unifiedNativeAd.getCallToAction());
            nativeAdView.addView(ctaView);
            mediaView = new MediaView(context);
            FrameLayout frameLayout = getMediaLayoutView(context, mediaView);
            nativeAdView.addView(frameLayout);
            // The icon is optional; a null drawable leaves the ImageView empty rather than failing
            // the ad.
            Drawable iconDrawable = unifiedNativeAd.getIcon() != null ? unifiedNativeAd.getIcon().getDrawable() : null;
            iconView = getImageView(context, iconDrawable);
            nativeAdView.addView(iconView);

            titleView = getTextView(context, unifiedNativeAd.getHeadline());
            nativeAdView.addView(titleView);

            subTitleView = getTextView(context, unifiedNativeAd.getBody());
            nativeAdView.addView(subTitleView);


            nativeAdView.setCallToActionView(ctaView);
            nativeAdView.setMediaView(mediaView);
            nativeAdView.setIconView(iconView);
            nativeAdView.setHeadlineView(titleView);
            nativeAdView.setBodyView(subTitleView);
            // setNativeAd is called last, after all asset views are assigned to the NativeAdView.
            nativeAdView.setNativeAd(unifiedNativeAd);

            nativeBuildData.put("parent_view", nativeAdView);
            nativeBuildData.put("active_view", ctaView);
            nativeBuildData.put("media_view", frameLayout);
            nativeBuildData.put("icon_view", iconView);
            nativeBuildData.put("title_view", titleView);
            nativeBuildData.put("subtitle_view", subTitleView);
            nativeBuildData.put("company", "Admob");
            nativeBuildData.put("click_button_txt", unifiedNativeAd.getCallToAction());
            nativeBuildData.put("type", FeedAdsType.DATA_VIEW_ADMOB);
        } else {
            mediaView = new MediaView(context);
            FrameLayout frameLayout = getMediaLayoutView(context, mediaView);
            nativeAdView.addView(frameLayout);
            nativeAdView.setMediaView(mediaView);
            nativeAdView.setNativeAd(unifiedNativeAd);
            nativeBuildData.put("parent_view", nativeAdView);
            nativeBuildData.put("type", FeedAdsType.DATA_VIEW);
        }


        // The show report is sent only for the AdMob adapter. Removal detaches and destroys the
        // view only while it is still attached, so a second removal does nothing.
        NativeAdData adData = new NativeAdData(new NativeAdData.NativeAdListener() {
            @Override
            public void onShowNativeAd(View view) {
                if (TextUtils.equals(mNativeLoadName, ADMOB_ADAPTER_NAME)) {
                    reportShowAd(mDAUNativeConfig);
                }
            }

            @Override
            public void onRemoveNativeAd(View view) {
                if (nativeAdView.getParent() != null) {
                    ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);

                    nativeAdView.destroy();
                }
                DebugLog.LogDByDebug("requestNativeAds adAppInsView destroy " + nativeAdView);
            }

            @Override
            public void onClickNativeAd(View view) {
            }
        });
        adData.setContent(nativeBuildData);

        return adData;
    }

    /**
     * Wraps the MediaView in a match-parent FrameLayout; the frame, not the MediaView, goes into
     * the map as media_view.
     */
    private FrameLayout getMediaLayoutView(Context context, MediaView nativeMediaView) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(nativeMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    private ImageView getImageView(Context context, Drawable iconDrawable) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(iconDrawable);
        return imageView;
    }

    private TextView getTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        return textView;
    }

    /**
     * Forwards the lifecycle to the banner only; full-screen and native ads are not touched here
     * or in pause.
     */
    @Override
    public void resume(Context context) {
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    @Override
    public void pause(Context context) {
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void stop(Context context) {
    }

    /**
     * Only logs; the AdView keeps the adaptive size chosen in initBanner, though showBanner reads
     * the orientation again for container widths.
     */
    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        DebugLog.LogDByDebug("admob 横竖屏切换了，广告切换 ，" + newConfig.orientation );
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Milliseconds before reloading an interstitial after a load failure.
     */
    private int DELAY_TIME = 30000;

    /**
     * Adapter class name reported when AdMob's own network fills. These responses get the
     * per-platform reports; mediated adapters get only rota-level reports and ReportManager price
     * values.
     */
    private static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
    private String mBannerLoadName;

    private String mInterPid;
    private String mInterAdzId;
    private InterstitialAdLoadCallback mInterAdLoadListener;

    private String mGamePlayInterPid;
    private String mInterGamePlayAdzId;
    private InterstitialAdLoadCallback mGamePlayInterAdLoadListener;

    private String mVideoAdzId;
    private String mInsertVideoAdzId;

    private boolean mHasBannerClick = false;
    private static final int[] ads_click_nums = new int[]{1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private static final int[] ads_click_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Per adzId: false after a show report, true after its first click. An id absent from the map
     * has never been shown, and its clicks are ignored.
     */
    private Map<String, Boolean> clickMap = new HashMap<>();

    /**
     * Parses "appId,pid" or a bare "pid" into the shared fields and ignores any further parts. A
     * null argument fails, and "," splits to an empty array, which also fails.
     */
    private boolean getAppIdPid(String admobId) {
        if (admobId == null) {
            return false;
        }
        String[] ids = admobId.split(",");
        if (ids.length == 0) {
            DebugLog.LogE("服务器配置Admob ID 异常");
            return false;
        }
        if(1==ids.length){
            admobAppId = "";
            admobPid = ids[0];
        }else{
            admobAppId = ids[0];
            admobPid = ids[1];
        }
        admobAppId = "YOUR_ADMOB_APP_ID";

        DebugLog.LogDByDebug("初始化 Admob appid : " + admobAppId);
        DebugLog.LogDByDebug("初始化 Admob pid : " + admobPid);

        return true;
    }

    /**
     * Each request built here carries npa=1 for the AdMob adapter when personal ads are not
     * allowed. In test mode it first installs TestDevicesId in the global request configuration,
     * which then applies to later requests too; the request itself is built the same way in both
     * branches.
     */
    private AdRequest getRequest(Context context) {

        Bundle extras = new Bundle();
        if (!GDPRHelper.getInstance().isAllowShowPersonalAds(context)) {
            extras.putString("npa", "1");
        }
        if (AdsContantReader.getAdsContantValueBool("GoogleAdsTestMode", false)) {
            List<String> testDeviceIds = Arrays.asList(TestDevicesId);
            RequestConfiguration configuration =
                    MobileAds.getRequestConfiguration()
                            .toBuilder()
                            .setTestDeviceIds(testDeviceIds)
                            .build();
            MobileAds.setRequestConfiguration(configuration);

            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    private int reloadCount = 0;
    private int reloadInsertCount = 0;

    /**
     * Set once by the initialization listener; most init and load methods return early while it is
     * false.
     */
    private boolean mMobileAdsInit = false;

    /**
     * Back-off for rewarded loads. While the network is up and fewer than 5 quick retries are
     * used, retry in 5 s; otherwise wait 60 s and reset the counter. Five failures in a row each
     * retry after 5 s, the sixth waits 60 s, and the cycle starts again.
     */
    private void reloadVideoForFailed() {
        long delay = 0;
        if (NetworkChecker.getInstance().isNetworkAvailable(mContext) && reloadCount < 5) {
            reloadCount++;
            delay = 5000;
        } else {
            reloadCount = 0;
            delay = 60000;
        }
        reloadVideoDelay(delay);
    }

    private void reloadInsertVideoForFailed() {
        long delay = 0;
        if (NetworkChecker.getInstance().isNetworkAvailable(mContext) && reloadInsertCount < 5) {
            reloadInsertCount++;
            delay = 5000;
        } else {
            reloadInsertCount = 0;
            delay = 60000;
        }
        reloadInsertVideoDelay(delay);
    }


    /**
     * 服务器+1
     */
    protected void reportRequestAd(AdConfigBase config) {
        // Arms canReportRequestError so the next reportRequestAdError can send its event; each
        // request report allows at most one error event. Also sends the server report, calls
        // adsOnNewEvent with index 0, which sends nothing, and bumps the request counter.
        canReportRequestError = true;
        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + "&upType=1";
        DebugLog.LogDByDebug("DAUAdsManagerAdmob admob平台 请求上报 1 adzType : " + config.adzType);
        AdReportSender.getInstance().reportSever(param);
        adsOnNewEvent(0, config);
        setAdmobNumCount(config.adzId, 1);
    }

    /**
     * 服务器+1
     */
    protected void reportRequestAdScucess(AdConfigBase config, double requestTime) {
        // Arms the one-shot show-error report. fillTime is milliseconds since requestTime, sent as
        // seconds with one decimal, so 1234 ms becomes 1.2; a zero difference leaves the parameter
        // out.
        canReportShowError = true;
        double fillTime = System.currentTimeMillis() - requestTime;
        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + "&upType=2";
        if (fillTime != 0) {
            String textTime = String.format("%.1f", fillTime / 1000);
            param = param + "&fillTime=" + textTime;
            DebugLog.LogE("DAUAdsManagerAdmob admob平台 成功上报 fillTime : " + textTime + " param : " + param);
        }

        DebugLog.LogDByDebug("DAUAdsManagerAdmob admob平台 成功上报 2 adzType : " + config.adzType);
        AdReportSender.getInstance().reportSever(param);
        adsOnNewEvent(1, config);
        setAdmobNumCount(config.adzId, 2);
    }

    /**
     * 失败上报
     */
    public void reportRequestAdError(AdConfigBase config, int errorCode, String errorMsg) {

        // Dropped when statistics reporting is off or when no request report has armed the flag
        // since the last error; otherwise sent as event index 7.
        if(!StatisticHelper.getInstance().isReportEnabled()){
            return;
        }

        if (!canReportRequestError) {
            return;
        }
        canReportRequestError = false;
        adsOnNewEventError(7, config, errorCode, errorMsg);
    }

    /**
     * 展示上报
     */
    protected void reportShowAd(AdConfigBase config) {
        // Resets this adzId's click state so the next click counts as the first, and arms the
        // completion report. Interstitial shows also advance the persisted inters_show_level
        // counter.
        clickMap.put(config.adzId, false);
        canReportVideoCompleted = true;
        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + AdReportSender.getInstance().getGameParam() + "&upType=3";
        DebugLog.LogDByDebug("DAUAdsManagerAdmob admob平台 展示上报 3 adzType : " + config.adzType);
        AdReportSender.getInstance().reportSever(param);
        if (config.adzType == AdTypes.ADS_TYPE_INTERS) { // 插屏
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        }
        adsOnNewEvent(2, config);
        setAdmobNumCount(config.adzId, 3);
    }

    /**
     * 失败上报
     */
    public void reportShowAdAdError(AdConfigBase config, int errorCode, String errorMsg) {
        // One show error per arming by reportRequestAdScucess, sent as event index 8.
        if(!canReportShowError){
            return;
        }
        canReportShowError = false;
        adsOnNewEventError(8, config, errorCode, errorMsg);

    }

    /**
     * Finds the stored config that owns adzId, checking banner, both interstitials, native, both
     * splash configs, video and rewarded interstitial in that order, so the first match wins. When
     * its timesLimit is set and not "0,0,0,0", it bumps the AdLimitController counter keyed with
     * type - 1: request 1 gives 0, success 2 gives 1, show 3 gives 2, click 4 gives 3.
     */
    private void setAdmobNumCount(String adzId, int type) {
        AdConfigBase config = null;
        if (mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adzId)) {
            config = mDAUBannerConfig;
        } else if (mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adzId)) {
            config = mDAUInterstitialConfig;
        } else if (mDAUInterstitialGamePlayConfig != null && TextUtils.equals(mDAUInterstitialGamePlayConfig.adzId, adzId)) {
            config = mDAUInterstitialGamePlayConfig;
        } else if (mDAUNativeConfig != null && TextUtils.equals(mDAUNativeConfig.adzId, adzId)) {
            config = mDAUNativeConfig;
        } else if (AppOpenAdManager.getInstance().mSplashConfig != null && TextUtils.equals(AppOpenAdManager.getInstance().mSplashConfig.adzId, adzId)) {
            config = AppOpenAdManager.getInstance().mSplashConfig;
        }else if (AppOpenAdManager.getInstance().mHotSplashConfig != null && TextUtils.equals(AppOpenAdManager.getInstance().mHotSplashConfig.adzId, adzId)) {
            config = AppOpenAdManager.getInstance().mHotSplashConfig;
        } else if (mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adzId)) {
            config = mDAUVideoConfig;
        } else if (mDAUInsertVideoConfig != null && TextUtils.equals(mDAUInsertVideoConfig.adzId, adzId)) {
            config = mDAUInsertVideoConfig;
        }


        if (config != null && config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
            AdLimitController.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_" + (type - 1));
        }
    }

    /**
     * 视频播放完毕上报
     */
    protected void reportVideoCompleted(AdConfigBase config) {
        // Sends at most once per show report. Rewarded completions also advance the persisted
        // video_click_level counter, and event index 6 goes to analytics.
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + AdReportSender.getInstance().getGameParam() + "&upType=16";
        DebugLog.LogDByDebug("DAUAdsManagerAdmob admob平台 视频播放完成上报 16 adzType : " + config.adzType);
        AdReportSender.getInstance().reportSever(param);
        if (config.adzType == AdTypes.ADS_TYPE_VIDEO) { // 视频

            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }
        adsOnNewEvent(6, config);
    }

    /**
     * 服务器+1
     */
    protected void reportClickAd(AdConfigBase config) {
        // Ignored for an adzId never shown. A repeat click only sends the analytics event with
        // reClick 1. The first click sends the server report, with the tap position for banners,
        // calls UserApp.setAllowShowInter(false), advances the interstitial click level and bumps
        // the click counter.
        if(!clickMap.containsKey(config.adzId)){
            return;
        }

        if(clickMap.get(config.adzId)){
            DebugLog.LogDByDebug(" 新事件上报重复点击 ");
            adsOnNewEvent(3, config,1);
            return;
        }
        clickMap.put(config.adzId, true);
        String param_pos = "";
        if (config.adzType == AdTypes.ADS_TYPE_BANNER) {
            param_pos = "&pos=" + getBannerClickPos();
        }
        DebugLog.LogD("reportClickAd clickPos : " + param_pos);

        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + AdReportSender.getInstance().getGameParam() + "&upType=4" + param_pos;
        DebugLog.LogDByDebug("DAUAdsManagerAdmob admob平台 点击上报 4 adzType : " + config.adzType);
        AdReportSender.getInstance().reportSever(param);

        UserApp.setAllowShowInter(false);

        if (config.adzType == AdTypes.ADS_TYPE_INTERS) { // 插屏
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        }
        adsOnNewEvent(3, config);

        setAdmobNumCount(config.adzId, 4);
    }

    private void handleAdsLevel(Context context, String eventId) {
        // This keeps a persisted running count per event id. A level event fires only when the
        // count hits exactly one of ads_click_nums; the matching entry in ads_click_levels gives
        // the level. For example, the 5th click gives level 3 and the 6th gives none. Both arrays
        // must stay the same length and in the same order.
        int eventCount = UserApp.curApp().getSharePrefParamIntValue(eventId, 0) + 1;
        UserApp.curApp().setSharePrefParamIntValue(eventId, eventCount);
        for (int i = 0; i < ads_click_nums.length; i++) {
            if (eventCount == ads_click_nums[i]) {
                onEventByAdsClickNum(context, eventId, ads_click_levels[i]);
                return;
            }
        }
    }

    /**
     * Sends the level as a parameter under the base event id, then counter and reporter events
     * named id_level, such as inters_click_level_3.
     */
    private static void onEventByAdsClickNum(Context context, String eventId, int level) {
        DebugLog.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + eventId + "，等级：" + level);
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);
        StatisticEvents.onEvent(eventId, map, new int[]{1});

        String levelEventId = eventId + "_" + level;
        StatisticCounter.onEvent(levelEventId);
        StatisticReporter.onEvent(levelEventId);
    }

    /**
     * After the base class applies the new configs, rebuilds the banner and requests a new native
     * ad from them; each step does nothing if that type was never set up.
     */
    @Override
    public void reSetConfig(Map<String, AdConfigBase> addConfig) {
        super.reSetConfig(addConfig);
        reSetBannerConfig();
        reSetNativeConfig();
    }

    @Override
    public void reportVideoRequest() {
        // These six wrappers send platform-level request, back and click reports for the two
        // rewarded slots, and do nothing before the matching init has stored a config.
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformRequest(mDAUVideoConfig);
    }

    @Override
    public void reportVideoBack() {
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformBack(mDAUVideoConfig);
    }

    @Override
    public void reportVideoClick() {
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUVideoConfig);
    }

    @Override
    public void reportInsertVideoRequest() {
        if (mDAUInsertVideoConfig == null) {
            return;
        }
        reportPlatformRequest(mDAUInsertVideoConfig);
    }

    @Override
    public void reportInsertVideoBack() {
        if (mDAUInsertVideoConfig == null) {
            return;
        }
        reportPlatformBack(mDAUInsertVideoConfig);
    }

    @Override
    public void reportInsertVideoClick() {
        if (mDAUInsertVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUInsertVideoConfig);
    }

    /**
     * 游戏位请求上报
     */
    public void reportPlatformRequest(AdConfigBase config) {

        // The report helpers from here on build the same session map and differ only in the upType
        // and any extra parameters they append.
        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + "&upType=5";
        DebugLog.LogDByDebug("DAUAdsManagerAdmob 游戏位请求 5 adzType : " + config.adzType + "  adzId " + config.adzId);

        AdReportSender.getInstance().reportSever(param);
    }

    /**
     * 游戏位成功上报
     */
    public void reportPlatformBack(AdConfigBase config) {

        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + "&upType=6";
        DebugLog.LogDByDebug("DAUAdsManagerAdmob 游戏位成功 6 adzType : " + config.adzType + "  adzId " + config.adzId);
        AdReportSender.getInstance().reportSever(param);

    }

    /**
     * 游戏位点击上报
     */
    public void reportPlatformClick(AdConfigBase config) {

        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + "&upType=12";
        DebugLog.LogDByDebug("DAUAdsManagerAdmob 游戏位点击 12 adzType : " + config.adzType + "  adzId " + config.adzId);
        AdReportSender.getInstance().reportSever(param);

    }

    public void reportIntersClose(AdConfigBase config, int itstCloseTime) {

        // itstCloseTime is the number of seconds the interstitial stayed open, computed by
        // closeInter or closeGamePlayInter.
        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + "&upType=13&itstCloseTime=" + itstCloseTime;
        DebugLog.LogDByDebug("DAUAdsManagerAdmob admob平台 插屏展示时间 13 adzType : " + config.adzType);
        AdReportSender.getInstance().reportSever(param);
    }

    public void reportRotaRequestAdSuccess(AdConfigBase config, double rotaReqTime) {

        // Unlike reportRequestAdScucess, fillTime is always appended, even when zero; rotaReqTime
        // is a millisecond timestamp, so a 2500 ms fill prints as 2.5.
        double fillTime = System.currentTimeMillis() - rotaReqTime;
        String textTime = String.format("%.1f", fillTime / 1000);
        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + "&upType=21&fillTime=" + textTime;
        DebugLog.LogE("DAUAdsManagerAdmob 广告位 总请求 fillTime : " + textTime);
        DebugLog.LogE("DAUAdsManagerAdmob 广告位 总请求耗时 21 adzType : " + config.adzType + " param : " + param);
        AdReportSender.getInstance().reportSever(param);
    }

    public void reportPrice(AdConfigBase config, String price, int priceType) {

        HashMap<String, Object> sessionMap = getReportMap(config);
        // price is the string from PriceFormatter, and every call in this class passes priceType
        // 1.
        String param = AdReportSender.getInstance().getParam(sessionMap) + "&showPrice=" + price + "&priceType=" + priceType + "&upType=22" ;
        DebugLog.LogE("DAUAdsManagerAdmob bidding 价格上报 22 adzType : " + config.adzType + " param : " + param);
        AdReportSender.getInstance().reportSever(param);
    }

    public void reportRotaRequestAd(AdConfigBase config) {

        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + "&upType=7";
        DebugLog.LogDByDebug("DAUAdsManagerAdmob 广告位 总请求 7 adzType : " + config.adzType);
        AdReportSender.getInstance().reportSever(param);
    }

    public void reportRotaRequestAdFail(AdConfigBase config) {

        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + "&upType=9";
        DebugLog.LogDByDebug("DAUAdsManagerAdmob 广告位 总失败 9 adzType : " + config.adzType);
        AdReportSender.getInstance().reportSever(param);
    }

    public void reportReqOutAdFail(AdConfigBase config) {

        // Sent only from the splash failure path, when the error text is splash_time_out.
        HashMap<String, Object> sessionMap = getReportMap(config);
        String param = AdReportSender.getInstance().getParam(sessionMap) + "&upType=10";
        DebugLog.LogDByDebug("DAUAdsManagerAdmob 单平台超时 10 adzType : " + config.adzType);
        AdReportSender.getInstance().reportSever(param);
    }


    /**
     * Every server report carries these nine config fields plus platformId under the same keys;
     * AdReportSender.getParam receives this map.
     */
    private HashMap<String, Object> getReportMap(AdConfigBase config) {
        HashMap<String, Object> sessionMap = new HashMap<>();
        sessionMap.put("adzType", config.adzType);
        sessionMap.put("platformId", platformId);
        sessionMap.put("adzId", config.adzId);
        sessionMap.put("setId", config.setId);
        sessionMap.put("flowGroupId", config.flowGroupId);
        sessionMap.put("rotaId", config.rotaId);
        sessionMap.put("adzReserved", config.adzReserved);
        sessionMap.put("setReserved", config.setReserved);
        sessionMap.put("flowGroupReserved", config.flowGroupReserved);
        sessionMap.put("rotaReserved", config.rotaReserved);
        return sessionMap;
    }

    //dbt adz 事件
    private String[] dbt_ad_adzCode = new String[]{"BANNER", "INTERSTITAL", "SPLASH", "NATIVE_BIG", "VIDEO"};
    /**
     * Indexed by the index argument of adsOnNewEvent and adsOnNewEventError: 2 show, 3 click, 6
     * video complete, 7 request error, 8 show error; reordering entries shifts every caller.
     * adzType indexes the five-entry adzCode array above the same way, so it must lie in 0..4.
     */
    private String[] dbt_ad_event = new String[]{
            "dbt_ad_request",
            "dbt_ad_success",
            "dbt_ad_show",
            "dbt_ad_click",
            "dbt_ad_showTimeOut",
            "dbt_ad_cacheTimeOut",
            "dbt_ad_videoComplete",
            "dbt_ad_requestError",
            "dbt_ad_showError"
    };

    public void adsOnNewEvent(int index, AdConfigBase config) {
        adsOnNewEvent(index,config,0);
    }
    /**
     * Only show, click and video-complete indexes send an event; 0 and 1 from the request and
     * success reports return without sending. Banner shows are also suppressed when statistics
     * reporting is off, and reClick is attached only to click events.
     */
    public void adsOnNewEvent(int index, AdConfigBase config,int reClick) {

        if(index == 2 && config.adzType==AdTypes.ADS_TYPE_BANNER){
            if(!StatisticHelper.getInstance().isReportEnabled()){
                return;
            }
        }

        if (index == 2 || index==3 || index == 6) {
            HashMap<String, Object> pairs = new HashMap<>();
            //用来辨识是哪个sdk
            pairs.put("jhsdk", "admob");
            pairs.put("appId", AdConfigManager.getInstance().appId);
            pairs.put("platId", platformId);
            pairs.put("adzId", config.adzId);
            if(index == 3){
                pairs.put("reClick", reClick);
            }
            pairs.put("setId", config.setId);
            pairs.put("flowGroupId", config.flowGroupId);
            pairs.put("rotaId", config.rotaId);
            pairs.put("adzCode", dbt_ad_adzCode[config.adzType]);
            pairs.putAll(StatisticHelper.getInstance().getCommonEventParams());
            BaseActivityHelper.onNewEvent(dbt_ad_event[index], pairs, new int[]{1, 4});
        }
    }

    public void adsOnNewEventError(int index, AdConfigBase config, int errorCode, String errorMsg) {
        // Error events skip the index filter and always send; reportRequestAdError checks the
        // enable flag before calling, reportShowAdAdError does not.
        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("jhsdk", "admob");
        pairs.put("appId", AdConfigManager.getInstance().appId);
        pairs.put("adzId", config.adzId);
        pairs.put("setId", config.setId);
        pairs.put("flowGroupId", config.flowGroupId);
        pairs.put("rotaId", config.rotaId);
        pairs.put("platId", platformId);
        pairs.put("adzCode", dbt_ad_adzCode[config.adzType]);
        pairs.put("adzErrorCode", errorCode);
        pairs.put("adzErrorMsg", errorMsg);
        pairs.putAll(StatisticHelper.getInstance().getCommonEventParams());
        BaseActivityHelper.onNewEvent(dbt_ad_event[index], pairs, new int[]{1, 4});
    }

    private SplashListener mDAUSplashListener;
    /**
     * Start timestamps in milliseconds, stored as doubles; each is reset when its load starts and
     * read by the fill-time reports. splashStartTime is set only in initAds.
     */
    private double splashStartTime = 0;
    private double bannerStartTime = 0;
    private double interStartTime = 0;
    private double interGamePlayStartTime = 0;
    private double videoStartTime = 0;
    private double videoInterStartTime = 0;
    private double nativeStartTime = 0;

    /**
     * Turns AppOpenAdManager's splash events into the same reports as the other types. Failures
     * and closes also go to the listener from showSplash and, when mContext is the WelcomeAct
     * activity, let startup continue.
     */
    AppOpenAdManager.SplashListener splashAdCallback = new AppOpenAdManager.SplashListener() {
        @Override
        public void onAdLoad(SplashAdConfig config) {
            DebugLog.LogDByDebug("DAUAdsManagerAdmob splash onAdLoad  ");
            reportRequestAd(config);
            reportRotaRequestAd(config);
        }

        @Override
        public void onReceiveAdSuccess(SplashAdConfig config) {
            DebugLog.LogDByDebug("DAUAdsManagerAdmob splash onReceiveAdSuccess");
            // Fill time is measured from splashStartTime, set in initAds just after the splash was
            // initialised.
            reportRequestAdScucess(config,splashStartTime);
        }

        @Override
        public void onReceiveAdFailed(SplashAdConfig config,String error) {
            DebugLog.LogDByDebug("DAUAdsManagerAdmob splash onReceiveAdFailed error : " + error);
            // A splash_time_out failure also sends the single-platform timeout report before the
            // usual failure reports.
            if(TextUtils.equals(error,"splash_time_out")){
                reportReqOutAdFail(config);
            }
            reportRotaRequestAdFail(config);
            // Error code 0 is passed because the splash path supplies only an error text.
            reportRequestAdError(config,0,error);
            if (mContext != null && mContext instanceof WelcomeAct) {
                ((WelcomeAct) mContext).bIsInitReady = 1;
            }
            if (mDAUSplashListener != null) {
                mDAUSplashListener.onReceiveAdFailed("error ");
            }
        }

        @Override
        public void onShowAd(SplashAdConfig config) {
            DebugLog.LogDByDebug("DAUAdsManagerAdmob splash onShowAd");
            reportShowAd(config);
        }

        @Override
        public void onClickAd(SplashAdConfig config) {
            DebugLog.LogDByDebug("DAUAdsManagerAdmob splash onClickAd");
            reportClickAd(config);
        }

        @Override
        public void onCloseAd(SplashAdConfig config) {
            DebugLog.LogDByDebug("DAUAdsManagerAdmob splash onCloseAd");
            if (mDAUSplashListener != null) {
                mDAUSplashListener.onCloseAd();
            }
            if (mContext != null && mContext instanceof WelcomeAct) {
                ((WelcomeAct) mContext).initSuccess();
            }
        }
    };


}
