/*
 * Drives the feed interstitial custom event through AdMob's CustomEventInterstitial interface
 * under Robolectric. TTAdSdk is initialised first, the adapter is created by class name, asked for
 * an ad and then shown, and the card's action, description and close views are clicked in turn.
 * The recorder must hear loaded, opened, clicked and closed in that order, and after the close the
 * card's root view must be detached.
 */
package com.google.ads.mediation.sample.customevent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.ads.mediation.admob.AdmobCustomEventsTest;
import com.google.ads.mediation.admob.CustomEventRecorder;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PangleFeedInterstitialTest {

    @Test
    public void feedInterstitialShowsItsCardClickedAndClosed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomEventRecorder recorder = new CustomEventRecorder();
        // The app has started Pangle (TTAdManager) before AdMob mediates to the custom event.
        TTAdSdk.init(activity, "pangle-app", new TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        CustomEventInterstitial inters = CustomEventRecorder.create("com.google.ads.mediation.sample.customevent.adapter.AdmobFeedInterstitialCommonAdapter");
        inters.requestInterstitialAd(activity, recorder, "feed-slot", CustomEventRecorder.REQUEST, null);
        // Running the main looper's queued tasks lets the load callback from the request arrive
        // before showInterstitial is called.
        shadowOf(Looper.getMainLooper()).idle();
        inters.showInterstitial();
        // The cast reaches the views the adapter built, so the test can check the card on screen
        // and click its parts directly.
        CustomEventPangleNativeInterstitialBaseAdapter shown = (CustomEventPangleNativeInterstitialBaseAdapter) inters;
        AdmobCustomEventsTest.assertCardShown(activity, shown.intersRootView, shown.adbackLayout);

        // Two areas of the card are pressed, yet the expected events below hold a single
        // "clicked", so a second click on the same card is not reported again.
        shown.action.performClick();
        shown.descContainer.performClick();
        shown.closeImg.performClick();
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "closed"), recorder.events);
        // A null parent shows the close took the card out of the activity's view tree rather than
        // only hiding it.
        assertNull(shown.intersRootView.getParent());
    }
}
