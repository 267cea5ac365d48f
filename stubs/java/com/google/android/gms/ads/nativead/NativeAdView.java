package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAdView: setNativeAd binds the ad's media content to
 * the media view and makes each asset view set before it report taps to the ad; the ad records its
 * impression once the view holds it and is attached and shown (checked at setNativeAd and on attach).
 */
public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View callToActionView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(final NativeAd ad) {
        nativeAd = ad;
        if (mediaView != null) {
            mediaView.setMediaContent(ad.getMediaContent());
        }
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.recordClick();
            }
        };
        for (View asset : new View[] {headlineView, bodyView, iconView, callToActionView, mediaView}) {
            if (asset != null) {
                asset.setOnClickListener(click);
            }
        }
        recordImpression();
    }

    public void destroy() {
        for (View asset : new View[] {headlineView, bodyView, iconView, callToActionView, mediaView}) {
            if (asset != null) {
                asset.setOnClickListener(null);
            }
        }
        nativeAd = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recordImpression();
    }

    private void recordImpression() {
        if (nativeAd != null && isShown()) {
            nativeAd.recordImpression();
        }
    }
}
