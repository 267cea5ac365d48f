package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import standin.FullScreenAdView;

/**
 * Stand-in for a Tapjoy placement (com.tapjoy.TJPlacement), from Tapjoy.getPlacement with the
 * Activity it shows in. Rule: requestContent fails (code 0) before Tapjoy has connected, or for a
 * placement name that is empty or contains "nofill"; otherwise onRequestSuccess, then onContentReady.
 * Requests answer on the main looper. showContent shows ready content once as a plain full-screen
 * view: onContentShow, onClick per click, onContentDismiss on close.
 */
public class TJPlacement {
    private final Context context;
    private final String name;
    private final TJPlacementListener listener;
    private boolean ready;

    TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.context = context;
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Tapjoy.getUserToken() == null) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(0, "not connected"));
                } else if (name == null || name.isEmpty() || name.contains("nofill")) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(0, "no content"));
                } else {
                    listener.onRequestSuccess(TJPlacement.this);
                    ready = true;
                    listener.onContentReady(TJPlacement.this);
                }
            }
        });
    }

    public boolean isContentReady() {
        return ready;
    }

    public void showContent() {
        if (!ready) {
            return;
        }
        ready = false;
        // The placement's context must be an Activity here, or this throws ClassCastException; the
        // SDK opens its own activity to show content.
        Activity activity = (Activity) context;
        new FullScreenAdView(activity, "Tapjoy " + name, Color.rgb(120, 40, 140), new FullScreenAdView.Listener() {
            @Override
            public void onAdClick() {
                listener.onClick(TJPlacement.this);
            }

            @Override
            public void onPlayEnd() {
            }

            @Override
            public void onAdClose(boolean playEnded) {
                listener.onContentDismiss(TJPlacement.this);
            }
        }).show(activity);
        listener.onContentShow(this);
    }
}
