package com.jh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The banner's host view: remembers where the last touch went down, in the container's own
 * coordinates, for the click position report.
 */
public class BannerContainer extends RelativeLayout {
    private float banner_X;
    private float banner_Y;

    public BannerContainer(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first finger down is kept; before any touch both values are 0.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            banner_X = ev.getX();
            banner_Y = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public float getBanner_X() {
        return banner_X;
    }

    public float getBanner_Y() {
        return banner_Y;
    }
}
