package com.vungle.warren;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;
import com.weltaria.common.act.v2.AppActivityHolder;

import java.util.HashSet;
import java.util.Set;

import standin.FullScreenAdView;

/**
 * Stand-in for Vungle 6 (com.vungle.warren.Vungle). Rules: init fails for an app id that is empty
 * or contains "invalid"; before a successful init loads fail with VUNGLE_NOT_INTIALIZED; a
 * placement id that is empty or contains "nofill" fails with NO_SERVE; any other loads one ad.
 * Answers on the main looper. playAd shows a loaded ad once as a plain full-screen view in the
 * app's foreground Activity (Vungle 6 plays in its own Activity; the stand-in uses the app's):
 * onAdStart, onAdViewed, onAdClick per click, onAdRewarded at the video's end (PLAY_MS), and on
 * close onAdEnd(id, completed, clicked) then onAdEnd(id). No ad or no Activity: onError.
 */
public class Vungle {
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    /**
     * The context is ignored in this stub; Vungle needs it to start.
     */
    public static void init(final String appId, Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty() || appId.contains("invalid")) {
                    callback.onError(new VungleException(VungleException.INVALID_APP_ID));
                } else {
                    initialized = true;
                    callback.onSuccess();
                }
            }
        });
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
                } else if (placementId == null || placementId.isEmpty() || placementId.contains("nofill")) {
                    callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
                } else {
                    loaded.add(placementId);
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * The config is ignored in this stub; Vungle applies its play options.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        Activity activity = AppActivityHolder.getInstance().getCurrentActivity();
        if (activity == null || !loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException(VungleException.AD_UNABLE_TO_PLAY));
            return;
        }
        final boolean[] clicked = new boolean[1];
        new FullScreenAdView(activity, "Vungle video " + placementId, Color.rgb(90, 40, 140),
                new FullScreenAdView.Listener() {
                    @Override
                    public void onAdClick() {
                        clicked[0] = true;
                        callback.onAdClick(placementId);
                    }

                    @Override
                    public void onPlayEnd() {
                        callback.onAdRewarded(placementId);
                    }

                    @Override
                    public void onAdClose(boolean playEnded) {
                        callback.onAdEnd(placementId, playEnded, clicked[0]);
                        callback.onAdEnd(placementId);
                    }
                }).show(activity);
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
    }
}
