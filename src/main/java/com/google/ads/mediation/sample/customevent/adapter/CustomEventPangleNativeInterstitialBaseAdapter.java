/*
 * Serves a Pangle feed ad as an AdMob custom-event interstitial. requestInterstitialAd loads one
 * feed ad for the slot id given as the server parameter, and showInterstitial lays a full-screen
 * overlay over the activity and registers its views with that ad. A subclass supplies the overlay
 * through initIntersView and initCloseViewType0, filling intersRootView, nativeContainer and the
 * clickable containers, and closeAd takes the overlay down. Request, fill, show and click go to
 * ReportManager under the slot id, and AdMob's listener hears each event. mContext is cast to
 * Activity for the finishing check, the UI thread and addContentView, so the request needs an
 * Activity context.
 */
package com.google.ads.mediation.sample.customevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.quadatro.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Pangle twin of CustomEventAdmobNativeInterstitialBaseAdapter: loads one Pangle feed ad for the
 * slot and shows it as an overlay card that the subclass builds in initIntersView.
 */
public class CustomEventPangleNativeInterstitialBaseAdapter implements CustomEventInterstitial {

    public static final String TAG = "CustomEventPangleNativeInterstitialBaseAdapter";
    public Context mContext;

    public RelativeLayout intersRootView;
    public ImageView closeImg;
    public FrameLayout adbackLayout;

    public TTFeedAd mNativeAd;
    public FrameLayout nativeContainer;

    public String slotid;
    public CustomEventInterstitialListener mInterstitialListener;

    public FrameLayout titleContainer;
    public FrameLayout descContainer;
    public FrameLayout action;

    /**
     * Set on the first click and never cleared here, so only one click per adapter instance
     * reaches AdMob and ReportManager.
     */
    public boolean hasClick;

    @Override
    public void requestInterstitialAd(@NonNull Context context, @NonNull CustomEventInterstitialListener listener, @Nullable String serverParameter, @NonNull MediationAdRequest mediationAdRequest, @Nullable Bundle bundle) {
        // An empty slot id fails at once as an invalid request, before the listener or context are
        // stored.
        if (TextUtils.isEmpty(serverParameter)) {
            listener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "", ""));
            return;
        }
        this.mInterstitialListener = listener;
        mContext = context;
        slotid = serverParameter;

        AdSlot adSlot = new AdSlot.Builder().setCodeId(slotid).build();
        // The answer comes back through feedAdListener, which uses the listener and slot id stored
        // above, so these must be set before the load starts.
        TTAdSdk.createAdNative(mContext).loadFeedAd(adSlot, feedAdListener);
        ReportManager.getInstance().reportRequestAd(slotid);
    }

    public TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {
        @Override
        public void onError(int code, String message) {
            log("onError " + code + "  " + message);
            mInterstitialListener.onAdFailedToLoad(new AdError(code, message, "com.bytedance.sdk.openadsdk"));
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ads) {
            log("onFeedAdLoad");
            // A finishing activity, a null list or an empty list all fail with code 0, so no ad is
            // kept for an activity that can no longer show it.
            if (((Activity) mContext).isFinishing() || ads == null || ads.isEmpty()) {
                mInterstitialListener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }
            // Only the first ad of the list is kept.
            mNativeAd = ads.get(0);
            mInterstitialListener.onAdLoaded();
            ReportManager.getInstance().reportRequestAdScucess(slotid);
        }
    };

    /**
     * Both the plain click and the creative click go through onClick, so either one counts as the
     * single reported click; onAdShow only logs, because the show was already reported when the
     * overlay was added.
     */
    public TTNativeAd.AdInteractionListener interactionListener = new TTNativeAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            log("onAdClicked");
            onClick();
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            log("onAdCreativeClick");
            onClick();
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
            log("onAdShow");
        }
    };

    private void onClick() {
        if (hasClick) {
            log("hasClick true");
        } else {
            hasClick = true;
            mInterstitialListener.onAdClicked();
            ReportManager.getInstance().reportClickAd(slotid);
        }
    }

    @Override
    public void onDestroy() {
        log(" onDestroy");
        // Drops only the ad reference; an overlay that is still attached stays until closeAd.
        mNativeAd = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void showInterstitial() {
        // No context (no request made) or a finishing activity drops the show without any callback
        // to AdMob.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initIntersView();
                // A subclass that builds no overlay turns the show into a silent no-op.
                if (intersRootView == null) {
                    return;
                }
                log(" 展示广告");
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Detached from any earlier parent first, because addContentView rejects a view
                // that already has a parent, for example on a second show.
                ViewGroup parent = (ViewGroup) intersRootView.getParent();
                if (parent != null) {
                    parent.removeView(intersRootView);
                }
                ((Activity) mContext).addContentView(intersRootView, layoutParams);
                mInterstitialListener.onAdOpened();
                ReportManager.getInstance().reportShowAd(slotid);

                initCloseViewType0();

                List<View> clickViews = new ArrayList<>();
                // Background, title and description become plain click areas and the action
                // container the creative area; null views are left out, so a subclass may build
                // only some of them.
                for (View view : new View[] {adbackLayout, titleContainer, descContainer}) {
                    if (view != null) {
                        clickViews.add(view);
                    }
                }
                List<View> creativeViews = new ArrayList<>();
                if (action != null) {
                    creativeViews.add(action);
                }
                // Binds both click lists on nativeContainer to interactionListener for the ad that
                // onFeedAdLoad stored.
                mNativeAd.registerViewForInteraction(nativeContainer, clickViews, creativeViews, interactionListener);
            }
        });
    }

    /**
     * Detaches the overlay if it is attached and tells the listener the ad closed.
     */
    public void closeAd() {
        log("closeAd");
        if (intersRootView != null) {
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
        }
        // onAdClosed is sent even when the overlay was never attached.
        mInterstitialListener.onAdClosed();
    }

    /**
     * Subclasses build intersRootView (holding nativeContainer) here.
     */
    public void initIntersView() {

    }

    public void initCloseViewType0() {

    }

    public class Size {
        public int width;
        public int height;
    }

    public void log(String msg) {
        DebugLog.LogDByDebug(TAG + msg);
    }
}
