package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK's AdView (banner). loadAd answers on the main looper by the
 * rules of StandInAdServer: a fill puts a plain green creative of the ad size in the view and calls
 * onAdLoaded; the first time a loaded creative is on screen, onAdImpression and the paid event follow.
 * A tap on the creative calls onAdClicked and onAdOpened; its landing page counts as left at once,
 * so onAdClosed follows on the main looper (StandInAdServer.click). A loaded banner reloads itself every 60 s while not
 * paused; pause stops that until resume; destroy ends the view.
 */
public class AdView extends FrameLayout {
    /**
     * Fixed here; the SDK takes the refresh rate from the ad unit's settings.
     */
    private static final long REFRESH_MS = 60000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private AdRequest lastRequest;
    private boolean paused;
    private boolean destroyed;
    private boolean impressionDue;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd(lastRequest);
        }
    };

    public AdView(Context context) {
        super(context);
    }

    /**
     * This can be set again here, whereas the SDK throws once an id is set.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Unlike the SDK, nothing checks that size and id are set: a null size fills the parent, and a
     * null id gives no fill.
     */
    public void loadAd(AdRequest request) {
        lastRequest = request;
        handler.removeCallbacks(refresh);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                LoadAdError error = StandInAdServer.checkFill(adUnitId);
                if (error != null) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                responseInfo = StandInAdServer.responseFor(adUnitId);
                removeAllViews();
                addView(creative(), adSize == null ? new LayoutParams(-1, -1)
                        : new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext())));
                impressionDue = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                recordImpression();
                scheduleRefresh();
            }
        });
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(refresh);
    }

    public void resume() {
        if (paused) {
            paused = false;
            if (responseInfo != null) {
                scheduleRefresh();
            }
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recordImpression();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        recordImpression();
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refresh);
        if (!paused && !destroyed) {
            handler.postDelayed(refresh, REFRESH_MS);
        }
    }

    private void recordImpression() {
        if (impressionDue && !destroyed && isShown()) {
            impressionDue = false;
            if (adListener != null) {
                adListener.onAdImpression();
            }
            StandInAdServer.paid(paidListener, StandInAdServer.BANNER_NATIVE_MICROS);
        }
    }

    private View creative() {
        TextView view = new TextView(getContext());
        view.setText("Banner ad " + adUnitId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(46, 125, 50));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    StandInAdServer.click(adListener);
                }
            }
        });
        return view;
    }
}
