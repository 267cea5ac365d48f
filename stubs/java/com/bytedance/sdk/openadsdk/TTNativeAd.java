/*
 * Imitates a Pangle native ad without any server: its image mode, title, description and single
 * 1280x720 image all come from the code id, whereas the real SDK takes them from the creative it
 * downloads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Pangle native ad (com.bytedance.sdk.openadsdk.TTNativeAd). Its texts name its code
 * id; a video ad (code id with "video") gives a plain video view from getAdView, an image ad one
 * 1280x720 image. registerViewForInteraction: a click on a click view gives onAdClicked, on a
 * creative view onAdCreativeClick; onAdShow once the container is on screen.
 */
public class TTNativeAd {
    public static final int IMAGE_MODE_LARGE_IMG = 3;
    public static final int IMAGE_MODE_VIDEO = 5;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final Context context;
    private final String codeId;
    private final int imageMode;
    private final List<TTImage> images = new ArrayList<>();
    private View adView;

    TTNativeAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
        if (codeId.contains("video")) {
            imageMode = IMAGE_MODE_VIDEO;
        } else {
            imageMode = IMAGE_MODE_LARGE_IMG;
            images.add(new TTImage(1280, 720));
        }
    }

    public int getImageMode() {
        return imageMode;
    }

    public List<TTImage> getImageList() {
        return images;
    }

    public String getTitle() {
        return "Pangle ad " + codeId;
    }

    public String getDescription() {
        return "Description of Pangle ad " + codeId;
    }

    public String getButtonText() {
        // The button text is fixed at "Install" in this stub, unlike the real SDK, which gives the
        // served ad's call-to-action text.
        return "Install";
    }

    /** The video view of a video ad (in the loader's context); null for an image ad. */
    public View getAdView() {
        if (imageMode == IMAGE_MODE_VIDEO && adView == null) {
            TextView video = new TextView(context);
            video.setText("video " + codeId);
            video.setTextColor(Color.WHITE);
            video.setGravity(Gravity.CENTER);
            FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Color.BLACK);
            frame.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adView = frame;
        }
        return adView;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            final AdInteractionListener listener) {
        listenForClicks(clickViews, false, listener);
        listenForClicks(creativeViews, true, listener);
        if (container.isAttachedToWindow()) {
            listener.onAdShow(this);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onAdShow(TTNativeAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void listenForClicks(List<View> views, final boolean creative, final AdInteractionListener listener) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (creative) {
                        listener.onAdCreativeClick(v, TTNativeAd.this);
                    } else {
                        listener.onAdClicked(v, TTNativeAd.this);
                    }
                }
            });
        }
    }
}
