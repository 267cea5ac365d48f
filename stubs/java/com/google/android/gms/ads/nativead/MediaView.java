package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Stand-in for the Google Mobile Ads SDK's MediaView: shows the main image, or a black "Video" frame. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent mediaContent) {
        removeAllViews();
        if (mediaContent == null) {
            return;
        }
        // Video content is only a black frame labelled "Video" here, while the SDK's MediaView
        // plays the video.
        if (mediaContent.hasVideoContent()) {
            TextView video = new TextView(getContext());
            video.setText("Video");
            video.setTextColor(Color.WHITE);
            video.setGravity(Gravity.CENTER);
            video.setBackgroundColor(Color.BLACK);
            addView(video, new LayoutParams(-1, -1));
        } else {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageDrawable(mediaContent.getMainImage().getDrawable());
            addView(image, new LayoutParams(-1, -1));
        }
    }
}
