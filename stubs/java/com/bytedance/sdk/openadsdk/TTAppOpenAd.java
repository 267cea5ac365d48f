package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;

import standin.FullScreenAdView;

/**
 * Stand-in for Pangle's app-open ad (com.bytedance.sdk.openadsdk.TTAppOpenAd), shown once: a plain
 * full-screen view in the given Activity with onAdShow, onAdClicked per click; the skip (close)
 * button gives onAdSkip, else the countdown (FullScreenAdView.PLAY_MS) ends with
 * onAdCountdownToZero and the view goes.
 */
public class TTAppOpenAd {
    public interface AppOpenAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdCountdownToZero();
    }

    private final String codeId;
    private AppOpenAdInteractionListener listener;
    private boolean shown;

    TTAppOpenAd(String codeId) {
        this.codeId = codeId;
    }

    public void setOpenAdInteractionListener(AppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAppOpenAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        final FullScreenAdView[] view = new FullScreenAdView[1];
        view[0] = new FullScreenAdView(activity, "Pangle app open " + codeId, Color.rgb(200, 40, 40),
                new FullScreenAdView.Listener() {
                    @Override
                    public void onAdClick() {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onPlayEnd() {
                        if (listener != null) {
                            listener.onAdCountdownToZero();
                        }
                        view[0].close();
                    }

                    @Override
                    public void onAdClose(boolean playEnded) {
                        if (!playEnded && listener != null) {
                            listener.onAdSkip();
                        }
                    }
                });
        view[0].show(activity);
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
