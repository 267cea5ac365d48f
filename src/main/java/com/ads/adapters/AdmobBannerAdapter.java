/*
 * Loads and shows an AdMob anchored adaptive banner inside the host's root view group, and reports
 * its lifecycle to the base banner adapter. startRequestAd checks the device, the scene state and
 * the first configured ad unit id, then on the UI thread builds an AdView, sizes it for the
 * current orientation and starts the load. The shared bannerListener receives the result. Only the
 * first load or failure after each request is forwarded, because mRequestBack drops later ones,
 * and a timeout or a finishing activity silences it. Paid events feed revenue reporting, and
 * onFinishClearCache tears the view and listener down on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.jh.config.AdPlatConfig;
import com.jh.config.BannerConfig;
import com.jh.configmanager.AdTypes;
import com.jh.listener.AdConfigListener;
import com.jh.manager.AdConfigManager;
import com.quadatro.DebugLog;
import com.quadatro.ErrorMsgManager;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.PriceFormatter;

public class AdmobBannerAdapter extends BaseBannerAdapter{

    /**
     * Platform id constant; AdmobRewardedVideoAdapter declares the same value, 108.
     */
    public static final int ADPLAT_ID = 108;
    /**
     * Ad unit id taken from the first comma-separated entry of adPlatConfig.adIdVals.
     */
    private String mPid;
    private AdView mBanner = null;
    /**
     * Banner height in pixels from the chosen AdSize, used as the layout height when the loaded
     * view is attached.
     */
    private int mBannerHeight;
    /**
     * Set by the first open or click of a loaded banner so that notifyClickAd fires once per load;
     * onAdLoaded clears it again.
     */
    private boolean mHasBannerClick = false;
    /**
     * Reset at each request; the first load or failure callback sets it, so any further callback
     * for that request is ignored.
     */
    private boolean mRequestBack = false;
    /**
     * Mediation adapter class name of the loaded ad, compared with ADMOB_ADAPTER_NAME to decide
     * whether request and revenue data are reported directly.
     */
    private String mBannerLoadName = "";//当前加载成功的广告名称

    public AdmobBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig bannerConfig, AdPlatConfig adPlatConfig, AdConfigListener adConfigListener) {
        super(viewGroup, context, bannerConfig, adPlatConfig, adConfigListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (AdapterUtils.getInstance().isUnderAndroid6()){
            return false;
        }

        if (!AdConfigManager.getInstance().isGameFirstSceneLoad) {
            DebugLog.LogDByDebug("请求AdmobBanner isGameFirstSceneLoad false");
            return  false;
        }

        hideCloseBtn();
        String[] adIds = adPlatConfig.adIdVals.split(",");
        log("ids : " + adIds);
        // A value made only of commas splits to an empty array and is caught here; an empty string
        // splits to one empty entry, which the isEmpty check below rejects.
        if (adIds.length < 1) {
            return false;
        }
        mPid = adIds[0];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity here and in the callbacks, so the adapter relies on being given
        // an Activity context.
        if(ctx != null && !((Activity) ctx).isFinishing()) {
            log("start request");
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the new AdView is created so that the first callback of this
                    // request is accepted.
                    mRequestBack = false;
                    mBanner = new AdView(ctx);
                    mBanner.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            DebugLog.LogE(" onPaidEvent Banner micros : " + adValue.getValueMicros());
                            // Each positive value goes to reportAppPurchase. Only PRECISE values
                            // are also split by source: direct AdMob fills go through reportPrice,
                            // and mediated fills are handed to ReportManager under the banner ad
                            // type.
                            if (adValue != null && adValue.getValueMicros() > 0){

                                AdapterUtils.getInstance().reportAppPurchase(adValue.getValueMicros(), adPlatConfig.platId, adzConfig.adzCode, mBannerLoadName, adValue.getPrecisionType());

                                int precisionType = adValue.getPrecisionType();
                                String revenue = PriceFormatter.formatMicros(adValue.getValueMicros());
                                if (precisionType == AdValue.PrecisionType.PRECISE){
                                    if (TextUtils.equals(mBannerLoadName, AdapterUtils.ADMOB_ADAPTER_NAME)){
                                        // 上报广告收益
                                        reportPrice(revenue,1);
                                    }  else {
                                        ReportManager.getInstance().putPriceValues(AdTypes.ADS_TYPE_BANNER, revenue);
                                    }
                                }
                            }
                        }
                    });
                    mBanner.setAdUnitId(mPid);
                    AdSize adSize = null;
                    // Portrait sizes the banner to the full screen width; landscape uses a fixed
                    // 360 dp width, which onAdLoaded matches with a centered 360 dp container.
                    if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        int width = CommonUtil.getScreenWidth(ctx);
                        DebugLog.LogDByDebug("竖屏初始化AdmobBanner banner容器宽度 " + width);
                        adSize = getAdSize(width);
                        DebugLog.LogDByDebug("initBanner 原始adSize.getHeight ： " + adSize.getHeight());
                        DebugLog.LogDByDebug("initBanner 原始adSize.getHeightInPixels ： " + adSize.getHeightInPixels(ctx));
                    } else {
                        DebugLog.LogDByDebug("横屏初始化AdmobBanner banner容器宽度 360dp");
                        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, 360);
                    }
                    mBanner.setAdSize(adSize);
                    mBanner.setAdListener(bannerListener);//广告关键就是靠监听回调
                    // The load completes asynchronously and its callback runs later on this same
                    // UI thread, so mBannerHeight is already set when onAdLoaded reads it.
                    mBanner.loadAd(getRequest(ctx));
                    mBannerHeight = adSize.getHeightInPixels(ctx);
                    DebugLog.LogDByDebug("initBanner mBannerHeight ： " + mBannerHeight);

                }
            });
            log("return true");
            return true;
        } else {
            return false;
        }

    }
    /**
     * Converts a pixel width to dp for an adaptive banner after capping it at 1536 px. For
     * example, 2000 px at density 2.0 becomes 1536 px and then 768 dp, while 1080 px at density
     * 2.75 gives 392 dp after truncation.
     */
    private AdSize getAdSize(int width){
        Display display = ((WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = displayMetrics.density;

        DebugLog.LogDByDebug("初始化AdmobBanner widthPixels " + width);

        int adaptiveWidth = width > 1536 ? 1536 : width; //避免一些平板加载宽度过大
        int adWidth = (int) (adaptiveWidth / density);
        DebugLog.LogDByDebug("getAdSize 初始化AdmobBanner density " + density);
        DebugLog.LogDByDebug("getAdSize 初始化AdmobBanner adWidth " + adWidth);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth);
    }

    @Override
    public void onResume() {
        log("onResume");
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onPause() {
        log("onPause");
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(bannerListener != null)
                {
                    bannerListener = null;
                }
                if (mBanner != null) {
                    mBanner.setAdListener(null);
                    mBanner.destroy();
                    mBanner = null;
                }
            }
        });

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        isTimeOut = true;
        finish();
    }

    /**
     * 获取请求对象
     */
    private AdRequest getRequest(Context context) {
        return AdapterUtils.getInstance().getRequest(context);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Admob Banner ";
        DebugLog.LogDByDebug(tag + msg);
    }


    /**
     * One listener shared by every AdView this adapter creates; the result of each load reaches
     * the base adapter through it.
     */
    private AdListener bannerListener = new AdListener() {
        @Override
        public void onAdOpened() {
            log("Opened");
            // Opening and clicking both count as a click; the flag lets only the first of them
            // notify for each loaded banner.
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdLoaded() {
            // Results are dropped after a timeout or once the activity is finishing, so a late
            // fill never attaches to a closing screen.
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
            {
                return;
            }
            if (mRequestBack) {
                return;
            }
            mRequestBack = true;
            log("Loaded");
            mHasBannerClick = false;
            // When the response info is null, the name from the previous load is kept.
            if (mBanner.getResponseInfo() != null){
                mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
            }
            log(" Banner Loaded name : " + mBannerLoadName);
            // Only a direct AdMob fill enables canReportData and the request reports; mediated
            // fills disable it, while the success notification and display happen either way.
            if (!TextUtils.equals(mBannerLoadName, AdapterUtils.ADMOB_ADAPTER_NAME)) {
                canReportData = false;
            } else {
                canReportData = true;
                reportRequestAd();
                reportRequest();
            }
            ErrorMsgManager.getInstance().reportAdSuccess();
            notifyRequestAdSuccess();

            RelativeLayout.LayoutParams params = null;
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            } else {
                params = new RelativeLayout.LayoutParams(
                        CommonUtil.dip2px(ctx, 360), mBannerHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT,
                        RelativeLayout.TRUE);
            }
            // The container is emptied first so that only this banner occupies the root view.
            if (rootView != null) {
                rootView.removeAllViews();
                rootView.addView(mBanner, params);
            }
            notifyShowAd();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
            {
                return;
            }
            if (mRequestBack) {
                return;
            }
            mRequestBack = true;

            // Unlike a load, a failure always reports the ad request, and it passes the error code
            // and message on to ErrorMsgManager.
            reportRequestAd();
            log("FailedToLoad = " + error.getCode());
            notifyRequestAdFail("FailedToLoad = " + error.getCode());
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(error.getCode(),error.getMessage()));
        }

        @Override
        public void onAdClosed() {
            log("Closed");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

    };
}
