/*
 * Builds the on-screen layout of a native-ad interstitial served through a mediation custom event,
 * while requesting and showing the ad are passed straight to the base adapter. initIntersView
 * builds a dimmed full-screen root that swallows touches. At its centre sits a white card holding,
 * top to bottom, a close-height spacer, a black media frame with a logo, the title, the
 * description and the action label. The card is sized by two online config values, an aspect ratio
 * and a media weight, which AutoScaleInterstitialContainer uses when it measures.
 * initCloseViewType0 then puts the close image on nativeContainer, so it must run after
 * initIntersView has created that container. The view fields other than closeBackground are
 * inherited and shared with the base adapter.
 */
package com.google.ads.mediation.sample.customevent.adapter;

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
import androidx.core.content.res.ResourcesCompat;

import com.bytedance.sdk.openadsdk.adapter.MediaView;
import com.bytedance.sdk.openadsdk.adapter.MediationAdapterUtil;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.quadatro.DebugLog;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.PriceFormatter;

public class AdmobFeedInterstitialCommonAdapter extends CustomEventPangleNativeInterstitialBaseAdapter {
    private static final String TAG = "Pangle NativeInterCommon ";
    /**
     * Empty strip at the top of the card, as tall as the close icon, so the media frame (laid out
     * BELOW it) starts under the close image added by initCloseViewType0.
     */
    FrameLayout closeBackground;


    /**
     * Only logs, then lets the base adapter perform the actual request.
     */
    @Override
    public void requestInterstitialAd(@NonNull Context context, @NonNull CustomEventInterstitialListener customEventInterstitialListener, @Nullable String serverParameter, @NonNull MediationAdRequest mediationAdRequest, @Nullable Bundle bundle) {
        log("Admob调用了requestInterstitialAd，开始发起广告请求");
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
        // Returns without building anything when no ad is loaded, there is no context, or the
        // activity is finishing; the cast throws ClassCastException if mContext is not an
        // Activity.
        if (mNativeAd == null || mContext == null || ((Activity) mContext).isFinishing()) return;
        intersRootView = new RelativeLayout(mContext);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Returning true consumes every touch on the dimmed backdrop, so taps outside the card
        // never reach the views beneath the interstitial.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                log("intersRootView onTouch event " + event);
                return true;
            }
        });
        float screenWidth = BaseActivityHelper.getScreenWidth(mContext);
        float screenHeight = BaseActivityHelper.getScreenHeight(mContext);

        //关闭
        Drawable close = ContextCompat.getDrawable(mContext, R.drawable.ic_ad_close);
//设置控件大小
        // 初始化关闭按钮
        int moreSize = CommonUtil.dip2px(mContext, 30);
        log(" initView  moreSize : " + 0);
        Size closeSize = new Size();
        // The intrinsic width cancels out, so the width is moreSize * screenWidth / 1440; e.g.
        // 30dp = 90px at density 3 on a 1080px screen gives 90 * 1080 / 1440 = 67.5, cast to 67.
        // The height uses the same factor, keeping the drawable's aspect ratio.
        closeSize.width = (int) (close.getIntrinsicWidth() * (moreSize * screenWidth / 1440f / close.getIntrinsicWidth()));
        closeSize.height = (int) (close.getIntrinsicHeight() * (moreSize * screenWidth / 1440f / close.getIntrinsicWidth()));
        float width_height = 16f / 9f;
        // <editor-fold defaultstate="collapsed" desc="在线参数">
        String insertVideoScale = PriceFormatter.safeString(BaseActivityHelper.getOnlineConfigParams("insert_video_scale"));
        log("在线参数 insert_video_scale: " + insertVideoScale);
        // Accepts either an ASCII or a full-width colon, so "16:9" gives 16 / 9 ≈ 1.78. Anything
        // that does not split into exactly two numeric parts, including an empty value, keeps the
        // 16/9 default.
        String[] split = insertVideoScale.split("[:：]");
        try {
            if (split.length != 2) throw new NumberFormatException();
            width_height = Float.parseFloat(split[0]) / Float.parseFloat((split[1]));
        } catch (NumberFormatException e) {
            log("在线参数 insert_video_scale 格式错误,使用视频素材默认宽高比：" + width_height);
        }
        // Share of the card height meant for the media, with 2/3 passed to toFloat as the
        // fallback.
        float mediaWeight = PriceFormatter.toFloat(BaseActivityHelper.getOnlineConfigParams("insert_video_weight"), 2f / 3f);
        log("在线参数 insert_video_weight: " + mediaWeight);
        nativeContainer = new FrameLayout(mContext);
        //媒体视图部分
        float widthRatio = (1440 - CommonUtil.dip2px(mContext, 40)) / 1440f;
        // <editor-fold defaultstate="collapsed" desc="素材容器">
        //广告根布局
        AutoScaleInterstitialContainer nativeInterBg = new AutoScaleInterstitialContainer(mContext);
        // setMediaWeight caps the value just under 1, because onMeasure divides by (1 - weight).
        // With 2/3 the media is sized to twice the height of the rest of the card (400px of text
        // gives 800px of media), unless that would pass maxHeight.
        nativeInterBg.setMediaWeight(mediaWeight);
        //页面最大高度
        nativeInterBg.setMaxHeight((int) (0.9f * screenHeight));
        // widthRatio subtracts 40dp from a 1440 base; at density 3 that is 1320 / 1440 ≈ 0.917, so
        // a 1080px screen gives a 990px card. The same width is reused for nativeContainer below.
        int nativeBgWidth = (int) (screenWidth * widthRatio);
        //页面最大宽度
        nativeInterBg.setMaxWidth(nativeBgWidth);
        //素材宽高比
        nativeInterBg.setMediaAspect(width_height);

        //背景色
        nativeInterBg.setBackgroundColor(Color.WHITE);
        // Fills nativeContainer's width, which is fixed to nativeBgWidth when nativeContainer is
        // added to the root.
        FrameLayout.LayoutParams bgParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nativeContainer.addView(nativeInterBg, bgParam);
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="背景按钮">
        //背景按钮
        closeBackground = new FrameLayout(mContext);
        RelativeLayout.LayoutParams closeBackgroundLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, closeSize.height);
        nativeInterBg.addView(closeBackground, closeBackgroundLp);
        // The hard-coded ids 1 to 4 only need to differ from each other inside the card, because
        // the BELOW rules of the sibling views refer to them.
        closeBackground.setId(1);
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="媒体部分">
        //media
        RelativeLayout.LayoutParams adbackLayout_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adbackLayout_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Puts the media frame under the close strip; the 15 top margin is in raw pixels, not dp.
        adbackLayout_param.addRule(RelativeLayout.BELOW, closeBackground.getId());
        adbackLayout_param.setMargins(0, 15, 0, 0);
        adbackLayout = new FrameLayout(mContext);
        adbackLayout.setId(2);
        adbackLayout.setBackgroundColor(Color.BLACK);
        nativeInterBg.addView(adbackLayout, adbackLayout_param);
        // Registers the frame whose layout height the container's onMeasure rewrites. This must
        // happen before the card is first measured, because onMeasure reads mediaView
        // unconditionally.
        nativeInterBg.setMediaView(adbackLayout);
        MediaView mediaView = new MediaView(mContext);
        // Passes the ad's image mode, ad view and image list to the helper so it fills mediaView
        // before mediaView is attached to the black frame.
        MediationAdapterUtil.addNativeFeedMainView(mContext, mNativeAd.getImageMode(), mediaView, mNativeAd.getAdView(), mNativeAd.getImageList());
        RelativeLayout.LayoutParams mediaViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adbackLayout.addView(mediaView, mediaViewLp);
// </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="ad图标">
        //ad Icon
        Drawable adlogoDrawable = ResourcesCompat.getDrawable(mContext.getResources(), CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"), null);
        Size adLogoSize = new Size();
        // As with the close icon, the width reduces to 40 * screenWidth / 1080, so 40px on a
        // 1080px screen, and the height keeps the logo's aspect ratio.
        adLogoSize.width = (int) (adlogoDrawable.getIntrinsicWidth() * (40f * screenWidth / 1080f / adlogoDrawable.getIntrinsicWidth()));
        adLogoSize.height = (int) (adlogoDrawable.getIntrinsicHeight() * (40f * screenWidth / 1080f / adlogoDrawable.getIntrinsicWidth()));
        ImageView adLogoImg = new ImageView(mContext);
        adLogoImg.setImageDrawable(adlogoDrawable);
        adLogoImg.setScaleType(ImageView.ScaleType.FIT_XY);

        FrameLayout.LayoutParams adLogoLp = new FrameLayout.LayoutParams(adLogoSize.width, adLogoSize.height);
        adLogoLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Offsets from the bottom-right corner of the media frame; on a 1080px screen the right
        // margin is 5 * 1080 / 720 = 7.5 → 7 and the bottom margin is 5 * 1080 / 1174 ≈ 4.6 → 4.
        adLogoLp.setMargins(0, 0, (int) ((screenWidth * 5) / 720f), (int) ((screenWidth * 5) / 1174f));
        adbackLayout.addView(adLogoImg, adLogoLp);
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="标题容器">
        //title
        titleContainer = new FrameLayout(mContext);
        titleContainer.setId(3);
        // These params are set on the container itself, so the argument-less addView at the end of
        // this block keeps them, along with the BELOW rule added to them.
        RelativeLayout.LayoutParams titleContainerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleContainer.setLayoutParams(titleContainerLp);
        ((RelativeLayout.LayoutParams) titleContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, adbackLayout.getId());

        log("getHeadline " + mNativeAd.getTitle());
        // Uses a fixed fallback string when the ad has no title.
        String title = mNativeAd.getTitle() != null ? mNativeAd.getTitle() : "游戏使人快乐";
        TextView title_textView = new TextView(mContext);//创建一个文本


        title_textView.setEllipsize(TextUtils.TruncateAt.END);//TRUNCATA 截断末尾 其余4个分别属意整体单词截取 省略号在 头，中，尾 START MIDDLE END MARQUEE  无

        title_textView.setText(title);//设置内容

        // The single-argument setTextSize takes sp, so the title scales with the user's font
        // setting.
        title_textView.setTextSize(32);//设置字体大小
        title_textView.setTextColor(Color.BLACK);//设置字体颜色
        RelativeLayout.LayoutParams titleTextLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextLp.setMargins(CommonUtil.dip2px(mContext, 5), 0, CommonUtil.dip2px(mContext, 5), 0);
        titleContainer.addView(title_textView, titleTextLp);
        // Added without params, so the titleContainerLp set earlier, with its BELOW-media rule,
        // still applies.
        nativeInterBg.addView(titleContainer);
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="描述容器">
        //desc
        descContainer = new FrameLayout(mContext);
        descContainer.setId(4);
        RelativeLayout.LayoutParams descContainerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descContainer.setLayoutParams(descContainerLp);
        ((RelativeLayout.LayoutParams) descContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, titleContainer.getId());
        TextView desc_textView = new TextView(mContext);//创建一个文本
        desc_textView.setText(mNativeAd != null ? mNativeAd.getDescription() : "");//设置内容
        desc_textView.setTextSize(16);//设置字体大小
        desc_textView.setTextColor(Color.rgb(88, 36, 129));//设置字体颜色
        desc_textView.setEllipsize(TextUtils.TruncateAt.END);//TRUNCATA 截断末尾 其余4个分别属意整体单词截取 省略号在 头，中，尾 START MIDDLE END MARQUEE  无
        RelativeLayout.LayoutParams descTextLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descTextLp.setMargins(CommonUtil.dip2px(mContext, 5), 0, CommonUtil.dip2px(mContext, 5), 0);
        descContainer.addView(desc_textView, descTextLp);
        nativeInterBg.addView(descContainer);
// </editor-fold>
        RelativeLayout actionAreaContainer = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams actionAreaLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Stacks the action area under the description and centres it; its 20dp bottom margin is
        // what separates it from the card's lower edge.
        actionAreaLp.addRule(RelativeLayout.BELOW, descContainer.getId());
        actionAreaLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        actionAreaLp.setMargins(0, 0, 0, CommonUtil.dip2px(mContext, 20));
        nativeInterBg.addView(actionAreaContainer, actionAreaLp);
        // <editor-fold defaultstate="collapsed" desc="action按钮容器">
        RelativeLayout.LayoutParams actionLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionLp.addRule(RelativeLayout.CENTER_VERTICAL);
        action = new FrameLayout(mContext);
        // Keeps this frame from taking clicks itself.
        action.setClickable(false);

        //背景色
        GradientDrawable actionDraw = new GradientDrawable();
        // A six-digit colour string is parsed as opaque RGB.
        actionDraw.setColor(Color.parseColor("#00070B"));
        actionDraw.setCornerRadius(CommonUtil.dip2px(mContext, 5));
        action.setBackground(actionDraw);

        actionAreaContainer.addView(action, actionLp);
// </editor-fold>
        //action文本
        TextView tv_action = new TextView(mContext);
        int verticalPad = CommonUtil.dip2px(mContext, 2);
        int horizontalPad = CommonUtil.dip2px(mContext, 10);
        tv_action.setPadding(horizontalPad, verticalPad, horizontalPad, verticalPad);
        tv_action.setEllipsize(TextUtils.TruncateAt.END);//TRUNCATA 截断末尾 其余4个分别属意整体单词截取 省略号在 头，中，尾 START MIDDLE END MARQUEE  无
        tv_action.setText(mNativeAd != null ? mNativeAd.getButtonText() : "");//设置内容
        tv_action.setTextSize(24);//设置字体大小
        // Eight-digit form is ARGB, so the leading FF makes the text opaque.
        tv_action.setTextColor(Color.parseColor("#FF8A919B"));//设置字体颜色
        FrameLayout.LayoutParams actionTextLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        action.addView(tv_action, actionTextLp);
        // <editor-fold defaultstate="collapsed" desc="ad标识">
        TextView adTag = new TextView(mContext);
        adTag.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTag.setTextColor(Color.rgb(180, 180, 180));
        adTag.setTextSize(10);
        adTag.setText("AD");
        adTag.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams adTagLp = new FrameLayout.LayoutParams(CommonUtil.dip2px(mContext, 20), CommonUtil.dip2px(mContext, 20));
        adTagLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        adTagLp.setMargins(8, 0, 0, 8);
        // Added to nativeContainer rather than the card; FrameLayout draws later children on top,
        // so the tag overlays the card's bottom-left corner with 8px raw margins.
        nativeContainer.addView(adTag, adTagLp);
        // </editor-fold>
        RelativeLayout.LayoutParams nativeContainerLp = new RelativeLayout.LayoutParams(nativeBgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        nativeContainerLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        intersRootView.addView(nativeContainer, nativeContainerLp);
    }

    /**
     * Sizes the close icon with the same formula as initIntersView, so it matches the height of
     * closeBackground, and pins it to the top-right of nativeContainer over the card. It relies on
     * nativeContainer created by initIntersView.
     */
    @Override
    public void initCloseViewType0() {
        log("initCloseViewType0");
        float screenWidth = BaseActivityHelper.getScreenWidth(mContext);
        BaseActivityHelper.getScreenHeight(mContext);

        //关闭
        Drawable close = ContextCompat.getDrawable(mContext, R.drawable.ic_ad_close);
//设置控件大小
        // 初始化关闭按钮
        int moreSize = CommonUtil.dip2px(mContext, 30);
        log(" initView  moreSize : " + 0);
        Size closeSize = new Size();
        closeSize.width = (int) (close.getIntrinsicWidth() * (screenWidth * moreSize / 1440f / close.getIntrinsicWidth()));
        closeSize.height = (int) (close.getIntrinsicHeight() * (screenWidth * moreSize / 1440f / close.getIntrinsicWidth()));
        FrameLayout.LayoutParams closeImgLp = new FrameLayout.LayoutParams(closeSize.width, closeSize.height);
        closeImgLp.gravity = Gravity.RIGHT;
        closeImg = new ImageView(mContext);
        closeImg.setImageDrawable(close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is left to the base adapter's closeAd.
                closeAd();
            }
        });
        nativeContainer.addView(closeImg, closeImgLp);
        closeImg.setVisibility(View.VISIBLE);
    }

    /**
     * 打印日志
     *
     * @param msg
     */
    @Override
    public void log(String msg) {
        // Prefixes every message with TAG so both classes' output can be told apart in the log.
        DebugLog.LogDByDebug(TAG + msg);

    }
}
