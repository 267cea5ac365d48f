package com.bytedance.sdk.openadsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.List;

/**
 * Stand-in for Pangle's mediation helper (com.bytedance.sdk.openadsdk.adapter.MediationAdapterUtil):
 * puts a feed ad's main view into a MediaView, the video view for a video ad, else a plain grey
 * picture of the first image's size in its place (nothing is downloaded).
 */
public class MediationAdapterUtil {
    public static void addNativeFeedMainView(Context context, int imageMode, MediaView mediaView, View adView,
            List<TTImage> images) {
        mediaView.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (imageMode == TTNativeAd.IMAGE_MODE_VIDEO && adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            mediaView.addView(adView, params);
        } else if (images != null && !images.isEmpty()) {
            GradientDrawable picture = new GradientDrawable();
            picture.setColor(Color.GRAY);
            picture.setSize(images.get(0).getWidth(), images.get(0).getHeight());
            ImageView image = new ImageView(context);
            image.setImageDrawable(picture);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mediaView.addView(image, params);
        }
    }
}
