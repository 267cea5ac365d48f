/*
 * Checks the app's start path. WelcomeAct becomes the current activity in AppActivityHolder,
 * finishes after its helper's maximum show time and starts MainGameAct. WelcomeActRoute can end
 * the welcome screen early or move on from it. The looper clock is advanced with idleFor, so timed
 * steps run without real waiting.
 */
package com.weltaria.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.weltaria.common.act.v2.AppActivityHolder;
import com.weltaria.game.MainGameAct;
import com.weltaria.route.WelcomeActRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchReachesMainGameAct() {
        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        assertEquals(welcome, AppActivityHolder.getInstance().getCurrentActivity());
        // Advances the looper by the helper's maximum show time plus 200 ms, by which point the
        // welcome screen has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(welcome.theHelper.getShowMaxTime() + 200));
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainGameAct.class.getName(), next.getComponent().getClassName());
        // The game is started from the very intent the welcome screen sent.
        MainGameAct game = Robolectric.buildActivity(MainGameAct.class, next).setup().get();
        assertNotNull(game.getGameGLSurfaceView());
        assertEquals(game, AppActivityHolder.getInstance().getCurrentActivity());
    }

    @Test
    public void welcomeActRouteReachesTheWelcomeAct() {
        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        WelcomeActRoute route = WelcomeActRoute.getInstance();
        assertTrue(route.checkContextIsWelcomeAct(welcome));
        // Only a WelcomeAct counts; the application context does not.
        assertFalse(route.checkContextIsWelcomeAct(RuntimeEnvironment.getApplication()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After a second, the animation counter is above zero and the screen is still open.
        assertTrue(route.getTotalAniCounter(welcome) > 0);
        assertFalse(welcome.isFinishing());
        // Marking init ready with 1 lets the screen finish within 200 ms.
        route.setIsInitReady(welcome, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void initSuccessMovesOnOnce() {
        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        WelcomeActRoute.getInstance().initSuccess(welcome);
        WelcomeActRoute.getInstance().initSuccess(welcome);
        // getNextStartedActivity takes each start off the list, so a null second read shows that
        // two initSuccess calls started only one activity.
        assertNotNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }
}
