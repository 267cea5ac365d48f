package com.jh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerContainerTest {

    @Test
    public void touchOnTheBannerIsRememberedAndStillReachesIt() {
        BannerContainer container = new BannerContainer(RuntimeEnvironment.getApplication());
        View banner = new View(RuntimeEnvironment.getApplication());
        final boolean[] bannerTouched = {false};
        banner.setOnTouchListener((v, event) -> {
            // an ad view keeps its gestures from its parents
            v.getParent().requestDisallowInterceptTouchEvent(true);
            bannerTouched[0] = true;
            return true;
        });
        container.addView(banner, new RelativeLayout.LayoutParams(-1, -1));
        container.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 400, 50);

        long now = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 40f, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 120f, 45f, 0));

        assertTrue(bannerTouched[0]);
        assertEquals(100f, container.getBanner_X(), 0f);
        assertEquals(40f, container.getBanner_Y(), 0f);
        // the click position as the ads manager reports it
        assertEquals(0.25f, container.getBanner_X() / container.getWidth(), 1e-6f);
        assertEquals(0.8f, container.getBanner_Y() / container.getHeight(), 1e-6f);
    }
}
