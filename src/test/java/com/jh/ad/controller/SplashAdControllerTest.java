/*
 * Runs SplashAdController on a real WelcomeAct under Robolectric with the app's app-open ad
 * manager, and checks the order of events the game hears for the cold and hot splash zones and for
 * a timeout. showColdSplash starts the controller and then waits until work reaches the main
 * looper, so the looper idling that follows does not run before the adapter's post arrives. Tests
 * share the app's singletons and shared preferences, and set them before showing.
 */
package com.jh.ad.controller;

import static com.jh.ad.controller.ControllerTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.adapters.AdapterUtils;
import com.ads.adapters.AppOpenAdManager;
import com.jh.config.SplashAdConfig;
import com.jh.configmanager.AdTypes;
import com.jh.manager.AdConfigManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class SplashAdControllerTest {
    private WelcomeAct welcome;
    private final ControllerTesting.Events game = new ControllerTesting.Events();

    @Before
    public void setUp() {
        welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        // Raises the welcome helper's show limit to 60 s so it does not end the splash during the
        // seconds the tests idle.
        welcome.theHelper.setShowMaxTime(60000);
    }

    private SplashAdController showColdSplash() {
        // Index 0 of the splash configs is the app's cold splash zone.
        return showColdSplash(AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 0));
    }

    private SplashAdController showColdSplash(SplashAdConfig zone) {
        SplashAdController controller = new SplashAdController(new FrameLayout(welcome), zone, welcome, game);
        controller.show();
        // the AdMob adapter is on its way to the UI thread to take the app-open ad's results
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            LockSupport.parkNanos(10_000_000L);
        }
        return controller;
    }

    @Test
    public void appOpenAdInFlightIsShownClickedAndClosedThroughTheWaterfall() {
        // a later launch: the earlier one saved the app-open wait
        UserApp.curApp().setSharePrefParamIntValue("key_splash_load_time", 5);
        showColdSplash();
        // the ads start (the AdMob manager's part) loads the cold app-open ad meanwhile
        AppOpenAdManager.getInstance().setRequest(AdapterUtils.getInstance().getRequest(welcome));
        AppOpenAdManager.getInstance().initSplash(welcome, null);
        // until waits for the show event, which comes only once the cold app-open ad loaded above
        // is handed to the waterfall.
        until(() -> game.count("show") == 1);

        ViewGroup content = welcome.findViewById(android.R.id.content);
        // The ad is the last view added to the content frame. Clicking it gives the click, and
        // clicking its second child next gives the close in the expected list.
        ViewGroup ad = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ad.performClick();
        ad.getChildAt(1).performClick();
        // Runs posted callbacks so the close reaches heard before the list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "show", "click", "close"), game.heard);
    }

    @Test
    public void cachedHotAppOpenAdShownThroughTheWaterfallIsNoFailure() {
        AppOpenAdManager.getInstance().setRequest(AdapterUtils.getInstance().getRequest(welcome));
        AppOpenAdManager.getInstance().initSplash(welcome, null);
        // the hot ad is loaded 10 s after the start and kept for the return to the app
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Index 1 selects the hot splash zone from the app's config.
        SplashAdConfig zone = AdConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 1);
        new SplashAdController(new FrameLayout(welcome), zone, welcome, game).show();
        until(() -> game.count("show") == 1);
        // Ten more seconds with no new event show that showing the cached ad reports no later
        // failure or timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("success", "show"), game.heard);
    }

    @Test
    public void noAppOpenAdInFlightTimesOutToTheGamesFailure() {
        // AdMob alone: in the shipped cold zone Pangle (635) would serve next
        showColdSplash(ControllerTesting.zone(new SplashAdConfig(), 2, "3001",
                ControllerTesting.plat(108, "ca-app-pub-3940256099942544/9257395921", 1, 1)));
        // At 2.9 s of looper time nothing has been heard, and the failure arrives once the next
        // 100 ms reach 3 s. This pins the timeout to about 3 s after the show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(game.heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> game.count("failed") == 1);
        assertEquals(Collections.singletonList("failed"), game.heard);
    }
}
