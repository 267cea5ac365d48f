package com.mbridge.msdk.newinterstitial.out;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import standin.FullScreenAdView;

/**
 * Stand-in for Mintegral's new interstitial (com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler),
 * made with the Activity it shows in. Rule: a unit id that is empty or contains "nofill" fails the
 * load with "no fill"; otherwise onLoadCampaignSuccess, then onResourceLoadSuccess (ready). Loads
 * answer on the main looper. show: onShowFail when not ready; else a plain full-screen view with
 * onAdShow, onAdClicked per click, onVideoComplete and onEndcardShow at the video's end, onAdClose
 * on close. A shown ad is used up.
 */
public class MBNewInterstitialHandler {
    private final Context context;
    private final MBridgeIds ids;
    private final String unitId;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (unitId == null || unitId.isEmpty() || unitId.contains("nofill")) {
                    listener.onResourceLoadFail(ids, "no fill");
                    return;
                }
                listener.onLoadCampaignSuccess(ids);
                ready = true;
                listener.onResourceLoadSuccess(ids);
            }
        });
    }

    public void show() {
        if (!ready) {
            if (listener != null) {
                listener.onShowFail(ids, "ad not ready");
            }
            return;
        }
        ready = false;
        Activity activity = (Activity) context;
        new FullScreenAdView(activity, "Mintegral interstitial " + unitId, Color.rgb(160, 60, 0),
                new FullScreenAdView.Listener() {
                    @Override
                    public void onAdClick() {
                        if (listener != null) {
                            listener.onAdClicked(ids);
                        }
                    }

                    @Override
                    public void onPlayEnd() {
                        if (listener != null) {
                            listener.onVideoComplete(ids);
                            listener.onEndcardShow(ids);
                        }
                    }

                    @Override
                    public void onAdClose(boolean playEnded) {
                        if (listener != null) {
                            listener.onAdClose(ids, new RewardInfo());
                        }
                    }
                }).show(activity);
        if (listener != null) {
            listener.onAdShow(ids);
        }
    }
}
