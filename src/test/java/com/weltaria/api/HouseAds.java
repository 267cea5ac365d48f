/*
 * Before each house-ad test, starts a HouseAdServer at the house_ad and track URLs from
 * AppSettings and builds a plain Activity, then stops the server afterwards. Tests load ads that
 * call the server, then wait with await while the main looper runs callbacks. They find views by
 * content description, send touches, and check the server's logged requests with requests against
 * the callbacks recorded by Events or recorder.
 */
package com.weltaria.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.weltaria.api.utils.AdData;
import com.weltaria.common.utils.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.HouseAdServer;

/**
 * Base of the house-ad tests: the server stand-in where the settings point and an Activity for each
 * test; waiting, a recording listener, touches.
 */
public abstract class HouseAds {
    /**
     * Started anew for each test; subclasses read its logged requests.
     */
    protected HouseAdServer server;
    /**
     * A resumed Activity that hosts the ad views under test.
     */
    protected Activity act;

    @Before
    public void startServer() throws IOException {
        AppSettings settings = AppSettings.getInstance();
        // One server answers both the ad URL and the tracking URL.
        server = HouseAdServer.start(settings.getServerUrl("house_ad"), settings.getServerUrl("track"));
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
    }

    /** Runs the main looper until the condition holds (Volley answers from its own threads). */
    public static void await(BooleanSupplier condition) {
        // Deadline of ten seconds of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once the deadline passes before the condition holds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs posted main-thread work, then sleeps 10 ms so the other threads can move on.
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    /** The server's requests containing all the parts. */
    public static List<String> requests(HouseAdServer server, String... parts) {
        List<String> found = new ArrayList<>();
        // A logged request is kept only if it contains every part; with no parts, every request is
        // kept.
        for (String track : server.requests()) {
            boolean all = true;
            for (String part : parts) all &= track.contains(part);
            if (all) found.add(track);
        }
        return found;
    }

    public static void touch(View view, float x, float y) {
        // Down and up at the same point, with the up 50 ms later in event time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view below root with the content description. */
    public static View described(View root, String description) {
        // String.valueOf turns a missing description into the text null, and contentEquals
        // compares the whole text. The root is checked before its children, depth first.
        if (description.contentEquals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = described(((ViewGroup) root).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A listener of the interface that records the names of the calls it gets. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        // Builds a dynamic proxy that implements only the given interface.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered directly: equals and hashCode by identity, and toString
            // with the interface name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            // Every interface call is logged by name and returns null, so only methods returning
            // void or an object are supported. A primitive return type makes the proxy throw.
            calls.add(method.getName());
            return null;
        }));
    }

    /** An AdData that records its calls, e.g. "success", "failed:no fill", "clicked". */
    public static class Events extends AdData {
        /**
         * Calls in arrival order; failures carry their error text after "failed:".
         */
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onRecieveFailed(View view, String error) {
            calls.add("failed:" + error);
        }

        @Override
        public void onRecieveSuccess(View view) {
            calls.add("success");
        }

        @Override
        public void onDisplayed(View view) {
            calls.add("displayed");
        }

        @Override
        public void onClicked(View view) {
            calls.add("clicked");
        }

        @Override
        public void onClosedAd(View view) {
            calls.add("closed");
        }

        @Override
        public void onCompleted(View view) {
            calls.add("completed");
        }
    }
}
