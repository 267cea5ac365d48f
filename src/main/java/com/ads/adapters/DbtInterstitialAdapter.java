/*
 * Requests and shows an interstitial from the com.weltaria API library. startRequestAd filters by
 * OS level and by platform id, turns the comma-separated config into an app id and a placement id,
 * and looks up an api id through DbtApiIds. It then builds, configures and loads the ad view on
 * the UI thread. adListener reports success or failure only while no timeout has occurred and the
 * activity is alive. startShowAd attaches the loaded view as full-screen content and shows it,
 * while onFinishClearCache destroys it and clears the reference.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quadatro.DebugLog;
import com.weltaria.api.config.ApiConfigManager;

/**
 * Interstitial adapter for the DBT API platform. The ad view is built on the UI thread, and the
 * result reaches the base class through the AdData callbacks in adListener.
 */
public class DbtInterstitialAdapter extends BaseInterstitialAdapter {

    private com.weltaria.api.ads.InterstitialAdView instertitial;
    private String TAG = "DBTApi Inters ";
    public final static int ADPLAT_ID = 0;
    public final static boolean IS_DBT_API = true;
    /**
     * Set only by a success callback for the current request. onClosedAd reports a close only when
     * it is true.
     */
    private boolean isloaded = false;
    /**
     * Request start time, used to log the load latency on success.
     */
    private long time;

    public DbtInterstitialAdapter(Context context,
            com.jh.config.AdPlatListener adPlatListener,
            com.jh.config.AdPlatConfig adPlatConfig,
            com.jh.listener.AdStatusListener statusListener) {
        super(context, adPlatListener, adPlatConfig, statusListener);
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "---DBTApi Inters---";
        log("广告开始");
        // LOLLIPOP is API 21, so this check also rejects 21 itself. Only API 22 and above go on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            DebugLog.LogDByDebug("android版本低于21，屏蔽广告请求");
            return false;
        }
        time = System.currentTimeMillis();
        isloaded = false;

        String[] adIds = adPlatConfig.adIdVals.split(",");
        // For 521 the config ids are replaced by a fixed pair, allowed only when canShowNoNetAd
        // permits. 523 is always refused. For 528 and 532 the first config entry becomes the pid
        // with a fixed app id, so "xyz" gives {"1", "xyz"}.
        if (521 == adPlatConfig.platId) {
            if (!ApiConfigManager.getInstance().canShowNoNetAd()) {
                return false;
            }
            adIds = new String[] {"1", "1"};
        } else if (523 == adPlatConfig.platId) {
            return false;
        } else if (528 == adPlatConfig.platId || 532 == adPlatConfig.platId) {
            adIds = new String[] {"1", adIds[0]};
        }

        // Needs two entries: "a,b" gives appId "a" and pid "b", and further entries are ignored. A
        // one-entry config fails here unless it was rewritten above.
        if (adIds.length >= 2) {
            final String appId = adIds[0];
            final String pid = adIds[1];
            log("appid : " + appId);
            log("pid : " + pid);

            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid) || ctx == null
                    || ((Activity) ctx).isFinishing()) {
                return false;
            }

            int[] ids = DbtApiIds.getDbtApiIds(adPlatConfig.platId);
            // The second element of the looked-up pair is the api id passed to the view.
            int apiId = ids[1];
            log("apiId : " + apiId);
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view reports load results through adListener, so the callbacks must exist
                    // before load() is called below.
                    instertitial = new  com.weltaria.api.ads.InterstitialAdView(ctx, apiId, appId, pid, adListener);

                    if (instertitial != null) {
                        instertitial.setRotate(false);
                    }

                    // Screen density converts the configured close-button size from dp to pixels.
                    DisplayMetrics dm = new DisplayMetrics();
                    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(dm);
                    float density = dm.density;
                    String clsbtnSize = adPlatConfig.clsbtnSize;
                    log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
                    // The close button is configured only when a non-zero position and a size
                    // string exist. At density 2.0 a size of "20" gives 20*2+0.5=40.5, which
                    // truncates to 40 px. A zero or unparsable size leaves width 0, and setClsBtn
                    // is still called.
                    if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
                        String[] clsbtnSizes = clsbtnSize.split(",");
                        int width = 0;
                        try {
                            double widthDp = Double.parseDouble(clsbtnSizes[0]);
                            if (widthDp != 0) {
                                width = (int) (widthDp * density + 0.5);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            log(" parseDouble failed" + e);
                        }
                        log(" width : " + width + "  adPlatConfig.clsbtnPosition : "
                                + adPlatConfig.clsbtnPosition);
                        if (instertitial != null) {
                            instertitial.setClsBtn(adPlatConfig.clsbtnPosition, width);
                        }
                    }

                    if (instertitial != null) {
                        instertitial.load();
                    }
                }
            });
            // Returns true once the load is scheduled, not after it succeeds. The outcome arrives
            // later through adListener.
            return true;
        }

        return false;
    }

    @Override
    public void startShowAd() {

        // Platform 521 is re-checked at show time, since canShowNoNetAd may have changed since the
        // request.
        if (521 == adPlatConfig.platId && !ApiConfigManager.getInstance().canShowNoNetAd()) {
            return;
        }

        if (instertitial == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // A parent means the view is already attached. Android refuses to add a view that already
        // has a parent.
        if (instertitial.getParent() != null) {
            return;
        }
        ((Activity) ctx).addContentView(instertitial, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        instertitial.show();
    }

    /**
     * 当前广告是否缓存好了
     */
    @Override
    public boolean isLoaded() {
        boolean isLoaded = false;
        if (instertitial != null) {
            // Delegates to the view. The result stays false until the UI-thread runnable has
            // created the view, even after startRequestAd returned true.
            isLoaded = instertitial.isLoadAds();
        }
        return isLoaded;
    }

    @Override
    public void onFinishClearCache() {
        // The view is destroyed and the reference nulled, so isLoaded returns false and
        // startShowAd returns early until the next request.
        isloaded = false;
        if (instertitial != null) {
            instertitial.onDestroy();
            instertitial = null;
        }
    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        log(" onActivityResult");
        // Results reach the view only when an Intent is present, while the base class always gets
        // the call.
        if (instertitial != null && data != null) {
            instertitial.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void log(String msg) {
        DebugLog.LogDByDebug(TAG + msg);
    }


    com.weltaria.api.utils.AdData adListener = new com.weltaria.api.utils.AdData() {
        @Override
        public void onRecieveFailed(View adsView, final String error) {
            // Late failures after a timeout or a finishing activity are dropped. Otherwise the
            // failure is reported 1000 ms later on the looper of the thread delivering the
            // callback.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求失败 " + error);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(error);
                }
            }, 1000);

        }

        @Override
        public void onRecieveSuccess(View adsView) {
            // A success arriving after the timeout is ignored as well, so the base class never
            // sees both timeout and success.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求成功  " + (System.currentTimeMillis() - time));
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onDisplayed(View adsView) {
            log("展示成功  ");
            notifyShowAd();
        }

        @Override
        public void onClicked(View adsView) {
            log("点击  ");
            notifyClickAd();
        }

        @Override
        public void onClosedAd(View adsView) {
            log("onClosedAd isloaded : " + isloaded);
            // A close is reported only after a success for this request, for example not for a
            // view that failed to load.
            if (ctx == null || ((Activity) ctx).isFinishing() || !isloaded) {
                return;
            }

            log("关闭  ");
            notifyCloseAd();
        }

        @Override
        public void onCompleted(View adsView) {

        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }
    };

}
