package com.google.ads.mediation.sample.customevent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadatro.DebugLog;

/**
 * A RelativeLayout that, after its normal measure pass, sets the media view's height so the media
 * takes a set share of the total height, capped by maxHeight.
 */
public class AutoScaleInterstitialContainer extends RelativeLayout {
    private static final String TAG = "AutoScaleInterstitialContainer ";
    private float mediaAspect;
    private float mediaWeight;
    private View mediaView;
    private int maxHeight;
    private int maxWidth;


    public AutoScaleInterstitialContainer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reads the measured sizes from this pass; the new height is written to layoutParams and
        // the container is measured again so it shows up in this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Throws if setMediaView was never called, and the view's params must be
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mediaView.getLayoutParams();
        int selfHeight = getMeasuredHeight();
        int mediaHeight = mediaView.getMeasuredHeight();
        if (mediaWeight < 1) {
            int contentHeight = selfHeight - mediaHeight;
            // media height that gives the media its weight share of the total height
            int weightedHeight = (int) (contentHeight * (mediaWeight / (1 - mediaWeight)));
            // If content plus media would go past maxHeight, the media only gets the remaining
            // height, which is zero when the content alone is taller.
            layoutParams.height = weightedHeight + contentHeight > maxHeight ? Math.max(0, maxHeight - contentHeight) : weightedHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    public void setMediaView(View view) {
        mediaView = view;
    }

    public void setMediaAspect(float mediaAspect) {
        this.mediaAspect = mediaAspect;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMediaWeight(float mediaWeight) {
        // The upper clamp keeps 1 - weight above zero; values at or below zero are not clamped.
        this.mediaWeight = Math.min(mediaWeight, 1 - 0.000001f);
    }

    private void log(String msg) {
        DebugLog.LogDByDebug(TAG + msg);
    }
}
