/*
 * Loads one AdMob native ad through AdLoader and draws it as a banner, 56dp high and the full
 * screen width, built by hand inside a NativeAdView. startRequestAd checks the config and the
 * context, then starts the asynchronous load. The loaded-ad listener drops late or incomplete ads,
 * builds the view through initBannerView, reports success, places the view in rootView and
 * triggers the show. The AdListener reports load failures and at most one click per loaded ad.
 * Inherited isTimeOut, set by requestTimeOut, makes late callbacks return early, and
 * onFinishClearCache destroys the held ad on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jh.config.AdPlatConfig;
import com.jh.config.BannerConfig;
import com.jh.listener.AdConfigListener;
import com.quadatro.DebugLog;
import com.weltaria.common.utils.CommonUtil;

public class AdmobNativeBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_ID = 110;
    /**
     * Ad unit id taken from the first comma-separated entry of adIdVals; any further entries are
     * ignored.
     */
    private String mPid;

    /**
     * The ad being shown. It is assigned only after the headline, call-to-action and body checks
     * pass, and it is destroyed in onFinishClearCache.
     */
    private NativeAd mNativeAd;
    /**
     * Rebuilt from scratch by every initBannerView call, so a later ad never reuses the views of
     * an earlier one.
     */
    private NativeAdView nativeAdView;

    /**
     * Mediation adapter class name of the last rendered ad. It is not reset between loads, so if a
     * response has no ResponseInfo, the previous name is kept.
     */
    private String mNativeLoadName = "";

    public AdmobNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig bannerConfig, AdPlatConfig adPlatConfig, AdConfigListener adConfigListener) {
        super(viewGroup, context, bannerConfig, adPlatConfig, adConfigListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // Returns before anything is built or requested, so no listener ever fires for this
        // attempt.
        if (AdapterUtils.getInstance().isUnderAndroid6()){ // 6.0以上才可能加载Admob
            return false;
        }

        hideCloseBtn();

        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);

        // String.split drops trailing empty strings, so an adIdVals made only of commas, such as
        // ",,", gives a zero-length array; this check protects ids[0].
        if (ids.length < 1) {
            return false;
        }

        mPid = ids[0];
        log("pid : " + mPid);
        // Catches a leading comma, e.g. ",abc" splits to ["", "abc"] and leaves mPid empty.
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx must be an Activity here, since it is cast to check isFinishing; the same cast
        // recurs in both listeners and in onFinishClearCache.
        if ((ctx == null) || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log("start request");

        AdLoader.Builder builder = new AdLoader.Builder(this.ctx, mPid);
        // Successful loads go to nativeAdLoadedListener, and failures, clicks and opens go to
        // adListener. With image URLs not returned, the SDK downloads the images itself, which is
        // what lets initBannerView read getDrawable() on them.
        builder.forNativeAd(nativeAdLoadedListener).withAdListener(adListener)
                .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                .setReturnUrlsForImageAssets(false)
                                // Methods in the NativeAdOptions.Builder class can be
                                // used here to specify individual options settings.
                                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                                .setRequestMultipleImages(true)
                                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                                .build());

        AdLoader adLoader = builder.build();
        // The result arrives later through the listeners; returning true only means the load was
        // started.
        adLoader.loadAd(getRequest());

        return true;
    }

    /**
     * 加载的广告回调
     */
    private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
        // Runs when the SDK delivers an ad. Every rejected ad is destroyed before returning, so
        // only an ad that reaches mNativeAd stays alive.
        @Override
        public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
            log("onNativeAdLoaded");
            // An ad that arrives after requestTimeOut is released silently, with no success or
            // failure reported.
            if (isTimeOut) { // 超时后，直接返回
                unifiedNativeAd.destroy();
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                unifiedNativeAd.destroy();
                return;
            }

            log("requestNativeAds unifiedNativeAd " + unifiedNativeAd);

            log("requestNativeAds unifiedNativeAd.getImages() " + unifiedNativeAd.getImages());
            log("requestNativeAds unifiedNativeAd.getHeadline() " + unifiedNativeAd.getHeadline());
            log("requestNativeAds unifiedNativeAd.getIcon() " + unifiedNativeAd.getIcon());
            log("requestNativeAds unifiedNativeAd.getCallToAction() " + unifiedNativeAd.getCallToAction());
            log("requestNativeAds unifiedNativeAd.getBody() " + unifiedNativeAd.getBody());

            // Headline, call to action and body are all required by the layout; a missing one is
            // reported as a load failure rather than rendered with a gap, and the ad is destroyed.
            if (unifiedNativeAd.getHeadline() == null) {
                log("requestNativeAds unifiedNativeAd.getHeadline() is null");
                notifyRequestAdFail("onAdFailedToLoad");
                unifiedNativeAd.destroy();
                return;
            }
            if (unifiedNativeAd.getCallToAction() == null) {
                log("requestNativeAds unifiedNativeAd.getCallToAction() is null");
                notifyRequestAdFail("onAdFailedToLoad");
                unifiedNativeAd.destroy();
                return;
            }

            if (unifiedNativeAd.getBody() == null) {
                log("requestNativeAds unifiedNativeAd.getBody() is null");
                notifyRequestAdFail("onAdFailedToLoad");
                unifiedNativeAd.destroy();
                return;
            }

            log("requestNativeAds success");
            // Resetting the click flag lets the first click on this new ad be reported, even if
            // the previous ad was clicked.
            mNativeAd = unifiedNativeAd;
            mHasBannerClick = false;
            // Returns false for video ads and for ads without images; see initBannerView.
            boolean isReady = initBannerView();
            if (isReady) {
                if (mNativeAd.getResponseInfo() != null) {
                    mNativeLoadName = mNativeAd.getResponseInfo().getMediationAdapterClassName();
                }
                log(" Native Loaded name : " + mNativeLoadName);
                // canReportData is true only when the serving adapter name equals
                // ADMOB_ADAPTER_NAME.
                if (!TextUtils.equals(mNativeLoadName, AdapterUtils.ADMOB_ADAPTER_NAME)) { // 加载的广告不是admob,则不统计数据
                    canReportData = false;
                } else {
                    canReportData = true;
                }

                // Success is reported before the view is attached and shown. If rootView is null,
                // notifyShowAd still runs, but nothing is added to the screen.
                notifyRequestAdSuccess();
                if (rootView != null) {
                    rootView.removeAllViews();
                    rootView.addView(nativeAdView);
                }
                // 展示广告
                notifyShowAd();
            } else {
                // mNativeAd still points at this ad on this path; it is released only when
                // onFinishClearCache destroys mNativeAd.
                log("render fail");
                notifyRequestAdFail("onAdFailedToLoad");
            }

        }
    };

    /**
     * Shared by onAdClicked and onAdOpened, whichever fires first for an ad, so a single tap that
     * fires both gives only one notifyClickAd.
     */
    private boolean mHasBannerClick = false;
    /**
     * 广告监听回调
     */
    private AdListener adListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
            // Failures that arrive after the timeout are not reported, just as late successes are
            // not.
            if (isTimeOut) { // 超时后，直接返回
                return;
            }
            if ((ctx == null) || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("FailedToLoad = " + error.getCode());
            // The reason carries only the numeric SDK code, e.g. code 3 gives "FailedToLoad = 3".
            notifyRequestAdFail("FailedToLoad = " + error.getCode());
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdClosed() {
            log("onAdClosed");
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdLoaded() {
            log("onAdLoaded");
        }
    };

    /**
     * 需要在 onNativeAdLoadedListener 回调中调用
     */
    private boolean initBannerView() {
        // Uses mNativeAd, so it must run after that field is set in the loaded-ad listener. It
        // returns true only when the whole layout was built and bound to the ad.
        nativeAdView = new NativeAdView(ctx);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                CommonUtil.getScreenWidth(ctx), CommonUtil.dip2px(ctx, 56)
        );
        nativeAdView.setLayoutParams(layoutParams);

        RelativeLayout contentLayout = new RelativeLayout(ctx);
        contentLayout.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nativeAdView.addView(contentLayout, contentLp);

        MediaView mediaView;
        int imageW;
        // Video content is rejected, because the layout below sizes the media slot from a still
        // image only. Together with the no-image branch, this means mediaView and imageW are
        // always assigned past this point.
        if (mNativeAd.getMediaContent() != null && mNativeAd.getMediaContent().hasVideoContent()) {
            log("mediaView getMediaContent " + mNativeAd.getMediaContent().hasVideoContent());
            return false;
        }

        if (mNativeAd.getImages() != null && mNativeAd.getImages().size() > 0) {
            // Only the first image is used, even though multiple images were requested.
            Drawable mainImage = mNativeAd.getImages().get(0).getDrawable();

            int w = mainImage.getIntrinsicWidth();
            int h = mainImage.getIntrinsicHeight();

            log("mediaView mainImage w: " + w + " h: " + h);
            log("mediaView mainImage url: " + mNativeAd.getImages().get(0).getUri());

            int imageH = CommonUtil.dip2px(ctx, 56);
            // Keeps the image's aspect ratio at a height of 56dp. For example, a 1200x628 image at
            // density 3 has imageH 168 and imageW 1200*168/628 = 321, with integer division.
            // Multiplying before dividing keeps that precision.
            imageW = w * imageH / h;

            log("mediaView  w: " + imageW  + " h: " + imageH);

            mediaView = new MediaView(ctx);
            // Fixed ids 100 here and 101 on the headline row let the RIGHT_OF and BELOW rules
            // below refer to these views.
            mediaView.setId(100);

            mediaView.setMediaContent(mNativeAd.getMediaContent());

            RelativeLayout.LayoutParams mediaLp = new RelativeLayout.LayoutParams(imageW, imageH);
            mediaLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mediaLp.setMargins(0, 0, 0, 0);
            contentLayout.addView(mediaView, mediaLp);

            nativeAdView.setMediaView(mediaView);
        } else {
            return false;
        }


        // By default the title row and the body row each take half of the 56dp height, e.g. 84px
        // each at 168px.
        int titleHeight = CommonUtil.dip2px(ctx, 56) / 2;
        int bodyHeight = CommonUtil.dip2px(ctx, 56) / 2;

        int bodyFontSize = 14;
        String body = mNativeAd.getBody();
        if (!TextUtils.isEmpty(body)) {
            // Long bodies get a smaller font and a larger share of the 56dp height: the title row
            // a third, the body row two thirds. With 168px, the title row drops from 84 to 56 and
            // the body row grows from 84 to 112.
            if (body.length() > 30) { // body 文字单行
                bodyFontSize = 10;
                titleHeight = CommonUtil.dip2px(ctx, 56) / 3;
                bodyHeight = CommonUtil.dip2px(ctx, 56) * 2 / 3;
            } else if (body.length() > 20) {
                bodyFontSize = 11;
                titleHeight = CommonUtil.dip2px(ctx, 56) / 3;
                bodyHeight = CommonUtil.dip2px(ctx, 56) * 2 / 3;
            } else if (body.length() > 16) {
                // Bodies of 17–20 characters and 11–16 characters only shrink the font, to 12 and
                // 13 sp, and keep the half-and-half rows. Bodies of up to 10 characters stay at 14
                // sp.
                bodyFontSize = 12;
            } else if (body.length() > 10) {
                bodyFontSize = 13;
            }
        }

        RelativeLayout headlineLayout = new RelativeLayout(ctx); // title
        headlineLayout.setId(101);

        // The width left between the image and the right-hand button column: screen width minus
        // imageW, minus 10px of margin, minus 78dp, minus another 10px. For example, 1080 - 321 -
        // 10 - 234 - 10 = 505px at density 3.
        RelativeLayout.LayoutParams headlineLp = new RelativeLayout.LayoutParams(
                CommonUtil.getScreenWidth(ctx) - imageW - 10 - CommonUtil.dip2px(ctx, 78) - 10, titleHeight);
        headlineLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        headlineLp.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
        headlineLp.setMargins(10, 0, 0, 0);
        contentLayout.addView(headlineLayout, headlineLp);

        int titleFontSize = 14;
        String title = mNativeAd.getHeadline();
        if (!TextUtils.isEmpty(title)) {
            // The title font shrinks with length like the body font, but the title row height
            // never changes here.
            if (title.length() > 20) {
                titleFontSize = 11;
            } else if (title.length() > 16) {
                titleFontSize = 12;
            } else if (title.length() > 10) {
                titleFontSize = 13;
            }
        }

        TextView titleView = new TextView(ctx);
        // getHeadline is known to be non-null at this point, but it may still be empty, which
        // shows as blank text.
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(titleFontSize);
        titleView.setTextColor(Color.argb(180, 0, 0, 0));
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        headlineLayout.addView(titleView, titleLp);

        // Registering the headline, body, icon, media and call-to-action views tells the SDK which
        // views belong to those assets.
        nativeAdView.setHeadlineView(titleView);



        RelativeLayout bodyLayout = new RelativeLayout(ctx); // body

        // Same width formula as the headline row, except it reserves 80dp instead of 78dp on the
        // right.
        RelativeLayout.LayoutParams bodyLayoutLp = new RelativeLayout.LayoutParams(
                CommonUtil.getScreenWidth(ctx) - imageW - 10 - CommonUtil.dip2px(ctx, 80) - 10, bodyHeight);
        // Stacks the body row directly under the headline row, both to the right of the image.
        bodyLayoutLp.addRule(RelativeLayout.BELOW, headlineLayout.getId());
        bodyLayoutLp.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
        bodyLayoutLp.setMargins(10, 0, 0, 0);
        contentLayout.addView(bodyLayout, bodyLayoutLp);


        TextView bodyView = new TextView(ctx);
        bodyView.setText(body);
        bodyView.setSingleLine();
        bodyView.setEllipsize(TextUtils.TruncateAt.END);
        bodyView.setTextSize(bodyFontSize);
        bodyView.setTextColor(Color.argb(120, 0, 0, 0));
        RelativeLayout.LayoutParams bodyLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bodyLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        bodyLayout.addView(bodyView, bodyLp);

        nativeAdView.setBodyView(bodyView);


        // The icon is optional. When present, it is 28dp square, pinned top-right with a 30dp
        // right margin.
        if (mNativeAd.getIcon() != null) {
            Drawable icon = mNativeAd.getIcon().getDrawable();
            ImageView iconView = new ImageView(this.ctx);
            RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconLp.width = CommonUtil.dip2px(ctx, 56) / 2;
            iconLp.height = CommonUtil.dip2px(ctx, 56) / 2;
            iconLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            iconLp.setMargins(0, 0, CommonUtil.dip2px(ctx, 30), 0);
            iconView.setImageDrawable(icon);
            nativeAdView.setIconView(iconView);
            contentLayout.addView(iconView, iconLp);
        }

        RelativeLayout actionLayout = new RelativeLayout(ctx); // button
        RelativeLayout.LayoutParams actionLayoutLp = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 78), CommonUtil.dip2px(ctx, 56) / 2
        );
        actionLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        int actionFontSize = 12;
        // With an icon, the button moves to the bottom half of the right column below it; without
        // one, it is centred vertically.
        if (mNativeAd.getIcon() != null) {
            actionLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else {
            actionLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }

        actionLayoutLp.setMargins(0, 0, 8, 0);
        contentLayout.addView(actionLayout, actionLayoutLp);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.BLACK);
        shape.setCornerRadius(10);

        String action = mNativeAd.getCallToAction();

        TextView actionView = new TextView(ctx);
        actionView.setBackground(shape);
        actionView.setGravity(Gravity.CENTER);
        actionView.setText(action);
        actionView.setSingleLine();
        actionView.setEllipsize(TextUtils.TruncateAt.END);
        if (!TextUtils.isEmpty(action)) {
            // Call-to-action texts longer than 4 characters drop to 9sp, e.g. "Install" (7
            // characters) gets 9sp and "Open" keeps 12sp.
            if (action.length() > 4) {
                actionFontSize = 9;
            }
        }
        actionView.setTextSize(actionFontSize);

        RelativeLayout.LayoutParams actionLp = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 78), CommonUtil.dip2px(ctx, 56) / 2);
        actionLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        actionLayout.addView(actionView, actionLp);

        // The outer actionLayout is registered as the call-to-action view, not the TextView inside
        // it.
        nativeAdView.setCallToActionView(actionLayout);


        // The "AD" label is pinned to the top-right corner, the same corner as the icon when one
        // is present.
        TextView tvAd = new TextView(ctx);
        tvAd.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tvAd.setTextColor(Color.rgb(180, 180, 180));
        tvAd.setTextSize(12);
        tvAd.setText("AD");
        tvAd.setPadding(5, 0, 5, 0);

        RelativeLayout.LayoutParams adLabelLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLabelLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        adLabelLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adLabelLp.setMargins(0, 0, 5, 5);

        contentLayout.addView(tvAd, adLabelLp);


        // Called last, after every asset view is registered and the media content is set, so the
        // SDK binds the ad to the finished layout.
        nativeAdView.setNativeAd(mNativeAd);

        return true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // isTimeOut is set before finish(), so any load or failure callback that arrives
        // afterwards returns early.
        isTimeOut = true;
        finish();
    }

    @Override
    public void onFinishClearCache() {
        // Cleanup is posted to the UI thread, where the views were built. It drops both listener
        // references and destroys the current ad, but mNativeAd itself is not cleared.
        log("onFinishClearCache");

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAdLoadedListener != null) {
                    nativeAdLoadedListener = null;
                }
                if (adListener != null) {
                    adListener = null;
                }
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
            }
        });
    }

    private AdRequest getRequest() {
        // The ad request is built by AdapterUtils, so request settings are kept there and shared.
        return AdapterUtils.getInstance().getRequest(ctx);
    }

    private void log(String text) {
        // The tag starts with platId, so log lines can be told apart by platform.
        String tag = adPlatConfig.platId + "------Admob Native Banner " ;
        DebugLog.LogDByDebug(tag + text);
    }

}
