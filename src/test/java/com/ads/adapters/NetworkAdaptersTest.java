package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatConfig2;
import com.jh.config.AdPlatListener;
import com.jh.config.SplashAdConfig;
import com.jh.configmanager.AdTypes;
import com.jh.listener.AdRequestConfig;
import com.jh.listener.AdStatusListener;
import com.jh.listener.SplashStatusListener;
import com.jh.manager.AdConfigManager;
import com.quadatro.FullScreenViewUtil;
import com.unity3d.ads.UnityAds;
import com.weltaria.common.UserApp;
import com.weltaria.game.MainGameAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The network adapters driven as their controllers drive them (made by reflection from the
 * shipped zone config, handle, isLoaded, startShowAd), with the stand-in SDKs' plain ad views.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {

    /** What the controller and the waterfall hear from an adapter. */
    static class Recorder implements AdStatusListener, SplashStatusListener, AdRequestConfig, BaseAdapter.ReaAdListener {
        final List<String> events = new ArrayList<>();

        public void onReceiveAdSuccess(BaseInterstitialAdapter a) { events.add("success"); }
        public void onReceiveAdFailed(BaseInterstitialAdapter a, String e) { events.add("fail"); }
        public void onShowAd(BaseInterstitialAdapter a) { events.add("show"); }
        public void onClickAd(BaseInterstitialAdapter a) { events.add("click"); }
        public void onCloseAd(BaseInterstitialAdapter a) { events.add("close"); }
        public void onReceiveAdSuccess(BaseSplashAdapter a) { events.add("success"); }
        public void onReceiveAdFailed(BaseSplashAdapter a, String e) { events.add("fail"); }
        public void onShowAd(BaseSplashAdapter a) { events.add("show"); }
        public void onClickAd(BaseSplashAdapter a) { events.add("click"); }
        public void onCloseAd(BaseSplashAdapter a) { events.add("close"); }
        public void onReceiveAdSuccess(BaseRewardedAdapter a) { events.add("success"); }
        public void onReceiveAdFailed(BaseRewardedAdapter a, String e) { events.add("fail"); }
        public void onShowAd(BaseRewardedAdapter a) { events.add("show"); }
        public void onClickAd(BaseRewardedAdapter a) { events.add("click"); }
        public void onCloseAd(BaseRewardedAdapter a) { events.add("close"); }
        public void onVideoStarted(BaseRewardedAdapter a) { events.add("started"); }
        public void onVideoCompleted(BaseRewardedAdapter a) { events.add("completed"); }
        public void onVideoRewarded(BaseRewardedAdapter a, String r) { events.add("rewarded"); }
        public void ReqCallBack(Boolean state) { events.add("req:" + state); }
        public void ShowCallBack() { }
        public void ClickCallBack() { }
    }

    private MainGameAct game;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        // The singletons keep state (and the first Activity) for the process: start each test afresh.
        for (Class<?> c : Arrays.asList(FullScreenViewUtil.class, AppLovinManager.class, MintegralSdkManager.class,
                TTAdManager.class, VungleManager.class, TapjoyManager.class, InMobiSdkHelper.class)) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        game = Robolectric.buildActivity(MainGameAct.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static AdPlatConfig plat(AdConfigBase zone, int platId) {
        for (AdPlatConfig plat : zone.adPlatDistribConfigs) {
            if (plat.platId == platId) {
                return plat;
            }
        }
        throw new AssertionError("platform " + platId + " not in zone " + zone.adzId);
    }

    private static AdPlatConfig plat(int platId, String adIdVals) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }

    private BaseInterstitialAdapter inters(Class<?> cls, int platId) throws Exception {
        return inters(cls, plat(AdConfigManager.getInstance().getIntersConfig(AdTypes.ADS_TYPE_INTERS, 0), platId));
    }

    private BaseInterstitialAdapter inters(Class<?> cls, AdPlatConfig plat) throws Exception {
        AdPlatListener zone = AdConfigManager.getInstance().getIntersConfig(AdTypes.ADS_TYPE_INTERS, 0);
        BaseInterstitialAdapter adapter = (BaseInterstitialAdapter) cls.getConstructor(android.content.Context.class,
                AdPlatListener.class, AdPlatConfig.class, AdStatusListener.class)
                .newInstance(game, zone, plat, recorder);
        adapter.setReaAdListener(recorder);
        return adapter;
    }

    private BaseRewardedAdapter video(Class<?> cls, int platId) throws Exception {
        AdPlatConfig2 zone = AdConfigManager.getInstance().getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 0);
        BaseRewardedAdapter adapter = (BaseRewardedAdapter) cls.getConstructor(android.content.Context.class,
                AdPlatConfig2.class, AdPlatConfig.class, AdRequestConfig.class)
                .newInstance(game, zone, plat(zone, platId), recorder);
        adapter.setReaAdListener(recorder);
        return adapter;
    }

    private void clickAd() {
        game.getWindow().getDecorView().findViewWithTag("standin_ad_click").performClick();
    }

    private void closeAd() {
        game.getWindow().getDecorView().findViewWithTag("standin_ad_close").performClick();
    }

    /** Load, show, click and close of a loaded interstitial. */
    private void showClickClose(BaseInterstitialAdapter adapter) {
        assertTrue(adapter.handle(0));
        idle(100);
        assertTrue(adapter.isLoaded());
        adapter.startShowAd();
        idle(100);
        clickAd();
        closeAd();
        assertEquals(Arrays.asList("req:true", "success", "show", "click", "close"), recorder.events);
    }

    @Test
    public void appLovinInterstitialLoadsShowsAndClosesOnResumeWhenTheSdkStaysSilent() throws Exception {
        showClickClose(inters(AppLovinInterstitialAdapter.class, 657));

        // Shown again and left to the app's resume: 2 s later the ad counts as closed.
        recorder.events.clear();
        BaseInterstitialAdapter adapter = inters(AppLovinInterstitialAdapter.class, 657);
        adapter.handle(0);
        idle(100);
        adapter.startShowAd();
        adapter.onResume();
        idle(1900);
        assertEquals(Arrays.asList("req:true", "success", "show"), recorder.events);
        idle(200);
        assertEquals(Arrays.asList("req:true", "success", "show", "close"), recorder.events);
    }

    @Test
    public void mintegralInterstitialLoadsShowsClicksAndCloses() throws Exception {
        showClickClose(inters(MintegralInterstitialAdapter.class, 804));
    }

    @Test
    public void failingPlatformTellsTheWaterfallFirst() throws Exception {
        BaseInterstitialAdapter adapter = inters(MintegralInterstitialAdapter.class,
                plat(804, "mtg_app,mtg_key,mtg_nofill_unit"));
        assertTrue(adapter.handle(0));
        idle(100);
        assertEquals(Arrays.asList("req:false", "fail"), recorder.events);
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void ttFullScreenVideoLoadsShowsClicksAndCloses() throws Exception {
        showClickClose(inters(TTFullScreenVideoInterAdapter.class, 649));
    }

    @Test
    public void ttFailuresRefuseRequestsUntilTheBlockEnds() throws Exception {
        BaseInterstitialAdapter adapter = inters(TTFullScreenVideoInterAdapter.class, plat(649, "pangle_app,pangle_nofill_slot"));
        for (int i = 0; i < 5; i++) {
            assertTrue(adapter.handle(0));
            idle(100);
        }
        assertFalse(adapter.handle(0));
        assertFalse(inters(TTFullScreenVideoInterAdapter.class, 649).handle(0));
        idle(10 * 60 * 1000);
        assertTrue(inters(TTFullScreenVideoInterAdapter.class, 649).handle(0));
    }

    @Test
    public void ttExpressFirstLoadWaitsFifteenSecondsThenLoadsAtOnce() throws Exception {
        BaseInterstitialAdapter first = inters(TTExpressFullScreenVideoInterAdapter.class, 716);
        first.setReqOutTime(20 * 1000);
        assertTrue(first.handle(0));
        idle(14 * 1000);
        assertEquals(new ArrayList<String>(), recorder.events);
        idle(1100);
        assertEquals(Arrays.asList("req:true", "success"), recorder.events);
        first.finish();
        idle(5000);

        recorder.events.clear();
        showClickClose(inters(TTExpressFullScreenVideoInterAdapter.class, 716));
    }

    @Test
    public void ttSplashShowsOnLoadAndClosesOnSkip() throws Exception {
        SplashAdConfig zone = AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 0);
        FrameLayout container = new FrameLayout(game);
        BaseSplashAdapter adapter = (BaseSplashAdapter) TTSplashAdapter.class.getConstructor(ViewGroup.class,
                android.content.Context.class, SplashAdConfig.class, AdPlatConfig.class, SplashStatusListener.class)
                .newInstance(container, game, zone, plat(zone, 635), recorder);
        adapter.setReaAdListener(recorder);
        assertTrue(adapter.handle(0));
        idle(1600);
        clickAd();
        closeAd();
        assertEquals(Arrays.asList("req:true", "success", "show", "click", "close"), recorder.events);
    }

    /** Load, started, click, reward at the video's end, close of a rewarded adapter. */
    private void playRewarded(BaseRewardedAdapter adapter) {
        assertTrue(adapter.handle(0));
        idle(100);
        assertTrue(adapter.isLoaded());
        adapter.startShowAd();
        idle(100);
        clickAd();
        idle(5000);
        closeAd();
        assertEquals(Arrays.asList("req:true", "success", "show", "started", "click", "completed", "rewarded", "close"),
                recorder.events);
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void appLovinRewardedPlaysAndRewards() throws Exception {
        playRewarded(video(AppLovinRewardedAdapter.class, 658));
    }

    @Test
    public void vungleRewardedPlaysAndRewards() throws Exception {
        playRewarded(video(VungleRewardVideoAdapter.class, 111));
    }

    @Test
    public void sdkInitsStartOnceAndUnityRefusesEmptyIds() {
        AdPlatConfig tapjoy = plat(698, "tapjoy_key,user1");
        ShadowLog.clear();
        new TapjoyAdapter().initAppPlatID(UserApp.curApp(), tapjoy);
        new TapjoyAdapter().initAppPlatID(UserApp.curApp(), tapjoy);
        idle(100);
        long connects = ShadowLog.getLogsForTag("Tapjoy").stream().filter(l -> l.msg.startsWith("connected")).count();
        assertEquals(1, connects);

        InMobiSdkHelper inMobi = InMobiSdkHelper.getInstance(game, "inmobi_account");
        assertTrue(inMobi.isInit());
        assertSame(inMobi, InMobiSdkHelper.getInstance(game, "other_account"));

        ReflectionHelpers.setStaticField(UnityAds.class, "initialized", false);
        UnityAdsInitializer unity = UnityAdsInitializer.getInstance();
        assertFalse(unity.initialize(game, "", "video"));
        assertFalse(unity.initialize(game, "unity_game", ""));
        assertTrue(unity.initialize(game, "unity_game", "video"));
        idle(100);
        assertTrue(UnityAds.isInitialized());
        assertTrue(unity.initialize(game, "unity_game", "video"));
    }
}
