/*
 * Loads an AdMob native ad for a slot id through an AdLoader and, when the ad passes validation,
 * builds a banner-shaped NativeAdView in code and hands it to the mediation listener.
 * requestBannerAd must run first: it stores the context, listener, slot id and size that the
 * loaded callback, the view builder and the ad listener all read later. The loaded callback checks
 * the ad and then calls initBannerView, which lays out media, text, icon, button and label from
 * the stored AdSize. Load failures are forwarded, and clicks are reported once. Request, success,
 * show and click events also go to ReportManager.
 */
package com.google.ads.mediation.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ads.adapters.AdapterUtils;
import com.quadatro.DebugLog;
import com.weltaria.common.utils.CommonUtil;

/**
 * Custom event that loads an AdMob native ad and renders it as a banner view.
 */
public class AdmobNativeBannerAdapter implements CustomEventBanner {
    /**
     * Prefix added to every message written through log().
     */
    private static final String TAG = "AdmobPlus Native Banner ";
    /**
     * Set in requestBannerAd and read by both listeners, so callbacks arriving before that call
     * have no listener to notify.
     */
    private CustomEventBannerListener customEventListener;

    private Context mContext;
    private String slotid;

    /**
     * Once true, both onAdOpened and onAdClicked return early; nothing shown resets it, so each
     * adapter instance reports at most one click.
     */
    private boolean hasClick;

    /**
     * Assigned only after the headline, call-to-action and body checks pass; released in
     * onDestroy.
     */
    private NativeAd mNativeAd;

    /**
     * Created anew on each initBannerView call; this is the view given to onAdLoaded.
     */
    private NativeAdView nativeAdView;

    private RelativeLayout bannerContainer;

    /**
     * Clears the listener field and destroys the held ad; a second call does nothing because both
     * fields are already null.
     */
    @Override
    public void onDestroy() {
        log("onDestroy");
        if (nativeAdLoadedListener != null) {
            nativeAdLoadedListener = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * Left empty, so pausing the host has no effect on the loaded ad.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * An empty or null slot id fails at once with an invalid-request error and stores no state;
     * otherwise the fields are stored before loadAd because the callbacks depend on them.
     */
    @Override
    public void requestBannerAd(@NonNull final Context mContext, @NonNull final CustomEventBannerListener customEventListener,
                                @Nullable final String slotid, @NonNull final AdSize size, @NonNull final MediationAdRequest request,
                                @Nullable final Bundle bundle) {
        log("requestBannerAd，开始发起广告请求");
        if (TextUtils.isEmpty(slotid)) {
            // Notify Google AdMob SDK that the ad failed to load
            customEventListener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "", ""));
            return;
        }
        // Must be stored before the load starts, since initBannerView sizes every child view from
        // it.
        this.adSize = size;
        log("adsize width height "+size.getWidthInPixels(mContext) +"  "+size.getHeightInPixels(mContext));
        this.customEventListener = customEventListener;
        this.mContext = mContext;
        this.slotid = slotid;
        AdLoader.Builder builder = new AdLoader.Builder(mContext, this.slotid);
        // Images come back as drawables rather than URLs, which initBannerView needs in order to
        // read intrinsic sizes. AdChoices sits top left because the icon and the AD label take the
        // top right.
        builder.forNativeAd(nativeAdLoadedListener)
                .withAdListener(adListener)
                .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                // Methods in the NativeAdOptions.Builder class can be
                                // used here to specify individual options settings.
                                .setReturnUrlsForImageAssets(false)
                                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                                .setRequestMultipleImages(true)
                                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build());

        AdLoader adLoader = builder.build();
        adLoader.loadAd(getRequest());
        // Only the request is reported here; success and show are reported from the loaded
        // callback once rendering works.
        ReportManager.getInstance().reportRequestAd(this.slotid);
    }

    /**
     * Rejects the ad if the host is finishing or a required text asset is missing, destroying it
     * each time, and otherwise stores it and tries to render it.
     */
    private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {

        @Override
        public void onNativeAdLoaded(@NonNull NativeAd ad) {
            log("onNativeAdLoaded");
            // Assumes the request context is an Activity; a finishing one gets the ad destroyed
            // and a failed load instead of a view.
            if (((Activity) mContext).isFinishing()) {
                ad.destroy();
                customEventListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }

            if (ad == null) {
                log("requestNativeAds nativeAd is null");
                customEventListener.onAdFailedToLoad(new AdError(0, "nativeAd is null", "nativeAd is null"));
                return;
            } else {
                log("requestNativeAds unifiedNativeAd " + ad);
                log("requestNativeAds unifiedNativeAd.getImages() " + ad.getImages());
                log("requestNativeAds unifiedNativeAd.getHeadline() " + ad.getHeadline());
                log("requestNativeAds unifiedNativeAd.getIcon() " + ad.getIcon());
                log("requestNativeAds unifiedNativeAd.getCallToAction() " + ad.getCallToAction());
                log("requestNativeAds unifiedNativeAd.getBody() " + ad.getBody());
            }
            // Headline, call to action and body are all required, and the layout below always uses
            // them. A missing one destroys the ad and fails the load before anything is rendered.
            if (ad.getHeadline() == null) {
                log("requestNativeAds unifiedNativeAd.getHeadline() is null");
                ad.destroy();
                customEventListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }
            if (ad.getCallToAction() == null) {
                log("requestNativeAds unifiedNativeAd.getCallToAction() is null");
                ad.destroy();
                customEventListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }
            if (ad.getBody() == null) {
                log("requestNativeAds unifiedNativeAd.getBody() is null");
                ad.destroy();
                customEventListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }
            log("requestNativeAds success");
            // Stored before initBannerView because that method reads every asset from this field.
            mNativeAd = ad;
            if (initBannerView()) {
                // Success and show are both reported at load time, not when an impression is
                // recorded.
                customEventListener.onAdLoaded(nativeAdView);
                ReportManager.getInstance().reportRequestAdScucess(slotid);
                ReportManager.getInstance().reportShowAd(slotid);
            } else {
                // On a render failure the ad stays in mNativeAd until onDestroy destroys it.
                log("render fail");
                customEventListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
            }
        }
    };

    /**
     * Package-private; holds the size passed to requestBannerAd.
     */
    AdSize adSize;

    /**
     * Returns true only when the ad has no video and at least one image. The layout puts the image
     * at the left at full banner height, title and body stacked to its right, the optional icon
     * and the AD label top right, and the button on the right.
     */
    private boolean initBannerView() {
        nativeAdView = new NativeAdView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(adSize.getWidthInPixels(mContext), adSize.getHeightInPixels(mContext));
        nativeAdView.setLayoutParams(layoutParams);

        int width = 0;

        bannerContainer = new RelativeLayout(mContext);
        bannerContainer.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams layoutParamsmainBody = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nativeAdView.addView(bannerContainer, layoutParamsmainBody);

        // Video ads are not rendered as banners
        if (mNativeAd.getMediaContent() != null) {
            if(mNativeAd.getMediaContent().hasVideoContent()){
                log("mediaView getMediaContent "+ mNativeAd.getMediaContent().hasVideoContent() );
                return false;
            }
        }

        if (mNativeAd.getImages() != null && mNativeAd.getImages().size() > 0) {
            Drawable mainD = mNativeAd.getImages().get(0).getDrawable();
            int mediaW = mainD.getIntrinsicWidth();
            int mediaH = mainD.getIntrinsicHeight();
            log("mediaView mainImage w: " + mediaW + " h: " + mediaH);
            log("mediaView mainImage url: " + mNativeAd.getImages().get(0).getUri());
            //确定宽高比
            int bannerHeight = adSize.getHeightInPixels(mContext);
            // Scales the first image to the banner height while keeping its aspect ratio.
            // Multiplying first keeps precision: 1200x628 at a height of 150 gives 180000 / 628 =
            // 286 px.
            int w = mediaW * bannerHeight / mediaH;
            int h = bannerHeight;
            log("mediaView  w: " + w + " h: " + h);

            MediaView mediaView = new MediaView(mContext);
            // Ids 100 and 101 let the RIGHT_OF and BELOW rules below point at the media view and
            // the title block.
            mediaView.setId(100);
            mediaView.setMediaContent(mNativeAd.getMediaContent());

            RelativeLayout.LayoutParams layoutParamsmediaView = new RelativeLayout.LayoutParams(w, adSize.getHeightInPixels(mContext));
            layoutParamsmediaView.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParamsmediaView.setMargins(0, 0, 0, 0);
            bannerContainer.addView(mediaView, layoutParamsmediaView);

            width = w;
            nativeAdView.setMediaView(mediaView);

            // Title and body share the height in halves by default. A body over 20 characters gets
            // two thirds and a smaller font: a 25-character body at a height of 150 gives a title
            // of 50, a body of 100 and size 11. Above 30 characters the size is 10, above 16 it is
            // 12, above 10 it is 13, and otherwise 14.
            int titleH = adSize.getHeightInPixels(mContext)/2;
            int bodyH = adSize.getHeightInPixels(mContext)/2;
            int bodyFontSize = 14;
            String bodyStr = mNativeAd.getBody();
            if (!TextUtils.isEmpty(bodyStr)){
                if (bodyStr.length() > 30) {
                    titleH = adSize.getHeightInPixels(mContext)/3;
                    bodyH = adSize.getHeightInPixels(mContext) * 2/3;
                    bodyFontSize = 10;
                }else if (bodyStr.length() > 20) {
                    titleH = adSize.getHeightInPixels(mContext)/3;
                    bodyH = adSize.getHeightInPixels(mContext)*2/3;
                    bodyFontSize = 11;
                } else if (bodyStr.length() > 16) {
                    bodyFontSize = 12;
                } else if (bodyStr.length() > 10) {
                    bodyFontSize = 13;
                }
            }


            RelativeLayout titleLayout = new RelativeLayout(mContext);
            titleLayout.setId(101);
            // The text column width is the banner width minus the media width, the 10 px left
            // margin, the button column from dip2px(78) and 10 px more. With 1080 wide, media 286
            // and a column of 234, that leaves 540.
            RelativeLayout.LayoutParams layoutParamstitle = new RelativeLayout.LayoutParams(adSize.getWidthInPixels(mContext) - width - 10 - CommonUtil.dip2px(mContext, 78) - 10,
                    titleH);
            layoutParamstitle.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParamstitle.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
            layoutParamstitle.setMargins(10, 0, 0, 0);
            bannerContainer.addView(titleLayout, layoutParamstitle);

            String headline = mNativeAd.getHeadline();
            TextView title = new TextView(mContext);
            title.setText(TextUtils.isEmpty(headline) ? "" : headline);
            title.setSingleLine();
            title.setEllipsize(TextUtils.TruncateAt.END);

            // Longer headlines get smaller text: over 20 characters 11, over 16 12, over 10 13,
            // else 14. The text is also cut to one line with an ellipsis.
            int titleFontSize = 14;
            if (!TextUtils.isEmpty(headline)) {
                if (headline.length() > 20) {
                    titleFontSize = 11;
                } else if (headline.length() > 16) {
                    titleFontSize = 12;
                } else if (headline.length() > 10) {
                    titleFontSize = 13;
                }
            }

            title.setTextSize(titleFontSize);
            title.setTextColor(Color.argb(180, 0, 0, 0));
            RelativeLayout.LayoutParams layoutParamstitleLabel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamstitleLabel.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            titleLayout.addView(title, layoutParamstitleLabel);

            // Registering each asset view on the NativeAdView lets the SDK tie clicks and
            // impressions to those views.
            nativeAdView.setHeadlineView(title);


            RelativeLayout bodyLayout = new RelativeLayout(mContext);
            // The body block has the same width as the title block and sits below it, so its
            // height is the remainder of the split chosen above.
            RelativeLayout.LayoutParams layoutParamsbody = new RelativeLayout.LayoutParams(adSize.getWidthInPixels(mContext) - width - 10 - CommonUtil.dip2px(mContext, 78) - 10,
                    bodyH);
            layoutParamsbody.addRule(RelativeLayout.BELOW, titleLayout.getId());
            layoutParamsbody.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
            layoutParamsbody.setMargins(10, 0, 0, 0);
            bannerContainer.addView(bodyLayout, layoutParamsbody);

            TextView bodyView = new TextView(mContext);
            bodyView.setText(bodyStr);
            bodyView.setEllipsize(TextUtils.TruncateAt.END);
            bodyView.setTextSize(bodyFontSize);
            bodyView.setTextColor(Color.argb(120, 0, 0, 0));
            RelativeLayout.LayoutParams layoutParamsBodyLabel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsBodyLabel.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            bodyLayout.addView(bodyView, layoutParamsBodyLabel);

            nativeAdView.setBodyView(bodyView);

            // The icon is optional; when present it is a square of half the banner height in the
            // top-right corner, inset from the edge by dip2px(30).
            if (mNativeAd.getIcon() != null) {
                Drawable iconD = mNativeAd.getIcon().getDrawable();
                ImageView mainIcon = new ImageView(mContext);
                RelativeLayout.LayoutParams layoutParamsIcon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsIcon.width = adSize.getHeightInPixels(mContext) / 2;
                layoutParamsIcon.height = adSize.getHeightInPixels(mContext) / 2;
                layoutParamsIcon.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParamsIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParamsIcon.setMargins(0, 0, CommonUtil.dip2px(mContext, 30), 0);
                mainIcon.setImageDrawable(iconD);

                nativeAdView.setIconView(mainIcon);
                bannerContainer.addView(mainIcon, layoutParamsIcon);
            }

            //btn
            RelativeLayout btnLayout = new RelativeLayout(mContext);
            // The button column is dip2px(78) wide and half the banner high. It is pushed to the
            // bottom when an icon fills the top half, and centred otherwise.
            RelativeLayout.LayoutParams layoutParamsAction = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, 78), adSize.getHeightInPixels(mContext) / 2);
            layoutParamsAction.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            if (mNativeAd.getIcon() != null) {
                layoutParamsAction.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else {
                layoutParamsAction.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            layoutParamsAction.setMargins(0, 0, 8, 0);
            bannerContainer.addView(btnLayout, layoutParamsAction);

            String callToAction = mNativeAd.getCallToAction();

            GradientDrawable buttonShape = new GradientDrawable();
            buttonShape.setColor(Color.BLACK);
            buttonShape.setCornerRadius(10);

            TextView actionView = new TextView(mContext);
            actionView.setBackground(buttonShape);
            actionView.setGravity(Gravity.CENTER);
            actionView.setText(callToAction);
            actionView.setEllipsize(TextUtils.TruncateAt.END);

            // A call-to-action longer than 5 characters drops from size 12 to 9 to fit the narrow
            // button.
            int actionFontSize = 12;
            if (!TextUtils.isEmpty(callToAction)) {
                if (callToAction.length() > 5) {
                    actionFontSize = 9;
                }
            }
            actionView.setTextSize(actionFontSize);
            // The visible button is dip2px(60) wide inside the wider column, centred, at half the
            // banner height.
            RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, 60), bannerHeight / 2);
            layoutParamsButton.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            btnLayout.addView(actionView, layoutParamsButton);

            // The whole column is registered as the call-to-action, not only the black button, so
            // taps in its margins count too.
            nativeAdView.setCallToActionView(btnLayout);


            // Added after the icon, so RelativeLayout draws it above the icon where the two
            // overlap in the top-right corner.
            TextView adLabel = new TextView(mContext);
            adLabel.setBackgroundColor(Color.argb(180, 30, 30, 30));
            adLabel.setTextColor(Color.rgb(180, 180, 180));
            adLabel.setTextSize(12);
            adLabel.setText("AD");
            adLabel.setPadding(5, 0, 5, 0);
            RelativeLayout.LayoutParams layoutParamsAD = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsAD.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParamsAD.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParamsAD.setMargins(5, 0, 0, 5);

            bannerContainer.addView(adLabel, layoutParamsAD);

            // Called last, after every asset view has been registered on the NativeAdView.
            nativeAdView.setNativeAd(mNativeAd);

            return true;
        }

        // Reached when the ad has no images. The caller then reports a render failure.
        return false;
    }

    /**
     * Forwards load failures to the mediation listener. Opened and clicked both count as a click,
     * but hasClick lets only the first one through.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            log("onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            log("onAdFailedToLoad");
            // Passes the SDK's own error on unchanged; no failure event is sent to ReportManager.
            customEventListener.onAdFailedToLoad(loadAdError);
        }

        @Override
        public void onAdOpened() {
            log("onAdOpened");
            // Opening the ad is treated as a click, so a click followed by an open reports only
            // once.
            if (hasClick) {
                log("hasClick true");
                return;
            }
            hasClick = true;
            customEventListener.onAdClicked();
            ReportManager.getInstance().reportClickAd(slotid);
        }

        @Override
        public void onAdLoaded() {
            log("onAdLoaded");
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            if (hasClick) {
                log("hasClick true");
                return;
            }
            hasClick = true;
            customEventListener.onAdClicked();
            ReportManager.getInstance().reportClickAd(slotid);
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
        }
    };

    /**
     * 默认广告请求对象
     */
    private AdRequest getRequest() {
        // Built from the stored mContext, so it only works after requestBannerAd has set that
        // field.
        return AdapterUtils.getInstance().getRequest(mContext);
    }

    private void log(String msg) {
        // Every message goes through DebugLog.LogDByDebug with the TAG prefix.
        DebugLog.LogDByDebug(TAG + msg);
    }

}
