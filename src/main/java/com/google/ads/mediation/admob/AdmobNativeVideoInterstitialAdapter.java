/*
 * Builds and shows a full-screen native video interstitial around the native ad that the base
 * adapter holds. Ad requests and showing are logged and then handed to the base class.
 * initIntersView puts a dimmed backdrop that swallows touches behind a centered NativeAdView card.
 * The card holds an auto-scaling container with a close strip, the media, an optional icon, the
 * headline, the body and the call-to-action, and the ad is bound to it at the end. The media's
 * shape and its share of the card's height come from online config values, with local fallbacks.
 * initCloseViewType0 needs the nativeContainer that initIntersView builds, so it must run
 * afterwards, and onDestroy releases the listeners and the ad.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quadatro.DebugLog;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.PriceFormatter;

/**
 * Works on state inherited from the base adapter (mNativeAd, mContext and the view fields it
 * fills), so the views built here go into those fields rather than locals, apart from the close
 * strip declared below.
 */
public class AdmobNativeVideoInterstitialAdapter extends CustomEventAdmobNativeInterstitialBaseAdapter {
    private static final String TAG = "AdmobPlus NativeVideoInterstitial ";
    /**
     * Blank full-width strip at the top of the card, as tall as the close icon, so that the icon
     * initCloseViewType0 pins top-right sits over this band and not over the media.
     */
    FrameLayout closeBackground;

    @Override
    public void requestInterstitialAd(@NonNull Context context, @NonNull CustomEventInterstitialListener customEventInterstitialListener, @Nullable String serverParameter, @NonNull MediationAdRequest mediationAdRequest, @Nullable Bundle bundle) {
        log("Admob调用了requestInterstitialAd，开始发起广告请求");
        // Logging is the only addition here; loading itself is left to the base adapter.
        super.requestInterstitialAd(context, customEventInterstitialListener, serverParameter, mediationAdRequest, bundle);
    }

    @Override
    public void showInterstitial() {
        log("showInterstitial");
        super.showInterstitial();
    }

    @Override
    public void initIntersView() {
        log(" initIntersView ");
        // Builds nothing when no ad is loaded (including after onDestroy has nulled it), when no
        // context is set, or when the hosting activity is finishing; mContext is assumed to be an
        // Activity.
        if (mNativeAd !=null && mContext!=null && !((Activity) mContext).isFinishing()){
            intersRootView = new RelativeLayout(mContext);
            // Semi-transparent dark backdrop (alpha 180 of 255) that covers the screen behind the
            // card.
            intersRootView.setBackgroundColor(Color.argb(180,30,30,30));
            intersRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming every touch keeps taps on the backdrop from reaching whatever is
                    // underneath.
                    return true;
                }
            });
            float screenWidth = BaseActivityHelper.getScreenWidth(mContext);
            float screenHeight = BaseActivityHelper.getScreenHeight(mContext);
            Drawable closeDraw = ContextCompat.getDrawable(mContext,R.drawable.ic_ad_close);
            int closeWidth = CommonUtil.dip2px(mContext,30);
            int moreSize = 0;
            log(" initView  moreSize : "+moreSize);
            Size closeSize = new Size();
            // Scales the close icon to screenWidth * closeWidth / 1440 pixels wide and keeps its
            // intrinsic aspect; for example, a 1080 px screen with 30 dp = 90 px gives 1080 * 90 /
            // 1440 = 67.5, truncated to 67 px, and moreSize is zero so it adds nothing.
            float closeScale =  screenWidth *  (closeWidth + moreSize) / 1440 / closeDraw.getIntrinsicWidth();
            closeSize.width = (int) (closeDraw.getIntrinsicWidth() * closeScale);
            closeSize.height = (int) (closeDraw.getIntrinsicHeight() * closeScale);
            // Fallback aspect, used when neither the video nor the online config supplies one.
            float videoAspect = 16/9f;

            String configScale = BaseActivityHelper.getOnlineConfigParams("insert_video_scale");
            configScale = PriceFormatter.safeString(configScale);
            log("在线参数 insert_video_scale: "+configScale);

            // A video asset's own aspect ratio replaces the 16:9 default, but a valid config value
            // parsed below overrides both.
            if (mNativeAd.getMediaContent() != null &&
                    mNativeAd.getMediaContent().hasVideoContent()) {
                videoAspect = mNativeAd.getMediaContent().getAspectRatio();
                log("视频素材宽高比："+videoAspect);

            }
            // Accepts width and height separated by an ASCII or full-width colon, so "9:16" gives
            // 9 / 16 = 0.5625; any other part count, or a part that is not a number, goes to the
            // catch and the earlier aspect stays.
            String[] scaleArr = configScale.split("[:：]");
            try {
                if (scaleArr.length != 2) {
                    throw new NumberFormatException();
                }
                float widthScale = Float.parseFloat(scaleArr[0]);
                float heightScale = Float.parseFloat(scaleArr[1]);
                videoAspect = widthScale / heightScale;
            } catch (NumberFormatException e) {
                log("在线参数 insert_video_scale 格式错误,使用视频素材默认宽高比："+videoAspect);
            }

            String onlineWeight = BaseActivityHelper.getOnlineConfigParams("insert_video_weight");
            // Share of the card's height given to the media: 2/3 unless the online value parses,
            // and the container's setter clamps it below 1.
            float weight = 0.6666667f;
            weight = PriceFormatter.toFloat(onlineWeight,weight);
            log("在线参数 insert_video_weight: "+weight);
            nativeContainer = new NativeAdView(mContext);
            int padding = CommonUtil.dip2px(mContext,40);
            // The 1440 reference width minus a 40 dp padding in pixels gives the card's share of
            // screen width; at 3x density, 120 px of padding yields 1320 / 1440 ≈ 0.917, so a 1080
            // px screen gets a 990 px card.
            float widthRatio = (1440 - padding)/1440f;
            AutoScaleInterstitialContainer nativeRoot = new AutoScaleInterstitialContainer(mContext);
            nativeRoot.setMediaWeight(weight);
            // Caps the card at 90% of screen height, which is what limits the media's height when
            // the container measures.
            nativeRoot.setMaxHeight((int) (screenHeight * 0.9f));
            nativeRoot.setMaxWidth((int) (screenWidth * widthRatio));
            nativeRoot.setMediaAspect(videoAspect);
            nativeRoot.setBackgroundColor(Color.WHITE);

            FrameLayout.LayoutParams childlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nativeContainer.addView(nativeRoot, childlp);

            closeBackground = new FrameLayout(mContext);
            RelativeLayout.LayoutParams closeBackLP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,closeSize.height);
            nativeRoot.addView(closeBackground,closeBackLP);
            // Fixed ids are what the BELOW rules point at; the chain runs from the close strip (1)
            // to the media frame (2), the optional icon (888), the headline (3), the body (4) and
            // then the call-to-action row.
            closeBackground.setId(1);

            RelativeLayout.LayoutParams adbackLP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adbackLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adbackLP.addRule(RelativeLayout.BELOW,closeBackground.getId());
            // A 15 pixel gap (raw pixels, not dp) separates the media from the close strip.
            adbackLP.setMargins(0,15,0,0);
            adbackLayout = new FrameLayout(mContext);
            adbackLayout.setId(2);
            adbackLayout.setBackgroundColor(Color.BLACK);
            nativeRoot.addView(adbackLayout,adbackLP);
            // The container rewrites this frame's height while measuring, and the MediaView inside
            // matches its parent, so it follows that height.
            nativeRoot.setMediaView(adbackLayout);

            MediaView mediaView = new MediaView(mContext);
            RelativeLayout.LayoutParams mediaViewLP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adbackLayout.addView(mediaView,mediaViewLP);

            ImageView icon = null;
            // The icon is added only when the ad has an icon with a drawable; otherwise the
            // headline attaches directly below the media.
            if (mNativeAd.getIcon() != null) {
                Drawable iconDrawable = mNativeAd.getIcon().getDrawable();
                if (iconDrawable != null) {
                    icon = new ImageView(mContext);
                    icon.setId(888);
                    icon.setImageDrawable(iconDrawable);
                    RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(
                            CommonUtil.dip2px(mContext,30), CommonUtil.dip2px(mContext,30));
                    iconLayoutParams.addRule(RelativeLayout.BELOW, adbackLayout.getId());
                    iconLayoutParams.setMargins(CommonUtil.dip2px(mContext,5), CommonUtil.dip2px(mContext,10), 0, CommonUtil.dip2px(mContext,10));

                    nativeRoot.addView(icon, iconLayoutParams);
                }
            }

            titleContainer = new FrameLayout(mContext);
            titleContainer.setId(3);
            // Layout params are set on the view itself so the BELOW rule can be added now, and the
            // later addView without params keeps them.
            titleContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            if (icon != null) {
                ((RelativeLayout.LayoutParams) titleContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, icon.getId());
            } else {
                ((RelativeLayout.LayoutParams) titleContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, adbackLayout.getId());
            }
            log("getHeadline " + mNativeAd.getHeadline());
            String headline = "游戏使人快乐";
            if (mNativeAd.getHeadline() != null) {
                headline = mNativeAd.getHeadline();
                // Headlines longer than six characters are cut to their first five, so a
                // 7-character headline shows 5; one of exactly six is kept whole, and a null
                // headline leaves the built-in placeholder.
                if (headline.length() > 6) {
                    headline = headline.substring(0, 5);
                }
            }
            TextView headlineTextView = new TextView(mContext);
            headlineTextView.setEllipsize(TextUtils.TruncateAt.END);
            headlineTextView.setText(headline);
            headlineTextView.setTextSize(32/*sp*/);
            headlineTextView.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams headlineLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headlineLp.setMargins(CommonUtil.dip2px(mContext,5), 0, CommonUtil.dip2px(mContext, 5), 0);
            titleContainer.addView(headlineTextView,headlineLp);
            nativeRoot.addView(titleContainer);


            descContainer = new FrameLayout(mContext);
            descContainer.setId(4);
            descContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            ((RelativeLayout.LayoutParams) descContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, titleContainer.getId());

            TextView tvDes = new TextView(mContext);
            String bodyText = mNativeAd != null ? mNativeAd.getBody() : "";
            tvDes.setText(bodyText);
            tvDes.setTextSize(16/*sp*/);
            tvDes.setTextColor(Color.rgb(88, 36, 129));
            tvDes.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descLp.setMargins( CommonUtil.dip2px(mContext,5), 0, CommonUtil.dip2px(mContext, 5), 0);
            descContainer.addView(tvDes,descLp);
            nativeRoot.addView(descContainer);

            RelativeLayout actionLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams actionContainerLP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            actionContainerLP.addRule(RelativeLayout.BELOW, descContainer.getId());
            // Centers the call-to-action row and leaves 20 dp beneath it at the bottom of the
            // card.
            actionContainerLP.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            actionContainerLP.setMargins(0,0,0,CommonUtil.dip2px(mContext,20));
            nativeRoot.addView(actionLayout,actionContainerLP);


            RelativeLayout.LayoutParams actionLayoutLP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionLayoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            actionLayoutLP.addRule(RelativeLayout.CENTER_VERTICAL);
            action = new FrameLayout(mContext);
            action.setClickable(false);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#00070B"));
            gradientDrawable.setCornerRadius(CommonUtil.dip2px(mContext,5));
            action.setBackground(gradientDrawable);
            actionLayout.addView(action,actionLayoutLP);

            TextView btnText = new TextView(mContext);
            int verticalPad = CommonUtil.dip2px(mContext, 2);
            int horizontalPad = CommonUtil.dip2px(mContext, 10);
            btnText.setPadding(horizontalPad,verticalPad,horizontalPad,verticalPad);
            btnText.setEllipsize(TextUtils.TruncateAt.END);
            btnText.setText(mNativeAd != null ? mNativeAd.getCallToAction() : "");
            btnText.setTextSize(24);
            btnText.setTextColor(Color.parseColor("#FF8A919B"));
            FrameLayout.LayoutParams btnTextLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            action.addView(btnText,btnTextLp);

            TextView adSymbol = new TextView(mContext);
            adSymbol.setBackgroundColor(Color.argb(180,30,30,30));
            adSymbol.setTextColor(Color.rgb(180,180,180));
            adSymbol.setTextSize(10);
            adSymbol.setText("AD");
            adSymbol.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams symbolLP = new FrameLayout.LayoutParams(CommonUtil.dip2px(mContext,20), CommonUtil.dip2px(mContext,20));
            symbolLP.gravity = Gravity.BOTTOM|Gravity.LEFT;
            symbolLP.setMargins(8,0,0,8);
            // The AD badge goes on the NativeAdView, which is a FrameLayout, rather than on the
            // scaling container, so its gravity pins it to the card's bottom-left corner, 8 px in.
            nativeContainer.addView(adSymbol,symbolLP);

            // Card width equals the container's maxWidth, and the card is centered on the
            // backdrop.
            RelativeLayout.LayoutParams nativeContainerLP = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * widthRatio),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            nativeContainerLP.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

            intersRootView.addView(nativeContainer,nativeContainerLP);

            // Asset views are registered before setNativeAd so the SDK binds the ad to them; the
            // headline and body are registered as their wrapping frames, not the TextViews.
            nativeContainer.setCallToActionView(action);
            nativeContainer.setMediaView(mediaView);
            nativeContainer.setHeadlineView(titleContainer);
            nativeContainer.setBodyView(descContainer);
            nativeContainer.setNativeAd(mNativeAd);
        }
    }

    @Override
    public void initCloseViewType0() {
        log("initCloseViewType0");
        float screenWidth = BaseActivityHelper.getScreenWidth(mContext);
        float screenHeight = BaseActivityHelper.getScreenHeight(mContext);
        Drawable closeDraw = ContextCompat.getDrawable(mContext,R.drawable.ic_ad_close);
        int closeWidth = CommonUtil.dip2px(mContext,30);
        int moreSize = 0;
        log(" initView  moreSize : "+moreSize);
        Size closeSize = new Size();
        float closeScale =  screenWidth *  (closeWidth + moreSize) / 1440 / closeDraw.getIntrinsicWidth();
        closeSize.width = (int) (closeDraw.getIntrinsicWidth() * closeScale);
        closeSize.height = (int) (closeDraw.getIntrinsicHeight() * closeScale);
        FrameLayout.LayoutParams closeImgParams = new FrameLayout.LayoutParams(closeSize.width, closeSize.height);
        closeImgParams.gravity = Gravity.RIGHT;
        closeImg = new ImageView(mContext);
        closeImg.setImageDrawable(closeDraw);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        nativeContainer.addView(closeImg,closeImgParams);
        closeImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void initCloseViewType1() {
        log("initCloseViewType1");

    }

    @Override
    public void onDestroy() {
        log(" onDestroy");
        if (nativeAdLoadedListener != null) {
            nativeAdLoadedListener = null;
        }
        if (adListener != null) {
            adListener = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }


    @Override
    public void log(String msg) {
        // Every message is prefixed with TAG and routed through DebugLog.
        DebugLog.LogDByDebug(TAG+msg);
    }
}
