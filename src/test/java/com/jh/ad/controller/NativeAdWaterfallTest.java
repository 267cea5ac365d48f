package com.jh.ad.controller;

import static com.jh.ad.controller.ControllerTesting.plat;
import static com.jh.ad.controller.ControllerTesting.requests;
import static com.jh.ad.controller.ControllerTesting.until;
import static com.jh.ad.controller.ControllerTesting.zone;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jh.config.AdConfig;
import com.jh.config.AdPlatConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NativeAdWaterfallTest {
    private Activity activity;
    private final ControllerTesting.Events game = new ControllerTesting.Events();

    @Before
    public void setUp() {
        activity = ControllerTesting.newActivity();
    }

    private void request(int count, AdPlatConfig... plats) {
        NativeAdWaterfall waterfall = new NativeAdWaterfall(zone(new AdConfig(), 3, "native-test", plats), activity, game);
        waterfall.adapters = Collections.<Class<?>>singletonList(ControllerTesting.TestNative.class);
        waterfall.requestAds(count);
    }

    @Test
    public void nativeWaterfallHandsTheRequestedCountFromTheFirstPlatformThatFills() {
        request(3, plat(921, "fail", 1, 1), plat(922, "fill", 2, 1));
        until(() -> game.count("success") == 1);
        assertEquals(3, game.nativeAds.size());
        assertEquals(Arrays.asList("921", "922"), requests);
    }

    @Test
    public void nativeWaterfallFailsOnceWhenEveryPlatformFailed() {
        request(2, plat(921, "fail", 1, 1), plat(922, "fail", 2, 1));
        until(() -> game.count("failed") == 1);
        assertEquals(Collections.singletonList("failed"), game.heard);
    }
}
