/*
 * Requests one banner from the ad API behind this adapter and passes its view to the base banner
 * adapter. startRequestAd turns the platform config's comma-separated id string into an app id and
 * a unit id, then builds and loads a BannerView on the UI thread. Results come back through
 * bannerListener. It reports only the first success or failure of each request, and it drops
 * callbacks after a timeout or once the activity is finishing. onFinishClearCache destroys the
 * view that the request made.
 */
package com.ads.adapters;

import static com.quadatro.DebugLog.LogDByDebug;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.AdPlatConfig;
import com.jh.config.BannerConfig;
import com.jh.listener.AdConfigListener;
import com.weltaria.api.config.ApiConfigManager;
import com.weltaria.api.utils.AdData;
import com.weltaria.api.ads.BannerView;

public class DbtBannerAdapter extends BaseBannerAdapter {
    // 渠道ID
    public static final int ADPLAT_ID = 0;

    public static final boolean IS_DBT_API = true;
    /**
     * Created anew on the UI thread by each request; onFinishClearCache destroys it and sets it
     * back to null.
     */
    private BannerView banner;

    public DbtBannerAdapter(ViewGroup viewGroup, Context ctx, BannerConfig adzConfig, AdPlatConfig adPlatConfig,
                            AdConfigListener configListener) {
        super(viewGroup, ctx, adzConfig, adPlatConfig, configListener);

    }

    @Override
    public boolean startRequestAd() {
        LogDByDebug("------DBTApi Banner广告开始");
        // Requests are refused on API level 21 (LOLLIPOP) and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            LogDByDebug("android版本低于21，屏蔽广告请求");
            return false;
        }
        String[] ids = adPlatConfig.adIdVals.split(",");

        // Platform 521 ignores the configured ids and uses fixed ones, but only when the config
        // manager allows it.
        if (521 == adPlatConfig.platId) {
            if (!ApiConfigManager.getInstance().canShowNoNetAd()) {
                return false;
            }
            ids = new String[]{"1", "1"};
        }

        // For platforms 528 and 532 the config holds only the unit id, so a fixed app id goes in
        // front: "abc" becomes {"1", "abc"}.
        if (528 == adPlatConfig.platId || 532 == adPlatConfig.platId) {
            ids = new String[] {"1", ids[0]};
        }

        if (ids.length < 1) {
            return false;
        }
        // With adIdVals "a,b" the app id is "a" and the unit id "b"; with no second entry the unit
        // id stays empty and the request is refused below.
        final String appId = ids[0];
        String t_unitId = "";
        if (ids.length >= 2) {
            t_unitId = ids[1];
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(t_unitId))
            return false;

        // ctx is cast to Activity here and in the listener, so it must be an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The second entry of the array that DbtApiIds returns for this platform becomes
        // BannerView's api id.
        final int apiId = DbtApiIds.getDbtApiIds(adPlatConfig.platId)[1];
        LogDByDebug("apiId : " + apiId);
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Cleared before the load so the listener reports this request's first result.
        isBack = false;

        final String unitId = t_unitId;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                banner = new BannerView(ctx, apiId, appId, unitId, bannerListener);
                if (banner != null) {
                    banner.setRotate(false);

                    boolean isClose = false;
                    // A closeBtn value of 1 shows the close button; any other value hides it.
                    if (((BannerConfig) (adzConfig)).closeBtn == 1) {
                        isClose = true;
                    }
                    LogDByDebug("isClose : " + isClose);
                    banner.showClose(isClose);
                    banner.load();
                }


            }
        });


        return true;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinishClearCache() {
        LogDByDebug("DBT API Banner onFinishClearCache banner ： " + banner);
        if (banner != null) {
            banner.onDestroy();
            banner = null;
        }
    }

    @Override
    public void requestTimeOut() {
        LogDByDebug("DBT API Banner requestTimeOut");
        finish();
    }

    /**
     * One-shot guard shared by the success and failure callbacks, so a later result for the same
     * request is ignored.
     */
    private boolean isBack = false;
    AdData bannerListener = new AdData() {
        @Override
        public void onRecieveFailed(View view, final String error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            LogDByDebug("DBTAPI Banner 请求失败 " + error);

            if (isBack) {
                return;
            }

            isBack = true;
            // The failure is reported after 1000 ms through a Handler on the calling thread's
            // looper, and only if the activity is still alive then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    notifyRequestAdFail(error);
                }
            }, 1000);
        }

        @Override
        public void onRecieveSuccess(View view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            LogDByDebug( "DBTAPI Banner 请求成功  paramView : " + view);

            if (isBack) {
                return;
            }
            isBack = true;

            notifyRequestAdSuccess();
            addAdView(view);
        }

        @Override
        public void onDisplayed(View view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

        }

        @Override
        public void onClicked(View view) {
            LogDByDebug( "DBTAPI Banner 点击  ");
            notifyClickAd();
        }

        @Override
        public void onClosedAd(View view) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            LogDByDebug( "DBTAPI Banner 关闭  ");
            notifyCloseAd();
        }

        @Override
        public void onSpreadPrepareClosed() {
            LogDByDebug( "DBTAPI Banner SpreadPrepareClosed");
        }

        @Override
        public void onCompleted(View view) {
        }
    };
}
