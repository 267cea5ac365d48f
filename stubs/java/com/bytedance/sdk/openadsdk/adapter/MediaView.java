package com.bytedance.sdk.openadsdk.adapter;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Pangle's mediation media view (com.bytedance.sdk.openadsdk.adapter.MediaView): the
 * frame MediationAdapterUtil fills with the ad's video or image.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
