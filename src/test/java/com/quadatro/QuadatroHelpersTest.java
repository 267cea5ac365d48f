/*
 * Exercises three helpers against a running MainGameAct. The FullScreenViewUtil overlay holds back
 * touches from the game's GL surface for a set time. The SplashWindowUtil detaches a stored view.
 * The TimerReportManager sends the time spent in a report type to a ReportServer. The overlay test
 * moves the main looper clock with idleFor, while the report test waits in real time and polls the
 * server for the request.
 */
package com.quadatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.weltaria.common.utils.AppSettings;
import com.weltaria.game.MainGameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class QuadatroHelpersTest {

    /**
     * Sends a down and an up at (100, 300) to the window's decor view and returns whether any view
     * in the window consumed the down.
     */
    private static boolean touch(MainGameAct game) {
        long now = SystemClock.uptimeMillis();
        View decor = game.getWindow().getDecorView();
        boolean eaten = decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0));
        return eaten;
    }

    @Test
    public void escapeOverlayEatsTouchesForFiveSecondsThenCloses() throws Exception {
        // Start from a fresh singleton.
        Field instance = FullScreenViewUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
        AtomicInteger gameTouches = new AtomicInteger();
        // The listener counts every touch the game view receives and consumes it.
        game.getGameGLSurfaceView().setOnTouchListener((v, e) -> gameTouches.incrementAndGet() > 0);
        // Counts the calls of the close callback handed to the overlay.
        AtomicInteger closes = new AtomicInteger();

        FullScreenViewUtil.getInstance(game).addFullScreenView(closes::incrementAndGet);
        // A short idle runs posted work, so the overlay sits as the last child of the content view
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup content = game.findViewById(android.R.id.content);
        View overlay = content.getChildAt(content.getChildCount() - 1);
        // At first the overlay consumes the touch, nothing reaches the game view, and no close has
        // happened.
        assertTrue(touch(game));
        assertEquals(0, gameTouches.get());
        assertEquals(0, closes.get());

        // Once five seconds of looper time have passed, the next touch closes the overlay and also
        // reaches the game view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        touch(game);
        assertTrue(closes.get() > 0);
        assertTrue(gameTouches.get() > 0);

        // removeFullScreenView on the same singleton detaches the overlay that was added.
        FullScreenViewUtil.getInstance(game).removeFullScreenView();
        assertNull(overlay.getParent());
    }

    @Test
    public void splashWindowRemovesTheStoredView() {
        MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        View small = new View(game);
        content.addView(small);
        // The stored view is removed from its parent when showVSplashWindow runs.
        SplashWindowUtil.getInstance().setVSpalshWindow(small);
        SplashWindowUtil.getInstance().showVSplashWindow(game);
        assertNull(small.getParent());
        // A second call must not throw once the view is gone.
        SplashWindowUtil.getInstance().showVSplashWindow(game);
    }

    @Test
    public void typeChangeReportsTheTimeSpentToTheReportServer() throws Exception {
        // The server listens at the URL the settings give for reports.
        ReportServer server = ReportServer.start(AppSettings.getInstance().getServerUrl("report"));
        try {
            Robolectric.buildActivity(MainGameAct.class).setup();
            // Enters type 7, stays just over a second, then switches to 5, which should send one
            // report for type 7 carrying its time.
            TimerReportManager.getInstance().changeReportType(7, false);
            Thread.sleep(1100);
            TimerReportManager.getInstance().changeReportType(5, false);
            String report = server.awaitReport("timeType=7", 10000);
            assertNotNull(report);
            // adsTime must be a positive whole number with no leading zero, followed by upType=20.
            assertTrue(report, report.matches(".*adsTime=[1-9][0-9]*&upType=20.*"));
            assertTrue(report, report.contains("adzType=1") && report.contains("pkg=com.weltaria.game"));
            // The query string must not begin with an ampersand.
            assertFalse(report.startsWith("&"));
        } finally {
            // Runs in finally so the singleton is switched to type 0 with true even when an
            // assertion fails.
            TimerReportManager.getInstance().changeReportType(0, true);
            server.stop();
        }
    }
}
