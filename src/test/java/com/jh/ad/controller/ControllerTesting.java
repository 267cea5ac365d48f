package com.jh.ad.controller;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.ads.adapters.BaseBannerAdapter;
import com.ads.adapters.BaseInterstitialAdapter;
import com.ads.adapters.NativeAdData;
import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatListener;
import com.jh.config.BannerConfig;
import com.jh.listener.AdConfigListener;
import com.jh.listener.AdStatusListener;
import com.jh.listener.BannerListener;
import com.jh.listener.InterstitialListener;
import com.jh.listener.NativeAdCallback;
import com.jh.listener.SplashListener;
import com.weltaria.common.utils.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.locks.LockSupport;

import standin.HouseAdServer;

/**
 * Shared by the controller tests: zones, waiting, the house-ad server, a game-side listener that
 * records what it hears, and adapters for what no real adapter does (a request or show that hangs).
 */
final class ControllerTesting {
    /** The test adapters' requests: "<platId>" each, "<platId> timeout" per requestTimeOut. */
    static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Static helpers only.
     */
    private ControllerTesting() {
    }

    /** A new screen for a test; the request record starts empty. */
    static Activity newActivity() {
        // requests is static and outlives each test, so it is cleared for every new screen.
        requests.clear();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * timesLimit "0,0,0,0" sets no limit; tests that check limits replace it.
     */
    static AdPlatConfig plat(int platId, String adIdVals, int priority, double percent) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        plat.priority = priority;
        plat.percent = percent;
        plat.timesLimit = "0,0,0,0";
        return plat;
    }

    /**
     * adzCode is "ZONE" + adzId, e.g. "ZONEbanner-test". reqOutTime 9 and skipOutTime 3 are
     * seconds.
     */
    static <T extends AdConfigBase> T zone(T zone, int adzType, String adzId, AdPlatConfig... plats) {
        zone.adzType = adzType;
        zone.adzId = adzId;
        zone.adzCode = "ZONE" + adzId;
        zone.timesLimit = "0,0,0,0";
        zone.reqOutTime = 9;
        zone.skipOutTime = 3;
        Collections.addAll(zone.adPlatDistribConfigs, plats);
        return zone;
    }

    /** Runs the main looper, waiting for the controllers' rotation thread, until the condition holds. */
    static void until(BooleanSupplier condition) {
        // At most 400 rounds of a 10 ms park, about 4 s of real time, before the test fails with
        // the requests seen.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // A real-time pause lets the rotation thread run; the looper clock does not move here.
            LockSupport.parkNanos(10_000_000L);
        }
        fail("timed out; requests " + requests);
    }

    /**
     * As until, for the house-ad adapters, which tell a failure a second after the server's answer:
     * a main-looper task due within a second runs at once.
     */
    static void untilHouse(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000; i++) {
            main.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // A zero time means no task is queued.
            Duration next = main.getNextScheduledTaskTime();
            long ahead = next.toMillis() - SystemClock.uptimeMillis();
            // A task due within 1000 ms is run by moving the looper clock exactly that far; one
            // due later waits in real time.
            if (!next.isZero() && ahead <= 1000) {
                main.idleFor(Duration.ofMillis(ahead));
            } else {
                LockSupport.parkNanos(10_000_000L);
            }
        }
        fail("timed out; requests " + requests);
    }

    /** The house-ad server stand-in where the settings point. */
    static HouseAdServer startHouseAdServer() throws IOException {
        AppSettings settings = AppSettings.getInstance();
        return HouseAdServer.start(settings.getServerUrl("house_ad"), settings.getServerUrl("track"));
    }

    /** The game side of a zone: each callback as a word, "failed" for a failure. */
    static class Events implements BannerListener, InterstitialListener, SplashListener, NativeAdCallback {
        /**
         * Synchronized: the controllers' thread may add while the test thread counts.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        List<NativeAdData> nativeAds;

        int count(String event) {
            return Collections.frequency(heard, event);
        }

        @Override
        public void onReceiveAdSuccess() {
            heard.add("success");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            heard.add("failed");
        }

        @Override
        public void onShowAd() {
            heard.add("show");
        }

        @Override
        public void onClickAd() {
            heard.add("click");
        }

        @Override
        public void onCloseAd() {
            heard.add("close");
        }

        @Override
        public void onReceiveNativeAdSuccess(List<NativeAdData> ads) {
            nativeAds = ads;
            heard.add("success");
        }

        @Override
        public void onReceiveNativeAdFailed(String error) {
            heard.add("failed");
        }
    }

    /** Never answers (a hang no real adapter gives). */
    public static class TestBanner extends BaseBannerAdapter {
        public static final int ADPLAT_ID = 901;
        public static final int ADPLAT_ID2 = 902;
        public static final int ADPLAT_ID3 = 903;

        public TestBanner(ViewGroup rootView, Context context, BannerConfig config, AdPlatConfig plat,
                          AdConfigListener listener) {
            super(rootView, context, config, plat, listener);
        }

        @Override
        public boolean startRequestAd() {
            requests.add(String.valueOf(adPlatConfig.platId));
            return true;
        }

        @Override
        public void requestTimeOut() {
            requests.add(adPlatConfig.platId + " timeout");
        }
    }

    /** adIdVals "hang" never answers; "noshow" loads, but its show never starts. */
    public static class TestInters extends BaseInterstitialAdapter {
        public static final int ADPLAT_ID = 911;
        boolean loaded;

        public TestInters(Context context, AdPlatListener config, AdPlatConfig plat, AdStatusListener listener) {
            super(context, config, plat, listener);
        }

        @Override
        public boolean startRequestAd() {
            requests.add(String.valueOf(adPlatConfig.platId));
            if (adPlatConfig.adIdVals.equals("noshow")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loaded = true;
                        notifyRequestAdSuccess();
                    }
                });
            }
            return true;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void startShowAd() {
            // Clears loaded without any show callback, so the show never starts.
            loaded = false;
        }
    }
}
