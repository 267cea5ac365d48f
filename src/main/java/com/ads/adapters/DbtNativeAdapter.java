/*
 * Requests one native feed ad from the ad API and hands it to the base native adapter as a
 * NativeAdData entry. startRequestAd picks the app and unit ids from the platform config, with
 * fixed ids for some platforms and ad zone codes. It then creates and loads a FeedsVideoView on
 * the UI thread. When nativeListener reports success, requestSuccess builds a map of views and
 * texts for the host to render, with one layout for platform 521 and another for the rest. The
 * NativeAdData callbacks then forward show, click and remove back to the loaded view and the base
 * adapter.
 */
package com.ads.adapters;

import static com.quadatro.DebugLog.LogDByDebug;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.AdConfig;
import com.jh.config.AdPlatConfig;
import com.jh.listeners.AdapterListener;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.api.config.ApiConfigManager;
import com.weltaria.api.utils.AdData;
import com.weltaria.api.utils.StorageDirHelper;
import com.weltaria.api.ads.FeedsVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbtNativeAdapter extends AdPlatNativeBase {
    // 渠道ID
    public static final int ADPLAT_ID = 0;
    /**
     * Rebuilt by log() on every call, with the current platform id in front.
     */
    private static String TAG = "DBTApi Native";

    public static final boolean IS_DBT_API = true;
    private FeedsVideoView mNativeAds;
    /**
     * Start time of the load, used only to log how long the request took.
     */
    private long time;

    public DbtNativeAdapter(Context context, AdConfig adzConfig, AdPlatConfig adPlatConfig,
                            AdapterListener adapterListener) {
        super(context, adzConfig, adPlatConfig, adapterListener);

    }

    @Override
    public boolean startRequestAd(int count) {

        log( " 广告开始");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            LogDByDebug("android版本低于21，屏蔽广告请求");
            return false;
        }
        String[] ids = adPlatConfig.adIdVals.split(",");

        if (521 == adPlatConfig.platId) {
            if (!ApiConfigManager.getInstance().canShowNoNetAd()) {
                return false;
            }
            ids = new String[]{"1", "1"};
        }

        // For platform 527 the ad zone code picks a fixed unit id: "NATIVE_BIG" gives {"1",
        // "10000"} and "NATIVE_VIDEO" gives {"1", "10001"}; other codes keep the configured ids.
        if (527 == adPlatConfig.platId) {
            log(" adzConfig.adzCode : " + adzConfig.adzCode);
            if (TextUtils.equals(adzConfig.adzCode, "NATIVE_BIG")) {
                ids = new String[]{"1", "10000"};
            }else if (TextUtils.equals(adzConfig.adzCode, "NATIVE_VIDEO")) {
                ids = new String[]{"1", "10001"};
            }
        }

        // For platforms 528 and 532 the config holds only the unit id, so "abc" becomes {"1",
        // "abc"}.
        if (528 == adPlatConfig.platId || 532 == adPlatConfig.platId) {
            ids = new String[] {"1", ids[0]};
        }

        // Both ids are needed: "a" alone is refused, while "a,b" gives app id "a" and unit id "b".
        if (ids.length < 2) {
            return false;
        }
        final String appId = ids[0];
        final String unitId = ids[1];

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId))
            return false;

        // ctx is cast to Activity throughout, so it must be an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The second entry of the array that DbtApiIds returns for this platform becomes the feed
        // view's api id.
        final int apiId = DbtApiIds.getDbtApiIds(adPlatConfig.platId)[1];
        LogDByDebug("apiId : " + apiId);
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNativeAds = new FeedsVideoView(ctx, apiId, appId, unitId, nativeListener);
                time = System.currentTimeMillis();
                mNativeAds.load();
            }
        });

        return true;
    }

    /**
     * Builds the content map that the host reads by key and wraps it in a single NativeAdData; if
     * no feed view exists, nothing is reported.
     */
    private void requestSuccess(View adView){

        log("request success");

        final HashMap<String, Object> content = new HashMap<String, Object>();

        if (mNativeAds == null) return;

        // Platform 521 gets a FrameLayout holding an "Open" button, the image, the icon, the title
        // and the text, each also stored under its own key, with type DATA_VIEW_ADMOB.
        if (521 == adPlatConfig.platId) {

            FrameLayout parent_view = new FrameLayout(ctx);

            Button active_view = new Button(ctx);
            active_view.setText("Open");
            parent_view.addView(active_view);

            FrameLayout frameLayout = new FrameLayout(ctx);
            ImageView image = new ImageView(ctx);
            image.setImageBitmap(mNativeAds.getImg());
            frameLayout.addView(image);
            parent_view.addView(frameLayout);

            ImageView icon_view = new ImageView(ctx);
            icon_view.setImageBitmap(mNativeAds.getIcon());
            parent_view.addView(icon_view);

            TextView title_view = new TextView(ctx);
            title_view.setText(mNativeAds.getTitle());
            parent_view.addView(title_view);

            TextView subtitle_view = new TextView(ctx);
            subtitle_view.setText(mNativeAds.getText());
            parent_view.addView(subtitle_view);


            content.put("parent_view", parent_view);
            content.put("active_view", active_view);
            content.put("media_view", frameLayout);
            content.put("icon_view", icon_view);
            content.put("title_view", title_view);
            content.put("subtitle_view", subtitle_view);

            content.put("company", "Admob");
            content.put("click_button_txt", "Open");

            content.put("type", FeedAdsType.DATA_VIEW_ADMOB);


        }else {

            ImageView imageView = new ImageView(ctx);

            boolean isIcon = false;
            // The bundle's icon entry is a file name under the local storage dir; the icon view is
            // used only when that file exists, otherwise null goes under icon_view.
            String iconFile = (String) mNativeAds.getBundle().get("icon");
            log("request success iconFile : " + iconFile);
            if (!TextUtils.isEmpty(iconFile)) {
                File localIcon = new File(StorageDirHelper.getLocatDirPath() + File.separator + iconFile);
                log("request success file.exists() : " + localIcon.exists());
                if (localIcon.exists()) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(localIcon.getPath()));
                    isIcon = true;
                }
            }

            // Other platforms get the view from the load callback inside a RelativeLayout, with
            // title and text taken from the bundle and type DATA_VIEW.
            RelativeLayout selfView = new RelativeLayout(ctx);
            // The ad view fills the layout and is centred vertically.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            selfView.addView(adView, params);

            content.put("ration_name", "多比特");
            content.put("company", "DBT");
            content.put("title", mNativeAds.getBundle().get("title"));
            content.put("sub_title", mNativeAds.getBundle().get("text"));
            content.put("icon_view", isIcon ? imageView : null);
            content.put("parent_view", selfView);

            content.put("type", FeedAdsType.DATA_VIEW);
        }


        List<NativeAdData> adDatas = new ArrayList<NativeAdData>();
        // Host calls on the entry: show and click are forwarded to the feed view, a click is also
        // reported, and removal ends the adapter through finish().
        NativeAdData adData = new NativeAdData(new NativeAdData.NativeAdListener() {

            @Override
            public void onShowNativeAd(View view) {
                log("onShowNativeAd");
                mNativeAds.show();
            }

            @Override
            public void onClickNativeAd(View view) {
                log("onClickNativeAd");
                mNativeAds.click();
                notifyClickAd();
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("onRemoveNativeAd");
                finish();
            }
        });

        adData.setContent(content);
        adDatas.add(adData);
        notifyRequestAdSuccess(adDatas);
    }

    @Override
    public void onResume() {
        // Lifecycle calls reach the feed view before the base class handles them.
        if (mNativeAds != null) {
            mNativeAds.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mNativeAds != null) {
            mNativeAds.onPause();
        }
        super.onPause();
    }

    @Override
    public void onFinishClearCache() {
        if (mNativeAds != null) {
            mNativeAds.onDestroy();
        }
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        finish();
    }

    @Override
    public int getCostomSkipOutTime() {

        // Platform 528 returns 10000 here; every other platform keeps the base class value.
        if (528 == adPlatConfig.platId) {
            return 10000;
        }

        return super.getCostomSkipOutTime();
    }

    AdData nativeListener = new AdData() {
        @Override
        public void onRecieveFailed(View view, final String error) {
            // Results that arrive after a timeout or while the activity is finishing are dropped.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("请求失败 " + error);
            // Each failure callback posts its own report 1000 ms later through a Handler on the
            // calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(error);
                }
            }, 1000);
        }

        @Override
        public void onRecieveSuccess(View view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log( "请求成功  " + (System.currentTimeMillis()-time));
            requestSuccess(view);
        }

        @Override
        public void onDisplayed(View view) {
            // Display and click callbacks are forwarded without the timeout or activity checks.
            log( "展示成功  ");
            notifyShowAd();
        }

        @Override
        public void onClicked(View view) {
            log( "点击  ");
            notifyClickAd();
        }

        @Override
        public void onClosedAd(View view) {
            log( "onClosedAd ");
        }

        @Override
        public void onSpreadPrepareClosed() {
            log( "SpreadPrepareClosed");
        }

        @Override
        public void onCompleted(View view) {
            log( "onCompleted");
        }
    };

    private void log(String msg) {
        TAG = adPlatConfig.platId +"------DBTApi Native ";
        LogDByDebug(TAG + msg);
    }
}
