/*
 * Exercises network ad adapters the way the app drives them. Interstitials go through
 * InterstitialAdController's waterfall and a splash through SplashAdController, while rewarded
 * adapters and SDK initializers are called directly. Each test resets the SDK manager singletons
 * and starts a fresh MainGameAct. It advances the main looper's clock with idle so timeouts and
 * posted callbacks run, then checks the Recorder's event list. Ads appear as views tagged
 * standin_ad_click and standin_ad_close under the decor view, and clicking these drives the click
 * and close callbacks. adIdVals holds the comma-separated ids each platform's adapter reads.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jh.ad.controller.InterstitialAdController;
import com.jh.ad.controller.SplashAdController;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatConfig2;
import com.jh.config.AdPlatListener;
import com.jh.configmanager.AdTypes;
import com.jh.listener.AdRequestConfig;
import com.jh.listener.InterstitialListener;
import com.jh.listener.SplashListener;
import com.jh.manager.AdConfigManager;
import com.quadatro.FullScreenViewUtil;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.game.MainGameAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The network adapters through their waterfall controllers (interstitial, splash), the rewarded
 * ones and the SDK inits as their callers drive them, with the stand-in SDKs' plain ad views.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {

    /** The game's side of a zone, and a rewarded adapter's listener. */
    static class Recorder implements InterstitialListener, SplashListener, AdRequestConfig {
        /**
         * Synchronized because the splash waterfall's rotation thread can add events while the
         * test thread reads the list.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public void onReceiveAdSuccess() { events.add("success"); }
        public void onReceiveAdFailed(String e) { events.add("failed"); }
        public void onShowAd() { events.add("show"); }
        public void onClickAd() { events.add("click"); }
        public void onCloseAd() { events.add("close"); }
        /**
         * The rewarded overloads record the same words as the zone callbacks, so one expected list
         * covers both kinds of caller.
         */
        public void onReceiveAdSuccess(BaseRewardedAdapter a) { events.add("success"); }
        public void onReceiveAdFailed(BaseRewardedAdapter a, String e) { events.add("failed"); }
        public void onShowAd(BaseRewardedAdapter a) { events.add("show"); }
        public void onClickAd(BaseRewardedAdapter a) { events.add("click"); }
        public void onCloseAd(BaseRewardedAdapter a) { events.add("close"); }
        public void onVideoStarted(BaseRewardedAdapter a) { events.add("started"); }
        public void onVideoCompleted(BaseRewardedAdapter a) { events.add("completed"); }
        public void onVideoRewarded(BaseRewardedAdapter a, String r) { events.add("rewarded"); }
    }

    private MainGameAct game;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        // The singletons keep state (and the first Activity) for the process: start each test afresh.
        for (Class<?> c : Arrays.asList(FullScreenViewUtil.class, AppLovinManager.class, MintegralSdkManager.class,
                TTAdManager.class, VungleManager.class, TapjoyManager.class, InMobiSdkHelper.class)) {
            // Nulling each class's static instance field makes the next use create it again, tied
            // to this test's activity.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        game = Robolectric.buildActivity(MainGameAct.class).setup().get();
    }

    /**
     * Advances the paused main looper's clock by ms and runs everything then due. This reaches
     * delays such as the 2 s resume close and the ten-minute block without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the app forward, waiting for the splash waterfall's rotation thread, until the condition holds. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms looper time plus a 5 ms real sleep, about 10 s of app time, so
        // work from the other thread can arrive. The final assert fails if the condition never
        // holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Every platform gets percent 1 and timesLimit 0,0,0,0. Only priority sets its place in the
     * waterfall: in the failing-platform test, priority 1 fails and priority 2 serves.
     */
    private static AdPlatConfig plat(int platId, String adIdVals, int priority) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        plat.priority = priority;
        plat.percent = 1;
        plat.timesLimit = "0,0,0,0";
        return plat;
    }

    /** An interstitial zone of the given platforms, without header bidding. */
    private static AdPlatListener intersZone(double skipOutTime, AdPlatConfig... plats) {
        // Zone 2009 of type ADS_TYPE_INTERS with a reqOutTime of 30. skipOutTime is the one value
        // the tests vary: 8 normally, 20 for the slow express load.
        AdPlatListener zone = new AdPlatListener();
        zone.adzType = AdTypes.ADS_TYPE_INTERS;
        zone.adzId = "2009";
        zone.adzCode = "INTERSTITAL";
        zone.timesLimit = "0,0,0,0";
        zone.reqOutTime = 30;
        zone.skipOutTime = skipOutTime;
        Collections.addAll(zone.adPlatDistribConfigs, plats);
        return zone;
    }

    private InterstitialAdController inters(AdPlatConfig... plats) {
        return new InterstitialAdController(intersZone(8, plats), game, recorder);
    }

    /**
     * Searches the whole decor view by tag, returning null when no ad view is present.
     */
    private static TextView adView(Activity activity) {
        return activity.getWindow().getDecorView().findViewWithTag("standin_ad_click");
    }

    private static void clickAndClose(Activity activity) {
        adView(activity).performClick();
        activity.getWindow().getDecorView().findViewWithTag("standin_ad_close").performClick();
    }

    private void assertEvents(String... events) {
        // Compares the whole list in order, so a duplicate or extra callback fails.
        assertEquals(Arrays.asList(events), recorder.events);
    }

    /** The zone's ad loads, shows, is clicked and closed. */
    private void loadShowClickClose(InterstitialAdController controller) {
        // 100 ms lets the controller's request and the SDK's load callback run before isLoaded is
        // checked.
        idle(100);
        assertTrue(controller.isLoaded());
        controller.show();
        idle(100);
        clickAndClose(game);
        assertEvents("success", "show", "click", "close");
    }

    @Test
    public void appLovinInterstitialThroughTheWaterfallClosesOnResumeWhenTheSdkStaysSilent() {
        InterstitialAdController controller = inters(plat(657, "applovin_inters_zone", 1));
        loadShowClickClose(controller);

        // the close loaded the zone again; this show is left to the app's resume: 2 s later it counts as closed
        idle(100);
        controller.show();
        controller.resume();
        idle(1900);
        assertEvents("success", "show", "click", "close", "success", "show");
        // Only the first seven events are checked, since the close loads the zone again and may
        // add a later event.
        idle(200);
        assertEquals(Arrays.asList("success", "show", "click", "close", "success", "show", "close"),
                recorder.events.subList(0, 7));
    }

    @Test
    public void mintegralInterstitialThroughTheWaterfall() {
        InterstitialAdController controller = inters(plat(804, "mtg_app,mtg_key,mtg_inters_unit", 1));
        loadShowClickClose(controller);
        // the close loads the zone again, with a new adapter (the closed one let go of its SDK listener)
        idle(100);
        assertTrue(controller.isLoaded());
    }

    @Test
    public void failingPlatformHandsTheRotationToTheNextGroup() {
        // Mintegral's nofill unit fails first and Pangle then loads. The game hears success once
        // and no "failed", so the group's failure is not passed to it.
        InterstitialAdController controller = inters(plat(804, "mtg_app,mtg_key,mtg_nofill_unit", 1),
                plat(649, "pangle_app,pangle_full_slot", 2));
        idle(100);
        controller.show();
        assertTrue(adView(game).getText().toString().startsWith("Pangle full-screen video"));
        clickAndClose(game);
        assertEvents("success", "show", "click", "close");
    }

    @Test
    public void ttFailuresRefuseRequestsUntilTheBlockEnds() {
        InterstitialAdController controller = inters(plat(649, "pangle_app,pangle_nofill_slot", 1));
        idle(100);
        // The first load fails, then each of these four shows starts a new request that fails too,
        // giving five failures.
        for (int i = 1; i < 5; i++) {
            controller.show();
            idle(100);
        }
        assertEquals(5, Collections.frequency(recorder.events, "failed"));
        // refused without asking Pangle: the failure comes at once
        controller.show();
        assertEquals(6, Collections.frequency(recorder.events, "failed"));
        // After ten minutes of looper time the block is over. The next failure must now wait for
        // Pangle's answer, which arrives within the following 100 ms.
        idle(10 * 60 * 1000);
        controller.show();
        assertEquals(6, Collections.frequency(recorder.events, "failed"));
        idle(100);
        assertEquals(7, Collections.frequency(recorder.events, "failed"));
    }

    @Test
    public void ttExpressFirstLoadOfTheProcessWaitsFifteenSeconds() {
        InterstitialAdController controller = new InterstitialAdController(
                intersZone(20, plat(716, "pangle_app,pangle_express_slot", 1)), game, recorder);
        // At 14 s nothing has been reported. By 15 s the first express load of the process
        // proceeds, and the usual load, show, click and close follows.
        idle(14 * 1000);
        assertEvents();
        idle(1000);
        loadShowClickClose(controller);
    }

    @Test
    public void ttSplashServesTheColdSplashWhenNoAppOpenAdIsInFlight() throws Exception {
        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        // 60000 ms for the helper's show maximum, longer than the roughly 10 s of app time that
        // until allows.
        welcome.theHelper.setShowMaxTime(60000);
        new SplashAdController(new FrameLayout(welcome),
                AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 0), welcome, recorder).show();
        // AdMob (3 s per platform) has no app-open ad: Pangle 635 is next
        until(() -> recorder.events.contains("show"));
        assertTrue(adView(welcome).getText().toString().startsWith("Pangle app open"));
        clickAndClose(welcome);
        assertEvents("success", "show", "click", "close");
    }

    /** The shipped video zone's adapter of the platform. */
    private BaseRewardedAdapter rewarded(Class<?> cls, int platId) throws Exception {
        // Uses the shipped video zone and its entry for platId. If the zone has no such platform,
        // plat stays null and is passed to the adapter as null.
        AdPlatConfig2 zone = AdConfigManager.getInstance().getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 0);
        AdPlatConfig plat = null;
        for (AdPlatConfig candidate : zone.adPlatDistribConfigs) {
            plat = candidate.platId == platId ? candidate : plat;
        }
        // Every rewarded class passed here needs a public (Context, AdPlatConfig2, AdPlatConfig,
        // AdRequestConfig) constructor, the only one looked up.
        return (BaseRewardedAdapter) cls.getConstructor(android.content.Context.class,
                AdPlatConfig2.class, AdPlatConfig.class, AdRequestConfig.class).newInstance(game, zone, plat, recorder);
    }

    /** Loaded, started, clicked, rewarded at the video's end, closed. */
    private void playRewarded(Class<?> cls, int platId) throws Exception {
        BaseRewardedAdapter adapter = rewarded(cls, platId);
        assertTrue(adapter.handle(0));
        idle(100);
        assertTrue(adapter.isLoaded());
        adapter.startShowAd();
        idle(100);
        adView(game).performClick();
        // 5 s lets the video play to its end, giving completed and rewarded before the close. The
        // early-close test closes after 1 s and gets neither.
        idle(5000);
        game.getWindow().getDecorView().findViewWithTag("standin_ad_close").performClick();
        assertEvents("success", "show", "started", "click", "completed", "rewarded", "close");
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void appLovinRewardedPlaysAndRewards() throws Exception {
        playRewarded(AppLovinRewardedAdapter.class, 658);
    }

    @Test
    public void appLovinRewardedClosedEarlyPaysNothingAndLoadsAgainAfterItsCacheIsCleared() throws Exception {
        BaseRewardedAdapter adapter = rewarded(AppLovinRewardedAdapter.class, 658);
        assertTrue(adapter.handle(0));
        idle(100);
        adapter.startShowAd();
        idle(1000);
        game.getWindow().getDecorView().findViewWithTag("standin_ad_close").performClick();
        assertEvents("success", "show", "started", "close");

        // a timeout clears the cache; the next request still hears its load
        adapter.finish();
        assertTrue(adapter.handle(0));
        idle(100);
        // The earlier close added no completed or rewarded, and the new load adds exactly one
        // success.
        assertEvents("success", "show", "started", "close", "success");
    }

    @Test
    public void vungleRewardedPlaysAndRewards() throws Exception {
        playRewarded(VungleRewardVideoAdapter.class, 111);
    }

    @Test
    public void sdkInitsStartOnceAndUnityRefusesEmptyIds() {
        // A failed Tapjoy connect is tried again by the next init.
        ReflectionHelpers.setStaticField(Tapjoy.class, "userToken", null);
        // invalid_key makes the connect fail and leaves the user token null. A second init with a
        // valid key then connects.
        new TapjoyAdapter().initAppPlatID(UserApp.curApp(), plat(698, "invalid_key,user1", 1));
        idle(100);
        assertNull(Tapjoy.getUserToken());
        new TapjoyAdapter().initAppPlatID(UserApp.curApp(), plat(698, "tapjoy_key,user1", 1));
        idle(100);
        assertNotNull(Tapjoy.getUserToken());

        // The first call creates and initializes the helper. Later calls return the same instance
        // even for another account, as assertSame checks.
        InMobiSdkHelper inMobi = InMobiSdkHelper.getInstance(game, "inmobi_account");
        assertTrue(inMobi.isInit());
        assertSame(inMobi, InMobiSdkHelper.getInstance(game, "other_account"));

        // Clears the SDK's initialized flag so this test starts uninitialized.
        ReflectionHelpers.setStaticField(UnityAds.class, "initialized", false);
        UnityAdsInitializer unity = UnityAdsInitializer.getInstance();
        // An empty game id or an empty placement is refused with false. The valid call returns
        // true and the SDK reports initialized after the looper runs, and calling again still
        // returns true.
        assertFalse(unity.initialize(game, "", "video"));
        assertFalse(unity.initialize(game, "unity_game", ""));
        assertTrue(unity.initialize(game, "unity_game", "video"));
        idle(100);
        assertTrue(UnityAds.isInitialized());
        assertTrue(unity.initialize(game, "unity_game", "video"));
    }
}
