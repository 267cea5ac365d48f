/*
 * Exercises AdmobAdsManager through the app's own WelcomeAct and MainGameAct under Robolectric,
 * with ShadowUserGameHelper recording the calls the game would receive. startApp clears each
 * singleton the manager and its helpers keep and reruns AppAds.onAppCreate, so every test starts
 * from a fresh process state. Tests drive activity lifecycles and move time by idling the main
 * looper. They then read results from the Recorder's heard list, from ShadowUserGameHelper calls,
 * from the view tree, from private fields read by name, or from a local ReportServer. Timers are
 * checked by idling to just before and just after each expected delay.
 */
package com.jh.adsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.adapters.AppOpenAdManager;
import com.ads.adapters.NativeAdData;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jh.config.AdConfig;
import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig2;
import com.jh.config.BannerConfig;
import com.jh.config.SplashAdConfig;
import com.jh.configmanager.AdTypes;
import com.jh.listener.BannerListener;
import com.jh.listener.NativeAdCallback;
import com.jh.listener.SplashListener;
import com.jh.listener.VideoAdListener;
import com.jh.manager.AdConfigManager;
import com.quadatro.AdLimitController;
import com.quadatro.FullScreenViewUtil;
import com.wedobest.analytics.AnalyticsStandIn;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.utils.AppSettings;
import com.weltaria.game.MainGameAct;
import com.weltaria.game.ShadowUserGameHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdsManagerTest {
    /**
     * Ad unit the failure tests set on a zone so that its request gets no fill.
     */
    private static final String NO_FILL = "ca-app-pub-3940256099942544/nofill";

    /** What a test listener heard, in order. */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startApp() {
        // The app's singletons outlive a test: start each test from a fresh process state.
        AdmobAdsManager.instance = null;
        // Each singleton is reset by its private static field name, so these strings must follow
        // any rename of those fields.
        ReflectionHelpers.setStaticField(AppOpenAdManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AdConfigManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(FullScreenViewUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(AdLimitController.class, "mInstance", null);
        // The static native ad list is emptied rather than replaced, so counts such as the single
        // start-up ad are measured from zero.
        ReflectionHelpers.<List<?>>getStaticField(AppAds.class, "nativeAds").clear();
        ShadowUserGameHelper.reset();
        // Reruns the application start after the reset, as a new launch would.
        AppAds.onAppCreate(RuntimeEnvironment.getApplication());
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due within it; every
        // delay the tests check goes through here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The welcome screen starts the ads; the game screen comes once the SDK is up. */
    private static MainGameAct startGame() {
        Robolectric.buildActivity(WelcomeAct.class).setup();
        // Each idle(10) lets the ad start-up work posted by the previous screen run before the
        // next screen is built.
        idle(10);
        MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
        idle(10);
        return game;
    }

    /**
     * Depth-first search, a parent before its children in child order, for the first view of type
     * whose content description equals description. A null description matches any view, and the
     * result is null when nothing matches.
     */
    private static View find(View view, Class<?> type, CharSequence description) {
        if (type.isInstance(view) && (description == null || description.equals(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The close button of the full-screen ad shown in the Activity, null when none shows. */
    private static View closeButton(Activity activity) {
        return find(activity.getWindow().getDecorView(), View.class, "Close ad");
    }

    private static ShadowUserGameHelper.Call gameHeard(String name) throws InterruptedException {
        // Waits for the named game callback with a 5000 limit. Callers treat a null result as not
        // heard.
        return ShadowUserGameHelper.await(name, 5000);
    }

    /** Hears the ads manager as the game would, keeping what it heard. */
    private class Recorder implements BannerListener, SplashListener, VideoAdListener, NativeAdCallback {
        public void onReceiveAdSuccess() {
            heard.add("loaded");
        }

        public void onReceiveAdFailed(String error) {
            heard.add("failed");
        }

        /**
         * Show, video start, video click, reward and completion are not recorded, so heard holds
         * only load, failure, click and close results.
         */
        public void onShowAd() {
        }

        public void onClickAd() {
            heard.add("clicked");
        }

        public void onCloseAd() {
            heard.add("closed");
        }

        public void onVideoAdLoaded() {
            heard.add("loaded");
        }

        public void onVideoAdFailedToLoad(String error) {
            heard.add("failed");
        }

        public void onVideoStarted() {
        }

        public void onVideoAdClick() {
        }

        public void onVideoRewarded(String reward) {
        }

        public void onVideoCompleted() {
        }

        public void onVideoAdClosed() {
        }

        public void onReceiveNativeAdSuccess(List<NativeAdData> ads) {
            heard.add("loaded");
        }

        public void onReceiveNativeAdFailed(String error) {
            heard.add("failed");
        }
    }

    private final Recorder recorder = new Recorder();

    @Test
    public void sdkStartReplaysTheRequestsMadeBeforeIt() {
        // Consent is preset to true, so the FALSE asserted at the end can only come from the start
        // overwriting it.
        ReflectionHelpers.setStaticField(AppLovinPrivacySettings.class, "hasUserConsent", true);
        // The game screen sets up its zones before the SDK has answered.
        Robolectric.buildActivity(WelcomeAct.class).create();
        ActivityController<MainGameAct> controller = Robolectric.buildActivity(MainGameAct.class).create();
        MainGameAct game = controller.get();
        AdsManagerBase ads = AdmobAdsManager.getInstance();
        // Before the game screen starts, neither full-screen ad is ready and no banner view exists
        // yet.
        assertFalse(ads.isInterstitialReady(""));
        assertFalse(ads.isVideoReady());
        assertNull(find(game.getWindow().getDecorView(), AdView.class, null));

        // The zones set up at create are served only after the screen starts and the looper runs.
        // The readiness checks and the visible banner below depend on this step.
        controller.start().resume().visible();
        idle(10);
        assertTrue(ads.isInterstitialReady(""));
        assertTrue(ads.isGamePlayInterstitialReady(""));
        assertTrue(ads.isVideoReady());
        assertTrue(ads.isInsertVideoReady());
        AdView banner = (AdView) find(game.getWindow().getDecorView(), AdView.class, null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isShown());
        // No stored GDPR answer: the location counts as unknown and the refusal is pushed to the networks.
        assertEquals(Boolean.FALSE, ReflectionHelpers.getStaticField(AppLovinPrivacySettings.class, "hasUserConsent"));
    }

    @Test
    public void coldAppOpenAdShowsOnTheWelcomeScreenWhichMovesOnWhenItCloses() {
        // The wait for the app-open ad is the one a previous launch saved.
        UserApp.curApp().setSharePrefParamIntValue("key_splash_load_time", 5);
        // setup runs the welcome screen through resume. After 10 ms the app-open ad's close button
        // must already be on screen, with the welcome screen still open.
        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        idle(10);
        View close = closeButton(welcome);
        assertNotNull(close);
        assertFalse(welcome.isFinishing());

        // Closing the ad must finish the welcome screen and start MainGameAct.
        close.performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(MainGameAct.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coldAppOpenAdThatFailsReleasesTheWelcomeScreen() {
        UserApp.curApp().setSharePrefParamIntValue("key_splash_load_time", 5);
        // The cold zone's unit is swapped for NO_FILL before the welcome screen starts, so its
        // app-open load fails.
        AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 0).adzUnionIdVals = NO_FILL;
        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        idle(10);
        // bIsInitReady must already be 1 at 10 ms. Over the next 200 ms no ad appears and the
        // welcome screen finishes.
        assertEquals(1, welcome.bIsInitReady);
        idle(200);
        assertNull(closeButton(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void bannerShowsAtBottomOrTopHidesAndReportsOneClick() {
        MainGameAct game = startGame();
        AdsManagerBase ads = AdmobAdsManager.getInstance();
        AdView banner = (AdView) find(game.getWindow().getDecorView(), AdView.class, null);
        // The banner sits two levels inside its holder, and the holder's layout rules set the
        // position, bottom by default.
        View holder = (View) banner.getParent().getParent();
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) holder.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(ads.getBannerHeight() > 0);

        // showBanner(2) moves the holder to the top and drops the bottom rule. hiddenBanner and
        // then showBanner(1) check that hide and show toggle the banner's visibility.
        ads.showBanner(2);
        RelativeLayout.LayoutParams top = (RelativeLayout.LayoutParams) holder.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, top.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, top.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        ads.hiddenBanner();
        assertFalse(banner.isShown());
        ads.showBanner(1);
        assertTrue(banner.isShown());

        BannerConfig config = (BannerConfig) AdConfigManager.getInstance().getConfig(AdTypes.ADS_TYPE_BANNER);
        // Initialising again with the shipped config builds a new banner. It is read from the
        // private field mBanner.
        ads.initBanner(config, game, recorder);
        idle(10);
        AdView second = (AdView) ReflectionHelpers.getField(ads, "mBanner");
        TextView creative = (TextView) second.getChildAt(0);
        // Two clicks on the same creative must give one clicked but two closed in heard, so a
        // repeat click is not reported again.
        creative.performClick();
        creative.performClick();
        idle(10);
        assertEquals(1, Collections.frequency(heard, "clicked"));
        assertEquals(2, Collections.frequency(heard, "closed"));
    }

    @Test
    public void bannerClickReportGivesWhereTheBannerWasTouched() throws Exception {
        // ReportServer listens at the app's report URL, so the manager's reports reach it and can
        // be awaited by their query text.
        ReportServer server = ReportServer.start(AppSettings.getInstance().getServerUrl("report"));
        try {
            MainGameAct game = startGame();
            AdView banner = (AdView) find(game.getWindow().getDecorView(), AdView.class, null);
            View container = (View) banner.getParent();
            long now = SystemClock.uptimeMillis();
            // Worked example: a down at a quarter of the width and 80% of the height, followed by
            // a click, must send a click report with pos=0.250,0.800, the touch as fractions of
            // the container's size.
            container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                    container.getWidth() / 4f, container.getHeight() * 0.8f, 0));
            banner.getChildAt(0).performClick();
            assertNotNull(server.awaitReport("upType=4&pos=0.250,0.800", 5000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedBannerIsRequestedAgainAfter15Seconds() {
        MainGameAct game = startGame();
        BannerConfig config = new BannerConfig();
        config.adzId = "1001";
        config.adzUnionIdVals = NO_FILL;
        AdmobAdsManager.getInstance().initBanner(config, game, recorder);
        idle(10);
        // The first failure is in at 10 ms. There is still one failure at 14.91 s and a second at
        // 15.11 s, which puts the retry 15 s after the first request.
        assertEquals(Collections.singletonList("failed"), heard);
        idle(14900);
        assertEquals(1, heard.size());
        idle(200);
        assertEquals(2, Collections.frequency(heard, "failed"));
    }

    @Test
    public void interstitialShowsToTheGameIsClickedClosedAndReloaded() throws Exception {
        ReportServer server = ReportServer.start(AppSettings.getInstance().getServerUrl("report"));
        try {
            MainGameAct game = startGame();
            AdsManagerBase ads = AdmobAdsManager.getInstance();
            // Readiness drops at once on show, before the looper runs, so a second show cannot
            // take the same ad.
            ads.showInterstitial("level_end");
            assertFalse(ads.isInterstitialReady(""));
            idle(10);
            // The game's result callback gets the single argument 1.
            assertEquals(Collections.<Object>singletonList(1), gameHeard("nativeInterstitialResultCallback").args);
            View close = closeButton(game);
            ((View) close.getParent()).performClick();
            close.performClick();
            assertNotNull(gameHeard("nativeInterstitialCloseCallback"));
            // Show (3) and click (4) reports of the AdMob platform (108) from the game screen.
            assertNotNull(server.awaitReport("platformId=108&rotaId=1&rotaReserved=&setId=1&setReserved=&scene=MainGameAct&upType=3", 5000));
            assertNotNull(server.awaitReport("platformId=108&rotaId=1&rotaReserved=&setId=1&setReserved=&scene=MainGameAct&upType=4", 5000));
            assertTrue(AnalyticsStandIn.events().contains("dbt_ad_click"));

            // Three seconds after the close the interstitial is ready again, so the manager
            // reloads it after a show.
            idle(3000);
            assertTrue(ads.isInterstitialReady(""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aShowWithin2SecondsOfAnInterstitialCloseIsDropped() {
        MainGameAct game = startGame();
        AdsManagerBase ads = AdmobAdsManager.getInstance();
        ads.showInterstitial("a");
        idle(10);
        closeButton(game).performClick();

        // The guard is shared: the game-play interstitial is held back too.
        ads.showGamePlayInterstitial("b");
        idle(10);
        // The dropped show leaves no close button on screen, and the game-play interstitial stays
        // ready because it was not used.
        assertNull(closeButton(game));
        assertTrue(ads.isGamePlayInterstitialReady(""));

        // Two seconds later (the guard reads the wall clock).
        long closed = ReflectionHelpers.getField(ads, "mIntersCloseTime");
        // Moving the stored close time back 2000 ms puts the next show at least 2 s after the
        // close, so it is allowed and takes the ad.
        ReflectionHelpers.setField(ads, "mIntersCloseTime", closed - 2000);
        ads.showGamePlayInterstitial("b");
        idle(10);
        assertFalse(ads.isGamePlayInterstitialReady(""));
        closeButton(game).performClick();
        // After this close and 3 s of idling the game-play interstitial is ready again.
        idle(3000);
        assertTrue(ads.isGamePlayInterstitialReady(""));
    }

    @Test
    public void rewardedVideoAndRewardedInterstitialRewardTheGameAndReload() throws Exception {
        MainGameAct game = startGame();
        AdsManagerBase ads = AdmobAdsManager.getInstance();
        ads.showVideo();
        idle(10);
        assertFalse(ads.isVideoReady());
        closeButton(game).performClick();
        // Closing the rewarded video rewards the game through nativeAfterVideo with the argument
        // 1.
        assertEquals(Collections.<Object>singletonList(1), gameHeard("nativeAfterVideo").args);
        // A video that shows is not reported to the game as failed (that would have come first).
        assertNull(ShadowUserGameHelper.await("nativeAfterVideoFailed", 0));
        idle(10);
        // Ten ms after the close a new video is ready, so the manager reloads after each show.
        assertTrue(ads.isVideoReady());

        // Clears the recorded game calls so the insert video's callbacks are not mixed up with the
        // first video's.
        ShadowUserGameHelper.reset();
        ads.showInsertVideo();
        idle(10);
        closeButton(game).performClick();
        assertNotNull(gameHeard("nativeAfterVideo"));
        assertNull(ShadowUserGameHelper.await("nativeAfterVideoFailed", 0));
        idle(10);
        assertTrue(ads.isInsertVideoReady());

        // Two shows in a row: the first takes the ready video, so the second finds none and the
        // game gets nativeAfterVideoFailed.
        ads.showVideo();
        ads.showVideo();
        assertNotNull(gameHeard("nativeAfterVideoFailed"));
    }

    @Test
    public void failedVideoRetriesFiveTimesEvery5SecondsThenWaitsAMinute() {
        MainGameAct game = startGame();
        AdPlatConfig2 config = new AdPlatConfig2();
        config.adzId = "5001";
        config.adzUnionIdVals = NO_FILL;
        AdmobAdsManager.getInstance().initVideo(config, game, recorder);
        idle(10);
        // Each 5 s idle adds one failure from a retry, so after the fifth retry heard holds six
        // entries.
        for (int retry = 1; retry <= 5; retry++) {
            idle(5000);
            assertEquals(retry + 1, heard.size());
        }
        // After the fifth retry the delay grows: nothing new at 59 s and a seventh failure at 60
        // s.
        idle(59000);
        assertEquals(6, heard.size());
        idle(1000);
        assertEquals(7, heard.size());
    }

    @Test
    public void nativeAdComesAsNativeAdDataWithItsViews() {
        MainGameAct game = startGame();
        List<NativeAdData> ads = AppAds.getNativeAds();
        // Start-up loads exactly one native ad into AppAds.
        assertEquals(1, ads.size());
        NativeAdData ad = ads.get(0);
        NativeAdView view = (NativeAdView) ad.getContent().get("parent_view");
        assertEquals(FeedAdsType.DATA_VIEW_ADMOB, ad.getContent().get("type"));
        // The title view must hang directly in the NativeAdView, and the ad data carries both the
        // views and their filled content.
        assertSame(view, ((View) ad.getContent().get("title_view")).getParent());
        assertEquals("Native ad 2247696110", ((TextView) ad.getContent().get("title_view")).getText().toString());
        assertNotNull(ad.getContent().get("media_view"));
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(view);
        // removeNativeAd detaches the ad's view from the content frame it was added to.
        ad.removeNativeAd(view);
        assertNull(view.getParent());

        AdConfig config = new AdConfig();
        config.adzId = "4001";
        config.adzUnionIdVals = NO_FILL;
        // A native request with NO_FILL reports a single failure to the callback.
        AdmobAdsManager.getInstance().requestNativeAds(config, 1, game, recorder);
        idle(10);
        assertEquals(Collections.singletonList("failed"), heard);
    }

    @Test
    public void pauseAndResumeFollowTheGameAndReSetConfigRebuildsBannerAndNative() {
        Robolectric.buildActivity(WelcomeAct.class).setup();
        idle(10);
        ActivityController<MainGameAct> controller = Robolectric.buildActivity(MainGameAct.class).setup();
        idle(10);
        AdView banner = (AdView) ReflectionHelpers.getField(AdmobAdsManager.getInstance(), "mBanner");
        controller.pause();
        // Pausing and resuming the game screen must set and clear the banner's private paused
        // field.
        assertTrue((Boolean) ReflectionHelpers.getField(banner, "paused"));
        controller.resume();
        assertFalse((Boolean) ReflectionHelpers.getField(banner, "paused"));

        BannerConfig newBanner = new BannerConfig();
        newBanner.adzId = "1001";
        newBanner.adzUnionIdVals = "ca-app-pub-3940256099942544/1111111111";
        // reSetConfig takes configs keyed by adzId. A new banner config replaces mBanner, hides
        // the old banner and uses the new unit.
        AdmobAdsManager.getInstance().reSetConfig(Collections.<String, AdConfigBase>singletonMap("1001", newBanner));
        AdView rebuilt = (AdView) ReflectionHelpers.getField(AdmobAdsManager.getInstance(), "mBanner");
        assertNotSame(banner, rebuilt);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("ca-app-pub-3940256099942544/1111111111", ReflectionHelpers.getField(rebuilt, "adUnitId"));
        idle(10);
        // After an idle the native list holds two ads: the reset loads native ads again on top of
        // the one from start-up.
        assertEquals(2, AppAds.getNativeAds().size());
    }

    @Test
    public void hotAppOpenAdShowsOnlyWithinFourHoursOfItsLoad() {
        MainGameAct game = startGame();
        // Ten seconds of idling lets the hot app-open ad load.
        idle(10000);
        SplashAdConfig hot = AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 1);
        AdsManagerBase ads = AdmobAdsManager.getInstance();
        ads.showSplash(null, hot, game, recorder);
        idle(10);
        closeButton(game).performClick();
        // heard holds only closed, so showing the hot ad reports no load to the listener.
        assertEquals(Collections.singletonList("closed"), heard);
        idle(10);

        // The ad reloaded on close is shown until four hours after its load, not after.
        AppOpenAdManager manager = AppOpenAdManager.getInstance();
        long loaded = ReflectionHelpers.getField(manager, "mHotSplashLoadedTime");
        // Worked example: 4 × 3600 × 1000 + 60000 = 14460000 ms moves the load time to four hours
        // and one minute ago. The ad is then past its limit, and the show must fail with no ad on
        // screen.
        ReflectionHelpers.setField(manager, "mHotSplashLoadedTime", loaded - 4 * 3600 * 1000L - 60000L);
        ads.showSplash(null, hot, game, recorder);
        idle(10);
        assertNull(closeButton(game));
        assertEquals("failed", heard.get(heard.size() - 1));
    }

    @Test
    public void hotAppOpenAdThatFailsToShowIsLoadedAgain() {
        MainGameAct game = startGame();
        idle(10000);
        SplashAdConfig hot = AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 1);
        Activity leaving = Robolectric.buildActivity(Activity.class).setup().get();
        leaving.finish();
        // Showing into a finished activity fails. The second show on the game screen must still
        // find an ad, so the failure led to a new load.
        AdmobAdsManager.getInstance().showSplash(null, hot, leaving, recorder);
        idle(10);
        AdmobAdsManager.getInstance().showSplash(null, hot, game, recorder);
        idle(10);
        assertNotNull(closeButton(game));
    }

    @Test
    public void hotAppOpenAdAskedForWithoutAHotZoneShowsNothing() {
        MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
        SplashAdConfig hot = AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 1);
        // Emptying the manager's zone list leaves no hot zone, so the show displays nothing even
        // with a hot config in hand.
        ReflectionHelpers.setField(AdConfigManager.getInstance(), "zones", new ArrayList<AdConfigBase>());
        AdmobAdsManager.getInstance().showSplash(null, hot, game, recorder);
        idle(10);
        assertNull(closeButton(game));
    }

    @Test
    public void returnFromTheBackgroundShowsTheHotAdInTheGameAndTellsTheGame() throws Exception {
        ActivityController<WelcomeAct> welcome = Robolectric.buildActivity(WelcomeAct.class).setup();
        // Idles past the welcome screen's show limit so it starts the game screen, whose Intent is
        // taken next.
        idle(welcome.get().theHelper.getShowMaxTime() + 200);
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        welcome.pause();
        // The game screen is set up before the welcome screen stops and is destroyed, in the order
        // of a real handoff between screens.
        ActivityController<MainGameAct> controller = Robolectric.buildActivity(MainGameAct.class, next).setup();
        welcome.stop().destroy();
        MainGameAct game = controller.get();
        idle(10000);

        controller.pause().stop();
        ShadowUserGameHelper.Call background = gameHeard("nativeOnAppEnterBackground");
        // Background and foreground calls must reach the game on its GL thread, found by the
        // thread name prefix GLThread.
        assertTrue(background.thread.getName().startsWith("GLThread"));
        controller.restart().resume();
        idle(10);
        assertTrue(gameHeard("nativeOnAppEnterForeground").thread.getName().startsWith("GLThread"));
        // The hot ad shown on return is closed, and nothing may stay on screen afterwards.
        closeButton(game).performClick();
        idle(10);
        assertNull(closeButton(game));

        // The close reloads the hot ad, so the next return shows a new one.
        controller.pause().stop();
        controller.restart().resume();
        idle(10);
        // The second return shows a new ad, which the close before it reloaded.
        assertNotNull(closeButton(game));
    }
}
