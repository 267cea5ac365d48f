/*
 * Plays the GMA SDK's listener role for custom event banners and interstitials. It creates an
 * adapter by class name, records each callback as a short word in events, and keeps the banner's
 * loaded view. findText searches a view tree depth first for a TextView with exactly the given
 * text. awaitEvent pumps the main looper until some callback has been recorded.
 */
package com.google.ads.mediation.admob;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the GMA SDK's side of a custom event (creates it by name, records what it reports). */
public class CustomEventRecorder implements CustomEventBannerListener, CustomEventInterstitialListener {
    /**
     * An empty MediationAdRequest implementation, passed wherever an adapter's request method
     * needs one.
     */
    public static final MediationAdRequest REQUEST = new MediationAdRequest() {
    };
    public final List<String> events = new ArrayList<>();
    public View view;

    @SuppressWarnings("unchecked")
    public static <T> T create(String className) throws Exception {
        // Needs a no-argument constructor. The cast is unchecked, so a wrong target type fails
        // only where the result is assigned.
        return (T) Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /** Runs the main looper until something is reported (network answers come from other threads). */
    public void awaitEvent() throws InterruptedException {
        // Up to 200 rounds with 50 ms sleeps, about 10 s. It then returns quietly even if nothing
        // came, leaving callers to check events.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (events.isEmpty()) {
                Thread.sleep(50);
            }
        }
    }

    public static TextView findText(View root, String text) {
        // contentEquals compares the text exactly. Children are searched in index order, the first
        // match wins, and the result is null when none matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onAdLoaded(View view) {
        this.view = view;
        events.add("loaded");
    }

    @Override
    public void onAdLoaded() {
        events.add("loaded");
    }

    @Override
    public void onAdFailedToLoad(AdError error) {
        // Records the code with the word, e.g. "failed 0", so tests can check which error was
        // given.
        events.add("failed " + error.getCode());
    }

    @Override
    public void onAdClicked() {
        events.add("clicked");
    }

    @Override
    public void onAdOpened() {
        events.add("opened");
    }

    @Override
    public void onAdClosed() {
        events.add("closed");
    }
}
