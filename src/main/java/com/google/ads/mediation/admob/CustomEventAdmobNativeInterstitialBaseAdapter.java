/*
 * Adapts AdMob native ads to the custom-event interstitial contract. requestInterstitialAd builds
 * an AdLoader, and its loaded-listener keeps an ad only when the context is a live Activity and
 * the headline, call-to-action and body are all non-null, storing it in mNativeAd before
 * signalling onAdLoaded. showInterstitial later calls initIntersView, attaches intersRootView to
 * the Activity's content on the UI thread and then calls initCloseViewType0. The adListener
 * forwards load failures and reports only the first open or click through hasClick, while closeAd
 * detaches the root view and signals onAdClosed.
 */
package com.google.ads.mediation.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadatro.DebugLog;
import com.ads.adapters.AdapterUtils;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jh.config.AdmobChildConfig;

import java.util.Random;

public class CustomEventAdmobNativeInterstitialBaseAdapter implements CustomEventInterstitial {

    public static final String TAG = "CustomEventAdmobNativeInterstitialBaseAdapter";
    public Context mContext;

    //插屏通用父类
    public RelativeLayout intersRootView;
    public ImageView closeImg;
    public FrameLayout adbackLayout;

    public NativeAd mNativeAd;
    //admob native upView
    public NativeAdView nativeContainer;

    public View admobNativeLastView;
    public String slotid;
    public AdmobChildConfig admobChildConfig;
    public CustomEventInterstitialListener mInterstitialListener;
    public Size containerSize;
    public Handler mHander;
    /**
     * title images  desc
     */
    public FrameLayout titleContainer ;
    public  FrameLayout descContainer;
    public ImageView ivIcon;

    /**
     * call to action 必需
     */
    public FrameLayout action;
    public MediaView mediaView;

    /**
     * Set by whichever of onAdOpened or onAdClicked fires first and never reset in this code, so
     * each adapter instance reports at most one click.
     */
    public boolean hasClick;


    @Override
    public void requestInterstitialAd(@NonNull Context context, @NonNull CustomEventInterstitialListener listener, @Nullable String serverParameter, @NonNull MediationAdRequest mediationAdRequest, @Nullable Bundle bundle) {

        // TextUtils.isEmpty is true for both null and "", so a missing slot id fails at once with
        // an invalid-request code and leaves every field untouched.
        if (TextUtils.isEmpty(serverParameter)) {
            listener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "", ""));
            return;
        }


        // These fields must be set before loadAd, because the loader callbacks read
        // mInterstitialListener, mContext and slotid when they fire.
        this.mInterstitialListener = listener;
        mContext = context;
        slotid = serverParameter;

        AdLoader.Builder builder = new AdLoader.Builder(mContext, slotid);

        // Asks for landscape media, multiple images and muted video, and places AdChoices
        // top-left; image URLs are not returned, so image assets come back as loaded images.
        AdLoader adLoader = builder.forNativeAd(nativeAdLoadedListener)
                .withAdListener(adListener)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .setReturnUrlsForImageAssets(false)
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                        .setRequestMultipleImages(true)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                        .build())
                .build();

        adLoader.loadAd(getRequest());

        ReportManager.getInstance().reportRequestAd(slotid);

        // The per-slot child config is fetched only after the request has gone out, so it may
        // still be null when an early callback runs.
        admobChildConfig = ReportManager.getInstance().getAdmobChildConfig(slotid);

    }

    public NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
        @Override
        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
            log("onNativeAdLoaded");
            // Load results for a context that is not an Activity, or that arrive after the
            // Activity starts finishing, are reported as failures, so nothing is shown on a
            // closing screen.
            if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
                mInterstitialListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));

            } else {

                // A null ad is still reported through onAdFailedToLoad, so the caller always hears
                // exactly one outcome per load result.
                if (nativeAd == null) {
                    log("requestNativeAds nativeAd is null");
                    mInterstitialListener.onAdFailedToLoad(new AdError(0, "nativeAd is null", "nativeAd is null"));
                } else {

                    log("requestNativeAds unifiedNativeAd " + nativeAd);
                    log("requestNativeAds unifiedNativeAd.getImages() " + nativeAd.getImages());
                    // Guards against an empty image list before reading the first element, since
                    // get(0) on an empty list would throw.
                    if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {
                        log("requestNativeAds unifiedNativeAd.getImageUrl " + nativeAd.getImages().get(0).getUri());
                    }

                    log("requestNativeAds unifiedNativeAd.getHeadline() " + nativeAd.getHeadline());
                    log("requestNativeAds unifiedNativeAd.getIcon() " + nativeAd.getIcon());
                    log("requestNativeAds unifiedNativeAd.getCallToAction() " + nativeAd.getCallToAction());
                    log("requestNativeAds unifiedNativeAd.getBody() " + nativeAd.getBody());


                    //这些数据是必须的
                    if (nativeAd.getHeadline() == null) {
                        log("requestNativeAds unifiedNativeAd.getHeadline() is null");
                        mInterstitialListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));

                    } else if (nativeAd.getCallToAction() == null) {
                        log("requestNativeAds unifiedNativeAd.getCallToAction() is null");
                        mInterstitialListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));

                    } else if (nativeAd.getBody() == null) {
                        log("requestNativeAds unifiedNativeAd.getBody() is null");
                        mInterstitialListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                    } else {
                        log("requestNativeAds success");
                        // mNativeAd is assigned before the listener hears onAdLoaded, so a show
                        // request made from inside that callback sees the new ad.
                        mNativeAd = nativeAd;
                        mInterstitialListener.onAdLoaded();
                        // The success report is sent only on this branch, so rejected ads are
                        // counted as requested but never as successful.
                        ReportManager.getInstance().reportRequestAdScucess(slotid);
                    }

                }
            }
        }
    };


    public AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            log("onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            log("onAdFailedToLoad " + loadAdError.getCode() + "  " + loadAdError.getMessage());
            // LoadAdError is a subclass of AdError, so the SDK's code and message reach the
            // listener unchanged.
            mInterstitialListener.onAdFailedToLoad(loadAdError);
        }

        @Override
        public void onAdOpened() {
            log("onAdOpened");
            // Opening and clicking share this guard, so a click that opens a page, firing both
            // callbacks, yields one onAdClicked and one click report.
            if (hasClick) {
                log("hasClick true");
            } else {
                hasClick = true;
                mInterstitialListener.onAdClicked();
                ReportManager.getInstance().reportClickAd(slotid);
            }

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
            } else {
                hasClick = true;
                mInterstitialListener.onAdClicked();
                ReportManager.getInstance().reportClickAd(slotid);
            }
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
        }
    };


    @Override
    public void onDestroy() {
        log(" onDestroy");

        // Only this adapter's own references are dropped; the objects already handed to the
        // AdLoader at build time are not affected by this.
        if (nativeAdLoadedListener != null) {
            nativeAdLoadedListener = null;
        }

        if (adListener != null) {
            adListener = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void showInterstitial() {


        // When the context is not a live Activity this returns silently, with no listener callback
        // and no show report.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }

        // new Handler() binds to the calling thread's Looper, so this call needs a thread that has
        // one.
        mHander = new Handler();
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // initIntersView must leave intersRootView non-null, because it is dereferenced
                // just below without a check.
                initIntersView();
                log(" 展示广告");

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A View can have only one parent, so a view still attached from an earlier show
                // is detached first; otherwise addContentView would throw IllegalStateException.
                ViewGroup parent = (ViewGroup) intersRootView.getParent();
                if (parent != null) {
                    parent.removeView(intersRootView);
                }
                ((Activity) mContext).addContentView(intersRootView, layoutParams);
                // Open and show are reported only after the view is attached, and the close
                // control is set up last, on a view that is already in the hierarchy.
                mInterstitialListener.onAdOpened();
                ReportManager.getInstance().reportShowAd(slotid);


                initCloseViewType0();

            }
        });

    }




    public void closeAd() {
        log("closeAd");
        // The view check makes closeAd usable before any show, and the listener is told of the
        // close even then.
        if (intersRootView != null) {
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
        }

        mInterstitialListener.onAdClosed();

    }

    /**
     * Uses strict inequalities against the on-screen visible rectangle, so edge points count as
     * outside; for a rectangle of (0,0)-(100,50), the point (50,25) is inside and (0,25) is not.
     */
    public boolean isInViewArea(View v, float x, float y) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        log("getGlobalVisibleRect "+r);
        if (x > r.left && x < r.right && y > r.top && y < r.bottom) {
            return true;
        } else
            return false;
    }

    /**
     * The request is built by the shared AdapterUtils singleton from the stored context, so
     * requestInterstitialAd must have set mContext first.
     */
    public AdRequest getRequest() {
        return AdapterUtils.getInstance().getRequest(mContext);
    }


    /**
     * Empty here; it is called on the UI thread just before intersRootView is read, so it is where
     * that view and its children must be built.
     */
    public void initIntersView() {

    }

    public void initCloseViewType0() {

    }


    public void initCloseViewType1() {

    }

    public void initCloseBtnLocation(){

    }


    /**
     * Plain width and height pair with no validation; being an inner class, each instance holds a
     * reference to its adapter.
     */
    public class Size {
        public int width;
        public int height;
    }

    public void log(String msg) {
        // TAG and the message are joined with no separator, so log("onAdClosed") emits the tag
        // immediately followed by onAdClosed.
        DebugLog.LogDByDebug(TAG + msg);
    }



    /**
     *
     * @param weight
     * @return index of the list
     */
    private int getIndexByRate(int weight){

        // weight is the percent chance of returning 0: with weight 30 the weights are [30, 70], a
        // draw from 0 to 29 gives index 0 and one from 30 to 99 gives index 1.
        int[] weights = new int[2];
        weights[0] = weight;
        weights[1] = 100 - weight;

        int index = 0;
        Random random = new Random();
        int randomInt = random.nextInt(100);
        log("随机数 : "+randomInt);

        // Weights above 100 make every draw below the first bound, giving 0; a negative weight
        // such as -10 fails the first bound, and then the running total of 100 catches every draw,
        // giving 1.
        int total = 0;
        for(int i=0; i<weights.length; i++){
            total += weights[i];
            if(randomInt < total){
                index = i;
                break;
            }
        }

        return index;
    }
}
