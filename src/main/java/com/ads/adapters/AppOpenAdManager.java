/*
 * Loads and shows app-open ads through the Google Mobile Ads AppOpenAd API in two modes: a cold
 * splash requested once at startup, and a hot splash kept cached for when the app returns.
 * initSplash must run first because it stores the context and creates the Handler that every timer
 * and reload uses; it then starts the cold load and, when the ShowHotSplashAd flag is set,
 * schedules the first hot load. Callers register a SplashListener per ad zone id, and load, show,
 * click and close events go to the listener of the matching config. The cold path shares
 * mSplashBack between its timeout runnable and its load callback so that only the first of them
 * reports a result. The hot path keeps one cached ad, its load time and a single reload runnable
 * that is rescheduled after dismissal, failure or expiry.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jh.config.AdPlatConfig;
import com.jh.config.SplashAdConfig;
import com.jh.configmanager.AdTypes;
import com.jh.manager.AdConfigManager;
import com.quadatro.AdLimitController;
import com.quadatro.DebugLog;
import com.weltaria.ad.AdsManagerTemplateBase;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.CommonConfigReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;

import java.util.HashMap;
import java.util.List;

/**
 * All state lives on the one instance from getInstance and is read and written by Handler
 * runnables and SDK callbacks without locks; the Handler runs its runnables on the thread that
 * called initSplash.
 */
public class AppOpenAdManager {

    private Context mContext;
    /**
     * True once the cold splash result has been reported by the timeout, a load success or a load
     * failure, so whichever arrives later returns early; startTimeOut resets it to false for a new
     * request.
     */
    private boolean mSplashBack = false;
    /**
     * Set by showSplashAppOpenAd and checked by showSplash only when the cold load completes, so a
     * cold ad that finished loading before the flag was set is not shown.
     */
    private boolean mCanShowSplash = false;
    /**
     * Keyed by adzId; a second registration for the same id replaces the first, and the cold and
     * hot configs each look up the listener stored under their own id.
     */
    HashMap<String, SplashListener> listeners = new HashMap<>();

    /**
     * The cached hot ad; null until a hot load succeeds and again right after it is shown.
     */
    private AppOpenAd mAppOpenAd;
    /**
     * Wall-clock millis of the last successful hot load; it stays 0 until then, which makes any
     * show call count as expired and trigger an immediate reload.
     */
    private long mHotSplashLoadedTime = 0;
    /**
     * Created in initSplash; until then every method that posts to it returns early instead.
     */
    private Handler mHandler;
    public SplashAdConfig mSplashConfig;
    public SplashAdConfig mHotSplashConfig;
    /**
     * Used unchanged by both cold and hot loads, so setRequest has to run before initSplash for
     * the cold load to use it.
     */
    private AdRequest mAdRequest;

    public void setRequest(AdRequest request) {
        this.mAdRequest = request;
    }

    /**
     * Start time of the current load request, used for the timing reports.
     */
    private long mTime;

    private static String TAG = "AppOpenAdManager ";
    private static final String KEY_SPLASH_LOAD_TIME = "key_splash_load_time";

    /**
     * Public entry for registering a listener under an ad zone id, delegating to the private map
     * setter.
     */
    public void setDbtListener(String adsID, SplashListener splashListener) {
        setListener(adsID, splashListener);
    }

    /**
     * Every callback receives the config it concerns, so one listener can tell the cold config
     * (position 0) from the hot one (position 1).
     */
    public interface SplashListener{
        void onAdLoad(SplashAdConfig splashAdConfig);
        void onShowAd(SplashAdConfig splashAdConfig);
        void onReceiveAdSuccess(SplashAdConfig splashAdConfig);
        void onReceiveAdFailed(SplashAdConfig splashAdConfig, String errorMessage);
        void onClickAd(SplashAdConfig splashAdConfig);
        void onCloseAd(SplashAdConfig splashAdConfig);
    }

    private void setListener(String adsID, SplashListener splashListener) {
        listeners.put(adsID, splashListener);
    }

    /**
     * Returns null when no listener is registered for the id; every call site checks for null
     * before invoking it.
     */
    private SplashListener getListener(String adsID) {
        if(listeners.containsKey(adsID)) {
            return listeners.get(adsID);
        }
        return null;
    }

    static AppOpenAdManager instance;
    /**
     * Creates the shared instance lazily on the first call.
     */
    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized(AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both loads get the same listener; the cold load is skipped when
     * AdsManagerTemplateBase.isNoSplash() is true, and the hot load needs the ShowHotSplashAd
     * config flag.
     */
    public void initSplash(Context mContext, SplashListener listener) {
        this.mContext = mContext;
        mHandler = new Handler();
        if (!AdsManagerTemplateBase.isNoSplash()) {
            loadSplash(listener);
        }
        if (CommonConfigReader.getBoolean("ShowHotSplashAd", false)) {
            loadHotSplash(listener);
        }
    }

    /**
     * Marks the cold result as already reported, so a later load success, load failure or timeout
     * returns without notifying the listener.
     */
    public void setrequestTimeOut() {
        if (!mSplashBack) {
            mSplashBack = true;
        }
    }

    /**
     * Arms the cold-splash deadline: after loadTime seconds (5 gives 5000 ms) the runnable always
     * sends a "request" timing event, and if no result was reported yet it marks one as reported
     * and calls onReceiveAdFailed with "splash_time_out". Without a Handler the flag is still
     * reset but no deadline runs.
     */
    private void startTimeOut(int loadTime) {
        DebugLog.LogDByDebug("setSplashTimeOut ");
        mSplashBack = false;
        if (null == mHandler) return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DebugLog.LogDByDebug("setSplashTimeOut mSplashBack : " + mSplashBack);
                // This timing event is sent every time the deadline fires, even when the load
                // already answered, with the elapsed time measured from mTime.
                HashMap<String, Object> reportMapParams = new HashMap<String, Object>();
                reportMapParams.put("type", "request");
                reportMapParams.put("value", System.currentTimeMillis() - mTime);
                BaseActivityHelper.onNewEvent("ads_admob_splash_time", reportMapParams);
                if (!mSplashBack) {
                    mSplashBack = true;
                    if (null != getListener(mSplashConfig.adzId)) {
                        if(null != mSplashConfig) {
                            getListener(mSplashConfig.adzId).onReceiveAdFailed(mSplashConfig,  "splash_time_out");
                        }
                    }
                }

            }
        }, loadTime * 1000);


    }

    /**
     * Picks the ad unit id: union type 1 takes adzUnionIdVals; union type 0 takes adIdVals of the
     * first platform entry whose platId equals ADPLAT_ID or whose platId divided by 100 equals it,
     * so ADPLAT_ID*100+5 also matches; any other type leaves "". Only the first comma-separated
     * part is returned, so "a,b" gives "a".
     */
    private String getAppIdPid(SplashAdConfig adsConfig) {
        String unionIdVals = "";
        if(adsConfig.adzUnionType == 1) {
            unionIdVals = adsConfig.adzUnionIdVals;
        }else if (adsConfig.adzUnionType == 0) {
            List<AdPlatConfig> distribConfigs = adsConfig.adPlatDistribConfigs;
            for(int i = 0; i < distribConfigs.size(); i++) {
                AdPlatConfig adsDistribConfig = distribConfigs.get(i);
                if (adsDistribConfig != null) {
                    if (adsDistribConfig.platId == AdmobAppOpenAdapter.ADPLAT_ID) {
                        unionIdVals = adsDistribConfig.adIdVals;
                        break;
                    }else if(adsDistribConfig.platId / 100 == AdmobAppOpenAdapter.ADPLAT_ID){
                        unionIdVals = adsDistribConfig.adIdVals;
                        break;
                    }
                }
            }

        }
        log("getAppIdPid unionIdVals : " + unionIdVals);
        // A null id string returns "0", which is not empty, so the callers' TextUtils.isEmpty
        // check does not stop the load.
        if(unionIdVals == null) {
            return "0";
        }

        // An empty string splits into one empty element and is returned as "", which makes the
        // caller return; "," splits into no elements because trailing empties are dropped, so it
        // gives "0".
        String [] ids = unionIdVals.split(",");
        if(ids.length == 0) {
            return "0";
        }else {
            String pid = ids[ 0 ];
            log("getAppIdPid pid : " + pid);
            return pid;
        }
    }

    /**
     * The timeout seconds come from the value saved by the previous launch; on a launch with
     * nothing saved the default 0 skips the request, and only the timeout for the next launch is
     * stored.
     */
    private void loadSplash(SplashListener listener) {
        int loadTime = UserApp.curApp().getSharePrefParamIntValue(KEY_SPLASH_LOAD_TIME, 0);
        log("loadSplash loadTime : " + loadTime);
        mSplashConfig = AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 0);

        log("loadSplash mSplashConfig: " + mSplashConfig);
        if(mSplashConfig == null) {
            return ;
        }
        String pId = getAppIdPid(mSplashConfig);
        if(TextUtils.isEmpty( pId )){
            return;
        }


        // Returning here, like the two earlier returns, also skips saving the timeout for the next
        // launch.
        if (!AdLimitController.getInstance().canBaseConfigReqMaxNum(mSplashConfig)) {
            return;
        }

        if(loadTime > 0) {
            setListener(mSplashConfig.adzId, listener);
            if (null != getListener(mSplashConfig.adzId)) {
                // onAdLoad is only reported for union type 1 configs.
                if (mSplashConfig.adzUnionType == 1) {
                    getListener(mSplashConfig.adzId).onAdLoad(mSplashConfig);
                }
            }
            // stored times outside 1..8 seconds fall back to 5
            startTimeOut(loadTime < 1 || loadTime > 8 ? 5 : loadTime);
            // mTime is also written by hot loads, so the timing values reported by the cold
            // callbacks are measured from whichever load started last.
            mTime = System.currentTimeMillis();
            AppOpenAd.load( mContext, pId,  mAdRequest,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, splashLoadCallback);
            log("loadSplash AppOpenAd.load : ");
        }
        // A reqOutTime of 3 is stored as 5 and other values are stored as their int cast: 3 gives
        // 5, 6 gives 6, and 12 is stored as 12 but the next launch clamps it back to 5.
        int saveTime = 5;
        if(mSplashConfig.reqOutTime != 3) {
            saveTime = (int)mSplashConfig.reqOutTime;
        }
        UserApp.curApp().setSharePrefParamIntValue("key_splash_load_time", saveTime);
    }

    /**
     * Replaces the stored context, which showSplash checks and hot loads use.
     */
    public void initSartAct(Context context) {
        mContext = context;
    }

    /**
     * Only arms the flag that showSplash checks when the cold ad arrives; nothing is shown from
     * here.
     */
    public void showSplashAppOpenAd(Context context) {
        mCanShowSplash = true;
    }

    /**
     * Shows only when the stored context is a WelcomeAct and showing was armed; otherwise the ad
     * is not shown and no reference to it is kept.
     */
    private void showSplash(AppOpenAd appOpenAd) {
        log("showSplash mCanShowSplash : " + mCanShowSplash);

        if (mContext != null && mContext instanceof WelcomeAct && mCanShowSplash) {
            appOpenAd.show( (Activity) mContext );
        }
    }


    /**
     * Uses the position 1 splash config and delays the first hot load by 10000 ms after startup.
     */
    private void loadHotSplash(SplashListener listener) {
        mHotSplashConfig = AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 1);
        log("loadHotSplash mHotSplashConfig: " + mHotSplashConfig);

        if (!AdLimitController.getInstance().canBaseConfigReqMaxNum(mHotSplashConfig)) {
            return;
        }
        if(mHotSplashConfig != null){
            setListener(mHotSplashConfig.adzId, listener);
            if(mHandler == null) return;
            mHandler.postDelayed(loadAppOpenAdRunnable, 10 * 1000);
        }
    }

    /**
     * A single runnable instance lets every scheduler call removeCallbacks first, so at most one
     * hot reload is pending at a time.
     */
    private Runnable loadAppOpenAdRunnable = new Runnable() {
        @Override
        public void run() {
            DebugLog.LogDByDebug("loadHotSplash loadAppOpenAdRunnable run");
            loadAppOpenAd();
        }
    };

    /**
     * onAdLoad is reported before the id is resolved, so the listener hears of a load even when an
     * empty id then returns without requesting.
     */
    private void loadAppOpenAd() {
        log("loadHotSplash loadAppOpenAd  ");
        if (null != getListener(mHotSplashConfig.adzId)) {
            getListener(mHotSplashConfig.adzId).onAdLoad(mHotSplashConfig);
        }
        mTime = System.currentTimeMillis();

        String pId = getAppIdPid(mHotSplashConfig);
        if(TextUtils.isEmpty( pId )){
            return;
        }

        AppOpenAd.load( mContext, pId, mAdRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, hotSplashLoadCallback);
    }


    public void showHotSplashAppOpenAd(Context context, SplashListener listener) {
        log("showHotSplashAppOpenAd System.currentTimeMillis() : " + System.currentTimeMillis());
        log("showHotSplashAppOpenAd mHotSplashLoadedTime : " + mHotSplashLoadedTime);
        // This covers a call before initSplash: the config and listener are registered here
        // instead. Without a hot splash config there is nothing to show.
        if(mHotSplashConfig == null) {
            mHotSplashConfig = AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 1);
            if(mHotSplashConfig == null) return;
            setListener(mHotSplashConfig.adzId, listener);
        }

        // Elapsed time above FOUR_HOUR_TIME counts as expired: loaded at T and shown at T+5h gives
        // 18000000 > 14400000, so the cached ad is not shown, a failure is reported and a reload
        // is posted.
        boolean overloadTime = (System.currentTimeMillis() - mHotSplashLoadedTime) > FOUR_HOUR_TIME;
        if(overloadTime){
            if (null != getListener(mHotSplashConfig.adzId)) {
                getListener(mHotSplashConfig.adzId).onReceiveAdFailed(mHotSplashConfig, "超时展示热开屏失败");
            }
            if(mHandler == null) return;
            mHandler.removeCallbacks(loadAppOpenAdRunnable);
            // A zero delay still goes through the message queue, so the reload starts after this
            // method has returned.
            mHandler.postDelayed(loadAppOpenAdRunnable, 0);
        }else{
            Log.d(TAG, "showHotSplashAppOpenAd mAppOpenAd : " + mAppOpenAd);
            if (mAppOpenAd != null) {
                // The ad is shown once and then cleared, so the same AppOpenAd is never shown
                // twice. The next one comes from the reload that runs on dismiss or on a failed
                // show.
                mAppOpenAd.show( (Activity) context );
                mAppOpenAd = null;
            }else{
                // No cached ad, for example while a reload is still pending, is reported as a
                // failure with its own message.
                if (null != getListener(mHotSplashConfig.adzId)) {
                    getListener(mHotSplashConfig.adzId).onReceiveAdFailed(mHotSplashConfig, "请求展示热开屏失败");
                }
            }

        }

    }

    /**
     * Handles the cold load; the "loaded" timing event is always sent, but when the timeout
     * already reported a result the ad is discarded without being shown.
     */
    AppOpenAd.AppOpenAdLoadCallback splashLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
            long time = System.currentTimeMillis() - mTime;
            log("loadSplash onAppOpenAdLoaded time : " + time );
            HashMap<String, Object> reportMapParams = new HashMap<String, Object>();
            reportMapParams.put("type", "loaded");
            reportMapParams.put("value", time);
            BaseActivityHelper.onNewEvent("ads_admob_splash_time", reportMapParams);
            if (mSplashBack) return;
            if (null != getListener(mSplashConfig.adzId)) {
                getListener(mSplashConfig.adzId).onReceiveAdSuccess(mSplashConfig);
            }
            // Set after the success callback so that a deadline firing later does not also report
            // a timeout.
            mSplashBack = true;
            log("loadSplash 开屏 成功 " );
            log("loadSplash onAppOpenAdLoaded appOpenAd : " + appOpenAd );
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                    log("loadSplash fullScreenContentCallback onAdClicked : ");
                    if (null != getListener(mSplashConfig.adzId)) {
                        getListener(mSplashConfig.adzId).onClickAd(mSplashConfig);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    log("loadSplash fullScreenContentCallback onAdDismissedFullScreenContent : ");
                    if (null != getListener(mSplashConfig.adzId)) {
                        getListener(mSplashConfig.adzId).onCloseAd(mSplashConfig);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    long time = System.currentTimeMillis() - mTime;
                    log("loadSplash fullScreenContentCallback adError : " + adError);
                    if (null != getListener(mSplashConfig.adzId)) {
                        getListener(mSplashConfig.adzId).onCloseAd(mSplashConfig);
                    }
                    HashMap<String, Object> reportMapParams = new HashMap<String, Object>();
                    reportMapParams.put("type", "showfail");
                    reportMapParams.put("value", time);
                    BaseActivityHelper.onNewEvent("ads_admob_splash_time", reportMapParams);

                }

                @Override
                public void onAdImpression() {
                    log("onAdImpression");

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    long time = System.currentTimeMillis() - mTime;
                    log("loadSplash fullScreenContentCallback onAdShowedFullScreenContent : ");
                    if (null != getListener(mSplashConfig.adzId)) {
                        getListener(mSplashConfig.adzId).onShowAd(mSplashConfig);
                    }
                    HashMap<String, Object> reportMapParams = new HashMap<String, Object>();
                    reportMapParams.put("type", "show");
                    reportMapParams.put("value", time);
                    BaseActivityHelper.onNewEvent("ads_admob_splash_time", reportMapParams);
                }
            });
            // The content callback is attached before showing so that show, click and close events
            // reach the listener.
            showSplash(appOpenAd);
            // Reuses the map from the "loaded" event and overwrites its entries; the "showad"
            // event is sent whether or not showSplash actually displayed the ad.
            reportMapParams.put("type", "showad");
            reportMapParams.put("value", time);
            BaseActivityHelper.onNewEvent("ads_admob_splash_time", reportMapParams);
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            long time = System.currentTimeMillis() - mTime;
            log("loadSplash onAppOpenAdFailedToLoad time : " + time);
            log("loadSplash onAppOpenAdFailedToLoad loadAdError : " + loadAdError);
            // Same first-result rule as a success: after a timeout the failure is neither passed
            // to the listener nor sent as a "failed" event.
            if (mSplashBack) return;
            mSplashBack = true;
            if (null != getListener(mSplashConfig.adzId)) {
                getListener(mSplashConfig.adzId).onReceiveAdFailed(mSplashConfig, "onAppOpenAdLoaded 请求开屏失败");
            }
            HashMap<String, Object> reportMapParams = new HashMap<String, Object>();
            reportMapParams.put("type", "failed");
            reportMapParams.put("value", time);
            BaseActivityHelper.onNewEvent("ads_admob_splash_time", reportMapParams);
        }
    };

    /**
     * Handles hot loads: a success replaces any earlier cached ad, attaches the shared content
     * callback and restarts the four-hour expiry clock.
     */
    AppOpenAd.AppOpenAdLoadCallback hotSplashLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

        @Override
        public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
            long time = System.currentTimeMillis() - mTime;
            log("loadHotSplash onAppOpenAdLoaded time : " + time);
            log("loadHotSplash onAppOpenAdLoaded appOpenAd : " + appOpenAd);
            mAppOpenAd = appOpenAd;
            mAppOpenAd.setFullScreenContentCallback(hotContentCallback);
            if (null != getListener(mHotSplashConfig.adzId)) {
                getListener(mHotSplashConfig.adzId).onReceiveAdSuccess(mHotSplashConfig);
            }
            mHotSplashLoadedTime = System.currentTimeMillis();
            log("loadHotSplash 热开屏 缓存 mHotSplashLoadedTime : " + mHotSplashLoadedTime);

        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            long time = System.currentTimeMillis() - mTime;
            log("loadHotSplash onAppOpenAdFailedToLoad time : " + time);
            log("loadHotSplash onAppOpenAdFailedToLoad loadAdError : " + loadAdError);
            if (null != getListener(mHotSplashConfig.adzId)) {
                getListener(mHotSplashConfig.adzId).onReceiveAdFailed(mHotSplashConfig, "onAppOpenAdLoaded 请求热开屏失败");
            }
            // A retry is scheduled 60 seconds later only when no ad is cached; an older cached ad
            // is kept and no retry is posted.
            if(mAppOpenAd == null){
                if(mHandler == null) return;
                mHandler.removeCallbacks(loadAppOpenAdRunnable);
                mHandler.postDelayed(loadAppOpenAdRunnable, 60 * 1000);
            }
        }
    };

    /**
     * Shared by every hot ad; dismissal and a failed show both post an immediate reload through
     * the single runnable.
     */
    FullScreenContentCallback hotContentCallback = new FullScreenContentCallback() {

        @Override
        public void onAdClicked() {
            Log.d(TAG, "fullScreenContentCallback onAdClicked : ");
            if (null != getListener(mHotSplashConfig.adzId)) {
                getListener(mHotSplashConfig.adzId).onClickAd(mHotSplashConfig);
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            Log.d(TAG, "fullScreenContentCallback onAdDismissedFullScreenContent : ");
            if (null != getListener(mHotSplashConfig.adzId)) {
                getListener(mHotSplashConfig.adzId).onCloseAd(mHotSplashConfig);
            }

            // Reloading right after dismissal keeps a hot ad ready for the next time the app
            // returns. A failed show reloads the same way.
            if(mHandler == null) return;
            mHandler.removeCallbacks(loadAppOpenAdRunnable);
            mHandler.postDelayed(loadAppOpenAdRunnable, 0);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log.d(TAG, "fullScreenContentCallback adError : " + adError);
            if (null != getListener(mHotSplashConfig.adzId)) {
                getListener(mHotSplashConfig.adzId).onCloseAd(mHotSplashConfig);
            }
            // The failed ad was already cleared, so a new one is loaded for the next return.
            if(mHandler == null) return;
            mHandler.removeCallbacks(loadAppOpenAdRunnable);
            mHandler.postDelayed(loadAppOpenAdRunnable, 0);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.d(TAG, "fullScreenContentCallback onAdShowedFullScreenContent : ");
            if (null != getListener(mHotSplashConfig.adzId)) {
                getListener(mHotSplashConfig.adzId).onShowAd(mHotSplashConfig);
            }

        }
    };

    /**
     * Prefixes every message with TAG before passing it to DebugLog.
     */
    private void log(String log){
        String content = TAG + log;
        DebugLog.LogDByDebug(content);
    }
    /**
     * Four hours in milliseconds, compared against the time elapsed since the last successful hot
     * load.
     */
    private static long FOUR_HOUR_TIME = 14400000L;
}
