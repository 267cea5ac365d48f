/*
 * Tests two AdMob custom event adapters, a native banner and a native video interstitial. Each is
 * created by class name, and CustomEventRecorder plays the GMA SDK's side. Every request runs the
 * main looper so the load reports, then the test checks the recorded events and, for the views,
 * their layout and parents. assertCardShown is public and static, usable from other tests too.
 */
package com.google.ads.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.weltaria.common.BaseActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdmobCustomEventsTest {
    /**
     * Built per test instance, since JUnit creates a new instance for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final CustomEventRecorder recorder = new CustomEventRecorder();

    /**
     * The banner's view reaches the recorder through onAdLoaded(View), and stays null if the load
     * failed.
     */
    private View loadNativeBanner() throws Exception {
        CustomEventBanner banner = CustomEventRecorder.create("com.google.ads.mediation.admob.AdmobNativeBannerAdapter");
        // A 320x90 size: the title and body heights checked below split these 90 pixels.
        banner.requestBannerAd(activity, recorder, "ca-app-pub-1/banner", new AdSize(320, 90), CustomEventRecorder.REQUEST, null);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.view;
    }

    @Test
    public void nativeBannerGivesItsViewAndOneClick() throws Exception {
        View view = loadNativeBanner();
        activity.setContentView(view);
        TextView headline = CustomEventRecorder.findText(view, "Native ad banner");
        // Two clicks on the headline give one "clicked", so the adapter reports a click only once.
        headline.performClick();
        headline.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "clicked"), recorder.events);
    }

    @Test
    public void longBodyGivesTitleAThirdAndBodyTwoThirds() throws Exception {
        View view = loadNativeBanner();
        // The texts' parents carry the heights. With a long body, the 90 split into 30 for the
        // title and 60 for the body.
        View title = (View) CustomEventRecorder.findText(view, "Native ad banner").getParent();
        View body = (View) CustomEventRecorder.findText(view, "A plain stand-in native ad for the unit banner").getParent();
        assertEquals(30, title.getLayoutParams().height);
        assertEquals(60, body.getLayoutParams().height);
    }

    @Test
    public void nativeVideoInterstitialShowsItsCardClickedAndClosed() throws Exception {
        CustomEventInterstitial inters = CustomEventRecorder.create("com.google.ads.mediation.admob.AdmobNativeVideoInterstitialAdapter");
        inters.requestInterstitialAd(activity, recorder, "ca-app-pub-1/video-inters", CustomEventRecorder.REQUEST, null);
        shadowOf(Looper.getMainLooper()).idle();
        inters.showInterstitial();
        // Casting to the base adapter reaches its view fields intersRootView, adbackLayout,
        // action, titleContainer and closeImg.
        CustomEventAdmobNativeInterstitialBaseAdapter shown = (CustomEventAdmobNativeInterstitialBaseAdapter) inters;
        assertCardShown(activity, shown.intersRootView, shown.adbackLayout);

        // The action and title clicks give a single "clicked". The close image gives "closed" and
        // removes the overlay from the content, hence the null parent.
        shown.action.performClick();
        shown.titleContainer.performClick();
        shown.closeImg.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "closed"), recorder.events);
        assertNull(shown.intersRootView.getParent());
    }

    @Test
    public void nativeVideoInterstitialShownFromItsLoadCallbackAndFailedOnAnAppContext() throws Exception {
        final CustomEventInterstitial inters = CustomEventRecorder.create("com.google.ads.mediation.admob.AdmobNativeVideoInterstitialAdapter");
        // Calls showInterstitial inside onAdLoaded, so the adapter must accept a show during its
        // own load callback. "opened" right after "loaded" proves it did.
        CustomEventRecorder showing = new CustomEventRecorder() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                inters.showInterstitial();
            }
        };
        inters.requestInterstitialAd(activity, showing, "ca-app-pub-1/video-inters", CustomEventRecorder.REQUEST, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "opened"), showing.events);

        CustomEventInterstitial other = CustomEventRecorder.create("com.google.ads.mediation.admob.AdmobNativeVideoInterstitialAdapter");
        // An application Context instead of an Activity makes the request fail with code 0, and
        // nothing else is reported.
        other.requestInterstitialAd(activity.getApplicationContext(), recorder, "ca-app-pub-1/video-inters", CustomEventRecorder.REQUEST, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed 0"), recorder.events);
    }

    /**
     * The overlay is in the activity's content, and its card fits 90 % of the screen height:
     * insert_video_weight (2/3) asks twice the rest of the card for the media, past that height the
     * media gets only what is left.
     */
    public static void assertCardShown(Activity activity, View root, View media) {
        assertSame(activity.findViewById(android.R.id.content), root.getParent());
        int width = BaseActivityHelper.getScreenWidth(root.getContext());
        int height = BaseActivityHelper.getScreenHeight(root.getContext());
        // Two measure passes with the exact screen size before the card is read. For a screen 800
        // high, the card must measure (int)(0.9 × 800) = 720.
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
        // The card is the media's parent, and its measured height must equal 90 % of the screen
        // height, truncated to int.
        View card = (View) media.getParent();
        assertEquals((int) (0.9f * height), card.getMeasuredHeight());
    }
}
