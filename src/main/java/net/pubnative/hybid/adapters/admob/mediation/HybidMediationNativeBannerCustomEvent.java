/*
 * Fills an AdMob custom-event banner slot with a HyBid native ad drawn as a hand-built banner
 * view. requestBannerAd checks the server parameter, the size and the app token, then starts a
 * HyBidNativeAdRequest. Its requestListener checks the returned ad and downloads the banner image
 * through the shared Volley queue. Once the bitmap arrives, the ad is stored in mNativeAd,
 * initBannerView lays out the views in bannerContainer, and the container goes to AdMob via
 * onAdLoaded, with ReportManager told of each request, success, failure, show and click. onDestroy
 * clears requestListener so that a late image response is dropped, and stops tracking.
 */
package net.pubnative.hybid.adapters.admob.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.models.NativeAd;
import net.pubnative.lite.sdk.request.HyBidNativeAdRequest;
import net.pubnative.lite.sdk.utils.Logger;

/**
 * The Context given to requestBannerAd must be an Activity: it is cast to Activity both when HyBid
 * is initialised and when a response arrives, and any other Context type throws ClassCastException
 * there.
 */
public class HybidMediationNativeBannerCustomEvent implements CustomEventBanner {
    private static final String TAG = HybidMediationNativeBannerCustomEvent.class.getSimpleName();

    /**
     * Stored only once the parameters have passed their checks; the response callbacks and
     * initBannerView build views on it and read its finishing state.
     */
    private Context mContext;

    /**
     * Set before any parameter checks, so even a bad server parameter is reported through it;
     * click events from trackListener also go here.
     */
    protected CustomEventBannerListener mBannerListener;

   /**
    * Assigned only just before the native request is loaded, so it is always set by the time
    * onRequestSuccess queues the image download.
    */
   private VolleySingleton singleton;
    private ImageRequest imageRequest;
    /**
     * adSize and zoneId are copied from requestBannerAd before the load starts; adSize supplies
     * every pixel dimension in initBannerView, and zoneId keys the ReportManager calls.
     */
    AdSize adSize;
    String zoneId;
    /**
     * Assigned only after the banner bitmap has loaded, just before initBannerView, which reads
     * the title, description, icon, call to action and content info from it.
     */
    NativeAd mNativeAd;

    /**
     * Rebuilt from scratch on each successful load and handed to AdMob as the banner view; it is
     * also the view passed to startTracking.
     */
    RelativeLayout bannerContainer;

    /**
     * Set to null by onDestroy; the image callback checks this field to tell whether the event was
     * destroyed while the download was in flight.
     */
    HyBidNativeAdRequest.RequestListener requestListener = new HyBidNativeAdRequest.RequestListener() {
        @Override
        public void onRequestSuccess(final NativeAd nativeAd) {
            Logger.e(TAG, "onRequestSuccess");

            // A finishing Activity gets no banner; the load is reported as failed rather than
            // building views on it.
            if (((Activity) mContext).isFinishing()) {
                mBannerListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }

            if (nativeAd == null) {
                Logger.e(TAG, "requestNativeAds nativeAd is null");
                mBannerListener.onAdFailedToLoad(new AdError(0, "nativeAd is null", "nativeAd is null"));
                return;
            }

            Logger.e(TAG, "requestNativeAds unifiedNativeAd " + nativeAd);
            Logger.e(TAG, "requestNativeAds unifiedNativeAd.getImages() " + nativeAd.getBannerUrl());
            Logger.e(TAG, "requestNativeAds unifiedNativeAd.getIcon() " + nativeAd.getIconUrl());
            Logger.e(TAG, "requestNativeAds unifiedNativeAd.getHeadline() " + nativeAd.getTitle());
            Logger.e(TAG, "requestNativeAds unifiedNativeAd.getBody() " + nativeAd.getDescription());
            Logger.e(TAG, "requestNativeAds unifiedNativeAd.getCallToAction() " + nativeAd.getCallToActionText());

            // Title, call-to-action text and description must be non-null and the banner URL
            // non-empty, or the load fails; the icon is optional and is only checked later in
            // initBannerView.
            if(nativeAd.getTitle() == null){
                Logger.e(TAG, "requestNativeAds unifiedNativeAd.getHeadline() is null");
                mBannerListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }
            if(nativeAd.getCallToActionText() == null){
                Logger.e(TAG, "requestNativeAds unifiedNativeAd.getCallToAction() is null");
                mBannerListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }
            if(nativeAd.getDescription() == null){
                Logger.e(TAG, "requestNativeAds unifiedNativeAd.getBody() is null");
                mBannerListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }
            final String bannerUrl = nativeAd.getBannerUrl();
            if(TextUtils.isEmpty(bannerUrl)){
                Logger.e(TAG, "requestNativeAds unifiedNativeAd.getImage() is null");
                mBannerListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }
            // Max width and height of 0 make Volley decode the image at its full size, so the
            // scale type has no effect; RGB_565 drops alpha and uses two bytes per pixel.
            ImageRequest request = new ImageRequest(bannerUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            Logger.e(TAG, "ImageRequest onResponse bitmap " + bitmap );
                            // onDestroy already ran (it drops requestListener): no banner is built.
                            if (requestListener == null) {
                                return;
                            }
                            if(bitmap != null) {
                                // mNativeAd must be set before initBannerView, which reads all its
                                // text and images from that field.
                                mNativeAd = nativeAd;
                                initBannerView(bitmap);
                                mBannerListener.onAdLoaded(bannerContainer);
                                // The success and show reports are sent together as soon as the
                                // view is handed to AdMob, not on a later impression.
                                ReportManager.getInstance().reportRequestAdScucess(zoneId);
                                ReportManager.getInstance().reportShowAd(zoneId);
                            }else{
                                Logger.e(TAG, "ImageRequest bitmap null");
                                mBannerListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                            }
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e(TAG, "ImageRequest onErrorResponse ");
                            mBannerListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                        }
                    });
            singleton.addToRequestQueue(request);
        }

        @Override
        public void onRequestFail(final Throwable error) {
            // Every request failure is mapped to AdMob's no-fill code, whatever the throwable
            // says; its message goes only to the log and to ReportManager.
            Logger.e(TAG, "onRequestFail error " + error.getMessage());
            if (mBannerListener != null) {
                mBannerListener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "undefined"));
                ReportManager.getInstance().reportRequestAdError(zoneId,0, error.getMessage());
            }
        }
    };

    /**
     * Receives events only after initBannerView has called startTracking; impressions are just
     * logged, while clicks are forwarded to AdMob and reported for the zone.
     */
    NativeAd.Listener trackListener = new NativeAd.Listener() {
        @Override
        public void onAdImpression(NativeAd ad, View adView) {
            Logger.e(TAG, "onAdImpression");
        }

        @Override
        public void onAdClick(NativeAd ad, View adView) {
            Logger.e(TAG, "onAdClick");
            mBannerListener.onAdClicked();
            ReportManager.getInstance().reportClickAd(zoneId);
        }
    };

    @Override
    public void requestBannerAd(@NonNull Context context, @NonNull CustomEventBannerListener listener, @Nullable String serverParameter, @NonNull AdSize adSize, @NonNull MediationAdRequest mediationAdRequest, @Nullable Bundle extras) {
        if(listener == null){
            Logger.e(TAG, "customEventBannerListener is null");
            return;
        }
        mBannerListener = listener;
        Logger.e(TAG, "serverParameter " + serverParameter);
        // Expected format: "<appToken>,<zoneId>"
        String[] params = serverParameter != null ? serverParameter.split(",") : new String[0];
        String appToken = params.length > 0 ? params[0] : null;
        String zoneId = params.length > 1 ? params[1] : null;
        if (TextUtils.isEmpty(appToken) || TextUtils.isEmpty(zoneId)) {
            Logger.e(TAG, "Could not find the required params in CustomEventBanner serverExtras");
            mBannerListener.onAdFailedToLoad(new AdError(2, "Could not find the required params in CustomEventBanner serverExtras", "undefined"));

        } else {
            // HyBid is initialised only once per process; if it was already set up with another
            // token, the token comparison below rejects this request instead of reinitialising.
            if(!HyBid.isInitialized()){
                Logger.e(TAG, "HyBid 初始化");
                HyBid.initialize(appToken, ((Activity) context).getApplication());
            }
            // The local zoneId shadows the field, so the field is copied here before load uses
            // this.zoneId.
            this.zoneId = zoneId;
            this.adSize = adSize;
            this.mContext = context;
            Logger.e(TAG, "adsize width height " + adSize.getWidth() + "  " + adSize.getHeight());

            net.pubnative.lite.sdk.models.AdSize requestedSize = getAdSize(adSize);
            // Both sides are compared in dp as AdMob reports them; if the HyBid size reports 320
            // by 50, a 300x250 request fails here because 300 is less than 320.
            if (adSize.getWidth() < requestedSize.getWidth() || adSize.getHeight() < requestedSize.getHeight()) {
                Logger.e(TAG, "The requested ad size is smaller than " + requestedSize.toString());
                mBannerListener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "The requested ad size is smaller than " + requestedSize.toString(), "undefined"));
            } else {
                Logger.e(TAG, "HyBid getAppToken " + HyBid.getAppToken());
                if (appToken == null || !appToken.equals(HyBid.getAppToken())) {
                    Logger.e(TAG, "The provided app token doesn't match the one used to initialise HyBid");
                    mBannerListener.onAdFailedToLoad(new AdError(2, "The provided app token doesn't match the one used to initialise HyBid", "undefined"));
                } else {
                    singleton = VolleySingleton.getInstance(UserApp.curApp());
                    HyBidNativeAdRequest request = new HyBidNativeAdRequest();
                    request.load(this.zoneId, requestListener);
                    ReportManager.getInstance().reportRequestAd(zoneId);
                }
            }
        }
    }

    /**
     * Lays the banner out left to right: main image at full banner height, a title row over a
     * description row, and on the right an optional icon, the call-to-action button and the
     * content-info badge. Returns true only when a content-info view exists, which is also the
     * only case where tracking starts.
     */
    private boolean initBannerView(Bitmap mainImageBitmap) {
        bannerContainer = new RelativeLayout(mContext);
        bannerContainer.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(adSize.getWidthInPixels(mContext), adSize.getHeightInPixels(mContext));
        bannerContainer.setLayoutParams(layoutParams);
        int imageWidth = mainImageBitmap.getWidth();
        int imageHeight = mainImageBitmap.getHeight();
        Logger.e(TAG, "mediaView mainImage w: " + imageWidth + " h: " + imageHeight);
        int currentHeight = adSize.getHeightInPixels(mContext);
        // Keeps the image aspect ratio at full banner height with integer division: a 1200x627
        // bitmap in a 100 px tall banner gets 1200*100/627 = 191 px of width.
        int currentWidth = imageWidth * currentHeight / imageHeight;
        Logger.e(TAG, "mediaView  w: " + currentWidth + " h: " + currentHeight );

        ImageView mainImageView = new ImageView(mContext);
        // The fixed ids 100 and 101 are what the RIGHT_OF and BELOW rules below refer to; without
        // setId those rules could not place the text rows.
        mainImageView.setId(100);
        mainImageView.setImageBitmap(mainImageBitmap);
        RelativeLayout.LayoutParams mainMediaViewLp = new RelativeLayout.LayoutParams(currentWidth, currentHeight);
        mainMediaViewLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mainMediaViewLp.setMargins(0, 0, 0, 0);
        bannerContainer.addView(mainImageView, mainMediaViewLp);

        int mainTextHeight = adSize.getHeightInPixels(mContext);
        // Evaluated left to right as (h*1)/2, so a 100 px banner gives 50 px each; the
        // long-description branches below give 100/3 = 33 and 200/3 = 66.
        int titleHeight = mainTextHeight * 1/2;
        int desHeight = mainTextHeight * 1/2;
        String description = mNativeAd.getDescription();
        int detailSize = 14;

        // Longer descriptions get a smaller font and, above 20 chars, two thirds of the height
        if (!TextUtils.isEmpty(description) ) {
            if(description.length() > 30){
                detailSize = 10;
                titleHeight = mainTextHeight * 1/3;
                desHeight = mainTextHeight *2/3;
            }else if(description.length() > 20){
                detailSize = 11;
                titleHeight = mainTextHeight * 1/3;
                desHeight = mainTextHeight *2/3;
            }else if(description.length() > 16){
                detailSize = 12;
            }else if(description.length() > 10){
                detailSize = 13;
            }else {
                detailSize = 14;
            }
        }

        RelativeLayout titleLayout = new RelativeLayout(mContext);
        titleLayout.setId(101);
        // Text width is the banner width minus the image, the two 10 px gaps and the 78 dp button
        // column; on a 640 px wide banner with a 191 px image and dip2px(78) returning 156, that
        // leaves 640-191-10-156-10 = 273 px.
        int textWidth = adSize.getWidthInPixels(mContext)
                - currentWidth
                - 10
                - CommonUtil.dip2px(mContext, 78)
                - 10;
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(textWidth, titleHeight);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleLp.addRule(RelativeLayout.RIGHT_OF, mainImageView.getId());
        titleLp.setMargins(10, 0, 0, 0);
        bannerContainer.addView(titleLayout, titleLp);

        String title = mNativeAd.getTitle();
        TextView titleTextView = new TextView(mContext);
        titleTextView.setText(TextUtils.isEmpty(title) ? "" : title);
        // The title is kept to one line and ellipsized, so its size steps down from 14 to 11 as it
        // passes 10, 16 and 20 characters.
        titleTextView.setSingleLine();
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        int textSize = 14;
        if(!TextUtils.isEmpty(title)) {
            if (title.length() > 20) {
                textSize = 11;
            } else if (title.length() > 16) {
                textSize = 12;
            } else if (title.length() > 10) {
                textSize = 13;
            } else {
                textSize = 14;
            }
        }
        titleTextView.setTextSize(textSize);
        titleTextView.setTextColor(Color.argb(180,0 ,0 ,0));
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleLayout.addView(titleTextView, textLp);


        RelativeLayout desLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams desLp = new RelativeLayout.LayoutParams(textWidth, desHeight);
        desLp.addRule(RelativeLayout.BELOW, titleLayout.getId());
        desLp.addRule(RelativeLayout.RIGHT_OF, mainImageView.getId());
        desLp.setMargins(10, 0, 0, 0);
        bannerContainer.addView(desLayout, desLp);

        TextView textView = new TextView(mContext);
        // Unlike the title, the description may wrap inside its row, whose height is the 1/2 or
        // 2/3 share chosen above.
        textView.setText(description);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(detailSize);
        textView.setTextColor(Color.argb(120,0 ,0 ,0));
        RelativeLayout.LayoutParams desTextLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        desTextLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        desLayout.addView(textView, desTextLp);

        Bitmap iconBitmap = mNativeAd.getIconBitmap();
        if(iconBitmap != null) {

            ImageView logoImageView = new ImageView(mContext);
            RelativeLayout.LayoutParams logoLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The icon is a square half the banner height, pinned top-right with a 30 dp right
            // margin.
            logoLp.width = adSize.getHeightInPixels(mContext) * 1/2;
            logoLp.height = adSize.getHeightInPixels(mContext) * 1/2;
            logoLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            logoLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            logoLp.setMargins(0, 0, CommonUtil.dip2px(mContext, 30), 0);
            logoImageView.setImageBitmap(iconBitmap);
            bannerContainer.addView(logoImageView, logoLp);
        }
        RelativeLayout buttonLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams buttonLayoutLp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, 78), adSize.getHeightInPixels(mContext) * 1/2);
        buttonLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // With an icon, the button column sits at the bottom under it; without one, it is
        // vertically centred in the banner.
        if(mNativeAd.getIconBitmap() != null) {
            buttonLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }else{
            buttonLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
        buttonLayoutLp.setMargins(0, 0, 8, 0);
        bannerContainer.addView(buttonLayout, buttonLayoutLp);

        String buttonTitle = mNativeAd.getCallToActionText();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.BLACK);
        gradientDrawable.setCornerRadius(10.0F);
        TextView button = new TextView(mContext);
        button.setBackground(gradientDrawable);
        button.setGravity(Gravity.CENTER);
        button.setText(buttonTitle);
        button.setEllipsize(TextUtils.TruncateAt.END);
        int btnSize = 12;
        // Call-to-action text longer than 5 characters drops from size 12 to 9 so it fits the 60
        // dp wide button.
        if(!TextUtils.isEmpty(buttonTitle) && buttonTitle.length() > 5) {
            btnSize = 9;
        }
        button.setTextSize(btnSize);
        int width = CommonUtil.dip2px(mContext, 60);
        int height = adSize.getHeightInPixels(mContext) * 1/2;
        RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(width, height);
        buttonLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        buttonLayout.addView(button, buttonLp);


        FrameLayout contentInfoLayout = new FrameLayout(mContext);
        View contentInfoView = mNativeAd.getContentInfo(mContext);
        Logger.e(TAG, "getContentInfo " + contentInfoView);
        if(contentInfoView != null) {
            FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            contentInfoLayout.addView(contentInfoView, adLp);
            RelativeLayout.LayoutParams contentInfoLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentInfoLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            contentInfoLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            contentInfoLp.setMargins(0, 5, 5, 0);
            bannerContainer.addView(contentInfoLayout, contentInfoLp);


            // Tracking covers the whole container, so a click anywhere on the banner reaches
            // trackListener; without a content-info view no tracking starts, although the caller
            // still reports the ad as loaded.
            mNativeAd.startTracking(bannerContainer, trackListener);
            return true;
        }else{
            return false;
        }
    }


    @Override
    public void onDestroy() {
        Logger.e(TAG, "onDestroy");
        // Clearing the field makes a still-pending image response return early instead of building
        // views and calling onAdLoaded.
        if(requestListener != null){
            requestListener = null;
        }
        if (mNativeAd != null) {
            // stopTracking ends click and impression callbacks before the ad reference is dropped.
            mNativeAd.stopTracking();
            mNativeAd = null;
        }

    }

    /**
     * Pause and resume need no work; the views and the tracking stay as they are.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Get the HyBid ad size for the Admob {@link AdSize} request.
     *
     * @param size An Admob AdSize
     * @return always the HyBid 320x50 size
     */
    protected net.pubnative.lite.sdk.models.AdSize getAdSize(AdSize size) {
        // requestBannerAd uses this size's width and height as the smallest AdMob size it accepts,
        // whatever size AdMob asked for.
        return net.pubnative.lite.sdk.models.AdSize.SIZE_320x50;
    }
}
