/*
 * Robolectric tests for the HyBid native-banner custom event, obtained by class name through
 * CustomEventRecorder. request makes a new recorder and asks the banner for an ad with a server
 * parameter and size. It then blocks until an event arrives, so each test reads a settled result.
 * A "token,zone" parameter with a 320x60 size is expected to load a clickable view. A missing zone
 * or a narrower width is expected to fail with a numeric reason.
 */
package net.pubnative.hybid.adapters.admob.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.google.ads.mediation.admob.CustomEventRecorder;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HybidNativeBannerTest {
    /**
     * Passed to CustomEventRecorder.create to obtain the adapter under test.
     */
    private static final String NAME = "net.pubnative.hybid.adapters.admob.mediation.HybidMediationNativeBannerCustomEvent";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private CustomEventRecorder request(String serverParameter, AdSize size) throws Exception {
        CustomEventRecorder recorder = new CustomEventRecorder();
        CustomEventBanner banner = CustomEventRecorder.create(NAME);
        banner.requestBannerAd(activity, recorder, serverParameter, size, CustomEventRecorder.REQUEST, null);
        // Without this wait, the recorder could be returned before the banner reports its load or
        // failure.
        recorder.awaitEvent();
        return recorder;
    }

    @Test
    public void bannerGivesItsViewWithTracking() throws Exception {
        CustomEventRecorder recorder = request("hybid-token,zone1", new AdSize(320, 60));
        View view = recorder.view;
        activity.setContentView(view);
        view.performClick();
        assertEquals(Arrays.asList("loaded", "clicked"), recorder.events);
        // The text "HyBid ad zone1" is built from the zone in the server parameter; its parent is
        // the title row, whose height the test expects to be 20 at 320x60.
        View title = (View) CustomEventRecorder.findText(view, "HyBid ad zone1").getParent();
        assertEquals(20, title.getLayoutParams().height);
    }

    @Test
    public void missingParametersAndTooSmallSizesFail() throws Exception {
        // No zone after the comma gives "failed 2"; with a zone but a width of 300 instead of 320,
        // the result is "failed 1".
        assertEquals(Collections.singletonList("failed 2"), request("hybid-token", new AdSize(320, 50)).events);
        assertEquals(Collections.singletonList("failed 1"), request("hybid-token,zone1", new AdSize(300, 50)).events);
    }
}
