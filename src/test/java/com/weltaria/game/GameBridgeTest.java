/*
 * Robolectric tests that start MainGameAct and check that calls made through UserGameHelperRoute
 * and GameNativeCallback reach the native entry points, as recorded by ShadowUserGameHelper. Each
 * test first clears the shadow's record and then builds a fresh activity. Event calls are
 * delivered asynchronously, so the tests wait for a recorded call by name with a timeout, then
 * check its arguments and the thread it ran on. Value calls are expected to return the shadow's
 * answer on the calling thread. Once the activity's game view is removed, queued calls are
 * expected to produce no native call at all.
 */
package com.weltaria.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltaria.game.ShadowUserGameHelper.Call;
import com.weltaria.game.callback.GameCallback;
import com.weltaria.game.callback.GameNativeCallback;
import com.weltaria.route.UserGameHelperRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    /**
     * The activity built before each test; the drop test clears its GL view field through
     * reflection.
     */
    private MainGameAct game;

    @Before
    public void startGame() {
        // Cleared before the activity is built, so whatever a test awaits or lists was recorded
        // during this run.
        ShadowUserGameHelper.reset();
        // setup() drives the activity through create, start and resume before the test body runs.
        game = Robolectric.buildActivity(MainGameAct.class).setup().get();
    }

    @Test
    public void libraryCallsReachTheGameNativeSide() throws Exception {
        UserGameHelperRoute route = UserGameHelperRoute.getInstance();
        route.afterVideo(7);
        // Delivery happens on another thread, so the test waits up to 5000 ms for the record
        // instead of reading it at once.
        Call video = ShadowUserGameHelper.await("nativeAfterVideo", 5000);
        assertNotNull(video);
        assertEquals(Arrays.<Object>asList(7), video.args);
        assertNotSame(Thread.currentThread(), video.thread);
        // Android names a GLSurfaceView render thread "GLThread" plus an id, so this prefix shows
        // the call ran on the game's render thread.
        assertTrue(video.thread.getName().startsWith("GLThread"));
    }

    @Test
    public void orderKindsShareOneNativeEntry() throws Exception {
        UserGameHelperRoute route = UserGameHelperRoute.getInstance();
        route.startNewOrderCallback("o1");
        route.platSucceedCallback("o1", "{\"ok\":1}");
        route.payFailedCallback("o2", "declined");
        route.afterComment();
        // The GL thread runs queued events in order: once the last one arrived, so have the orders.
        assertNotNull(ShadowUserGameHelper.await("nativeAfterComment", 5000));
        List<List<Object>> orders = new ArrayList<>();
        for (Call call : ShadowUserGameHelper.calls()) {
            if (call.name.equals("nativeStartNewOrderCallback")) {
                orders.add(call.args);
            }
        }
        // All three order kinds arrive at one native method, with a leading kind number and then
        // the order id and text: start is 2, success is 3 and failure is 4. Start has no text and
        // arrives with "", so payFailedCallback("o2", "declined") arrives as (4, "o2",
        // "declined").
        assertEquals(Arrays.asList(
                Arrays.<Object>asList(2, "o1", ""),
                Arrays.<Object>asList(3, "o1", "{\"ok\":1}"),
                Arrays.<Object>asList(4, "o2", "declined")), orders);
    }

    @Test
    public void queuedCallIsDroppedWithoutGameView() throws Exception {
        // With the game view gone, the queued calls below have no GL thread to run on.
        ReflectionHelpers.setField(game, "mGLSurfaceView", null);
        GameCallback callback = GameNativeCallback.getInstance();
        callback.loginCallback(1, "user");
        callback.afterShareApp(1);
        callback.afterComment();
        callback.afterVideo(1);
        callback.afterVideoFailed(1);
        callback.showInterstitialResult(1);
        callback.interstitialClosed();
        callback.setVideoButtonStatus(1);
        callback.backKeyBoard();
        // One 300 ms wait covers every call queued above, so the later check can use a timeout of
        // 0.
        assertNull(ShadowUserGameHelper.await("nativeLoginCallback", 300));
        assertNull(ShadowUserGameHelper.await("nativeBackKeyBoard", 0));
    }

    @Test
    public void valueCallsReturnTheNativeAnswerOnTheCallersThread() throws Exception {
        // Sets the answers that getGameID and isInstallVersion are expected to return.
        ShadowUserGameHelper.setGame(1207, true);
        UserGameHelperRoute route = UserGameHelperRoute.getInstance();
        assertEquals(1207, route.getGameID());
        assertTrue(route.isInstallVersion());
        assertEquals(5, route.changeUserGold(5));
        assertEquals("lv3", route.gameSocket("level", "lv3", (short) 1));
        // The call ran synchronously on the test thread, so its record already exists and a
        // timeout of 0 is enough.
        assertEquals(Thread.currentThread(), ShadowUserGameHelper.await("nativeGameSocket", 0).thread);
    }
}
