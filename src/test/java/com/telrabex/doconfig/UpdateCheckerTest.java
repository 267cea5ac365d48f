/*
 * Starts the game against an UpdateConfigServer and checks what the update check does with the
 * answer. It saves the served config through DoConfigPrefs, shows a dialog with its title, and
 * counts that showing against the config's daily maxDisplayCount. A second test starts with a
 * saved config and nothing served, and expects the saved config to be shown after the single
 * request. Both tests wait by polling with real sleeps while draining the main looper.
 */
package com.telrabex.doconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrabex.doconfig.data.ConfigBean;
import com.telrabex.doconfig.dialog.ConfigDialog;
import com.telrabex.doconfig.view.DoConfigPrefs;
import com.weltaria.common.utils.AppSettings;
import com.weltaria.game.MainGameAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.UpdateConfigServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private UpdateConfigServer server;

    @Before
    public void startServer() throws Exception {
        // ConfigDialog.isShowing is static, so it is cleared before each test in case an earlier
        // dialog left it set.
        ConfigDialog.isShowing = false;
        // DateUtils.isToday reads Robolectric's clock, the app code the real one: one time for both.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The server listens at the update_config URL from the app settings.
        server = new UpdateConfigServer(AppSettings.getInstance().getServerUrl("update_config"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * JSON for a config with constraint 1, a daily limit of one showing and config code 7; only
     * the title differs.
     */
    private static String config(String title) {
        return "{\"constraint\":1,\"maxDisplayCount\":1,\"info\":{\"configTitle\":\"" + title
                + "\",\"configInfo\":\"Bug fixes\",\"configCode\":7}}";
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, draining the main looper each
     * round. It then fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * True once the config saved in the prefs carries the given title, and false while nothing is
     * saved.
     */
    private boolean savedTitleIs(String title) {
        ConfigBean saved = (ConfigBean) DoConfigPrefs.getConfigBean(context);
        return saved != null && title.equals(saved.getInfo().getConfigTitle());
    }

    @Test
    public void gameStartShowsTheServedUpdateOnceWithinTheDailyLimit() throws Exception {
        server.serve(config("First"));
        Robolectric.buildActivity(MainGameAct.class).setup();
        await(() -> savedTitleIs("First"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("First", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // This first showing sets today's count to 1, which is the limit.
        assertEquals(1, DoConfigPrefs.getDisplayCount(context));
        // Dismisses the dialog with the left button before the next start.
        dialog.findViewById(R.id.bt_left).performClick();

        server.serve(config("Second"));
        // The second start saves the new config, but the daily limit of 1 is already reached, so
        // no new dialog appears and the count stays at 1.
        Robolectric.buildActivity(MainGameAct.class).setup();
        await(() -> savedTitleIs("Second"));
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, DoConfigPrefs.getDisplayCount(context));
    }

    @Test
    public void failedRequestShowsTheSavedConfig() throws Exception {
        // A config is saved before the start and nothing is served, so a dialog can only come from
        // the saved one.
        DoConfigPrefs.saveConfigBean(context, new Gson().fromJson(config("Saved"), ConfigBean.class));
        Robolectric.buildActivity(MainGameAct.class).setup();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The start makes exactly one request to the server.
        assertEquals(1, server.requestCount());
        assertEquals("Saved", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
    }
}
