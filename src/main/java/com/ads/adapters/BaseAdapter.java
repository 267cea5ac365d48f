package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig;
import com.jh.manager.AdReportSender;
import com.quadatro.DebugLog;
import com.quadatro.FullScreenViewUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.PriceFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Root of the ad adapters. handle() arms the per-platform request timeout and starts the
 * adapter's request; each request ends once, in success, failure or timeout, and the waterfall
 * hears of it through ReaAdListener before the zone's listener does. Reports go to the report
 * server with the upType codes the AdMob manager uses.
 */
public abstract class BaseAdapter {

    /**
     * The waterfall's view of one adapter: the request's outcome, and each show and click.
     */
    public interface ReaAdListener {
        void ReqCallBack(Boolean state);

        void ShowCallBack();

        void ClickCallBack();
    }

    static final int EVENT_SUCCESS = 0;
    static final int EVENT_FAIL = 1;
    static final int EVENT_SHOW = 2;
    static final int EVENT_CLICK = 3;
    static final int EVENT_CLOSE = 4;

    // The AdMob manager's dbt_ad_* analytics events; index 4 is the show timeout, 8 the show error.
    private static final String[] AD_EVENTS = {"dbt_ad_request", "dbt_ad_success", "dbt_ad_show",
            "dbt_ad_click", "dbt_ad_showTimeOut", "dbt_ad_cacheTimeOut", "dbt_ad_videoComplete",
            "dbt_ad_requestError", "dbt_ad_showError"};

    /**
     * The last price reported per zone and platform (currency units per impression), the
     * waterfall's price against the header-bidding winner.
     */
    private static final Map<String, Double> LAST_PRICES = new ConcurrentHashMap<>();

    protected Context ctx;
    protected AdConfigBase adzConfig;
    protected AdPlatConfig adPlatConfig;
    protected boolean isTimeOut = false;
    protected boolean canReportData = true;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ReaAdListener mReaAdListener;
    private int mReqOutTime;
    private long mRequestStartTime;
    private boolean isRequestBack = false;
    private Map<String, String> mWinMap;
    private int mBidShowNum = 0;

    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRequestBack) {
                return;
            }
            DebugLog.LogDByDebug(adPlatConfig.platId + "------request timed out after " + mReqOutTime + " ms");
            isTimeOut = true;
            requestTimeOut();
            notifyRequestAdFail("request timeout");
        }
    };

    protected BaseAdapter() {
    }

    protected BaseAdapter(Context context, AdConfigBase adzConfig, AdPlatConfig adPlatConfig) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        // The zone's per-platform timeout (s) until the waterfall sets its own.
        this.mReqOutTime = (int) (adzConfig.skipOutTime * 1000);
    }

    /**
     * Starts one request: false means it could not start and no timeout stays armed.
     */
    public boolean handle(int count) {
        isTimeOut = false;
        isRequestBack = false;
        mRequestStartTime = System.currentTimeMillis();
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mReqOutTime > 0) {
            mHandler.postDelayed(mTimeOutRunnable, mReqOutTime);
        }
        boolean started = startRequestAd(count);
        if (!started) {
            mHandler.removeCallbacks(mTimeOutRunnable);
        } else if (isCacheRequest()) {
            reportRequestAd();
        }
        return started;
    }

    /**
     * The request of handle(count); only native adapters use the count.
     */
    public boolean startRequestAd(int count) {
        return startRequestAd();
    }

    public boolean startRequestAd() {
        return false;
    }

    public void requestTimeOut() {
    }

    public void onFinishClearCache() {
    }

    /**
     * true: this class reports the request and its fill; false: the adapter reports them itself
     * once it knows who served the ad.
     */
    public boolean isCacheRequest() {
        return true;
    }

    public void finish() {
        mHandler.removeCallbacks(mTimeOutRunnable);
        onFinishClearCache();
    }

    public void setReaAdListener(ReaAdListener listener) {
        mReaAdListener = listener;
    }

    /**
     * Time (ms) this platform needs per request; 0 takes the zone's.
     */
    public int getRotaTimeOut() {
        return 0;
    }

    public void setReqOutTime(int reqOutTime) {
        mReqOutTime = reqOutTime;
    }

    public double getAdPrice() {
        Double price = LAST_PRICES.get(priceKey());
        return price == null ? 0 : price;
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    /**
     * The bid round's prices, sent with the next show.
     */
    public void setWinMap(Map<String, String> winMap) {
        mWinMap = winMap;
        mBidShowNum = 0;
    }

    public void resetBidShowNumCount() {
        mBidShowNum = 0;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void notifyRequestAdSuccess() {
        if (requestBack(true)) {
            toListener(EVENT_SUCCESS, null);
        }
    }

    public void notifyRequestAdFail(String error) {
        if (requestBack(false)) {
            toListener(EVENT_FAIL, error);
        }
    }

    public void notifyShowAd() {
        if (mReaAdListener != null) {
            mReaAdListener.ShowCallBack();
        }
        if (canReportData) {
            reportShow();
        }
        toListener(EVENT_SHOW, null);
    }

    public void notifyClickAd() {
        if (mReaAdListener != null) {
            mReaAdListener.ClickCallBack();
        }
        if (canReportData) {
            reportClick();
        }
        toListener(EVENT_CLICK, null);
    }

    public void notifyCloseAd() {
        toListener(EVENT_CLOSE, null);
    }

    public void notifyShowAdError(int code, String error) {
        reportShowAdError(code, error);
    }

    /**
     * Ends the request once: the timeout is cancelled and the waterfall hears the outcome first.
     * false when the request had already ended.
     */
    boolean requestBack(boolean success) {
        synchronized (this) {
            if (isRequestBack) {
                return false;
            }
            isRequestBack = true;
        }
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(success);
        }
        if (success && isCacheRequest() && canReportData) {
            reportRequest();
        }
        return true;
    }

    /**
     * Hands an event to the zone's listener; each base knows its listener.
     */
    void toListener(int event, String error) {
    }

    /**
     * Closes a full-screen ad: the escape overlay goes, the listener hears the close.
     */
    void closeFullScreen() {
        FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
        notifyCloseAd();
    }

    public void adsOnNewEvent(int index) {
        adsOnNewEvent(index, new HashMap<String, Object>());
    }

    private void adsOnNewEvent(int index, HashMap<String, Object> pairs) {
        pairs.put("platId", adPlatConfig.platId);
        pairs.put("adzId", adzConfig.adzId);
        pairs.put("adzCode", adzConfig.adzCode);
        pairs.put("setId", adzConfig.setId);
        pairs.put("flowGroupId", adzConfig.flowGroupId);
        pairs.put("rotaId", adzConfig.rotaId);
        BaseActivityHelper.onNewEvent(AD_EVENTS[index], pairs, new int[]{1, 4});
    }

    public void reportRequestAd() {
        report("&upType=1");
    }

    /**
     * The fill, with the seconds since handle() (one decimal).
     */
    public void reportRequest() {
        double fillTime = System.currentTimeMillis() - mRequestStartTime;
        report("&upType=2&fillTime=" + String.format("%.1f", fillTime / 1000));
    }

    public void reportShow() {
        StringBuilder param = new StringBuilder(AdReportSender.getInstance().getGameParam()).append("&upType=3");
        if (mWinMap != null && mBidShowNum++ == 0) {
            for (Map.Entry<String, String> entry : mWinMap.entrySet()) {
                param.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        report(param.toString());
    }

    public void reportClick() {
        report(AdReportSender.getInstance().getGameParam() + "&upType=4");
    }

    public void reportShowAdError(int code, String error) {
        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("adzErrorCode", code);
        pairs.put("adzErrorMsg", error);
        adsOnNewEvent(8, pairs);
    }

    /**
     * One impression's revenue (currency units); it also becomes this platform's waterfall price.
     */
    public void reportPrice(String price, int priceType) {
        LAST_PRICES.put(priceKey(), (double) PriceFormatter.toFloat(price, 0f));
        report("&showPrice=" + price + "&priceType=" + priceType + "&upType=22");
    }

    public void reportBidPriceRequest() {
        report("&upType=23");
    }

    public void reportBidPriceRequestSuccess() {
        report("&upType=24");
    }

    public void reportBidPriceRequestFail(String errorCode) {
        report("&upType=25&errCode=" + errorCode);
    }

    public void reportBidPriceHeigh() {
        report("&upType=26");
    }

    private String priceKey() {
        return adzConfig.adzId + "_" + adPlatConfig.platId;
    }

    private void report(String param) {
        report(adzConfig, adPlatConfig.platId, param);
    }

    /**
     * One report of a zone and platform (0 for the zone as a whole) to the report server.
     */
    public static void report(AdConfigBase zone, int platId, String param) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", zone.adzType);
        map.put("platformId", platId);
        map.put("adzId", zone.adzId);
        map.put("setId", zone.setId);
        map.put("flowGroupId", zone.flowGroupId);
        map.put("rotaId", zone.rotaId);
        map.put("adzReserved", zone.adzReserved);
        map.put("setReserved", zone.setReserved);
        map.put("flowGroupReserved", zone.flowGroupReserved);
        map.put("rotaReserved", zone.rotaReserved);
        AdReportSender.getInstance().reportSever(AdReportSender.getInstance().getParam(map) + param);
    }
}
