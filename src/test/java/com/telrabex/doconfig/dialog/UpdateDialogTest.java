/*
 * Checks UpdateDialog built from a ConfigBean parsed out of JSON: what it shows and what its two
 * buttons do for constraint 1 and constraint 0. With 1, the left button gives up and only closes
 * the dialog. With 0, the dialog stays open after the store is opened, and the left button,
 * labelled to exit, finishes the activity. Each click the test counts adds exactly one analytics
 * event in AnalyticsStandIn.
 */
package com.telrabex.doconfig.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telrabex.doconfig.R;
import com.telrabex.doconfig.data.ConfigBean;
import com.wedobest.analytics.AnalyticsStandIn;
import com.weltaria.common.act.BaseAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    /**
     * A fresh BaseAct for each test, since JUnit makes a new instance of the class per test
     * method.
     */
    private final BaseAct act = Robolectric.buildActivity(BaseAct.class).setup().get();

    /**
     * Shows a dialog whose info holds two lines split by a newline and whose config code is 12. It
     * returns the dialog Robolectric saw shown last.
     */
    private Dialog show(int constraint, String title) {
        String json = "{\"constraint\":" + constraint + ",\"info\":{\"configTitle\":\"" + title
                + "\",\"configInfo\":\"Faster levels\\nNew music\",\"configCode\":12}}";
        new UpdateDialog(act, new Gson().fromJson(json, ConfigBean.class)).show();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void optionalUpdateShowsTheConfigOpensTheStoreOrGivesUp() {
        Dialog dialog = show(1, "");
        assertTrue(dialog.isShowing());
        // An empty title falls back to the ask_to_update_new_version string.
        assertEquals(act.getString(R.string.ask_to_update_new_version), text(dialog, R.id.tv_dialog_title));
        // Both version views show the config code after a V.
        assertEquals("V12", text(dialog, R.id.tv_version_name));
        assertEquals("V12", text(dialog, R.id.tv_version_name1));
        RecyclerView rows = dialog.findViewById(R.id.tv_dialog_rv);
        // Each line of configInfo becomes one row, so two lines give two rows.
        assertEquals(2, rows.getChildCount());
        assertEquals("New music", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_item_content)).getText().toString());
        // The dot of the first row is selected.
        assertTrue(rows.getChildAt(0).findViewById(R.id.iv_item_dot).isSelected());
        assertEquals(act.getString(R.string.do_config_give_up), text(dialog, R.id.bt_left));

        int events = AnalyticsStandIn.events().size();
        // The right button starts a view intent whose data names the app's own package, closes the
        // optional dialog and logs one event.
        dialog.findViewById(R.id.bt_right).performClick();
        Intent store = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains(act.getPackageName()));
        assertFalse(dialog.isShowing());
        assertEquals(events + 1, AnalyticsStandIn.events().size());

        Dialog second = show(1, "");
        // Giving up closes the dialog but leaves the activity running.
        second.findViewById(R.id.bt_left).performClick();
        assertFalse(second.isShowing());
        assertFalse(act.isFinishing());
        assertEquals(events + 2, AnalyticsStandIn.events().size());
    }

    @Test
    public void forcedUpdateStaysUpAndItsExitButtonClosesTheGame() {
        Dialog dialog = show(0, "Version 12 is out");
        assertEquals("Version 12 is out", text(dialog, R.id.tv_dialog_title));
        Button left = dialog.findViewById(R.id.bt_left);
        // For constraint 0 the left button reads exit_game in color_red.
        assertEquals(act.getString(R.string.exit_game), left.getText().toString());
        assertEquals(act.getResources().getColor(R.color.color_red), left.getCurrentTextColor());

        // Opening the store does not close this dialog.
        dialog.findViewById(R.id.bt_right).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(act).getNextStartedActivity().getAction());
        assertTrue(dialog.isShowing());

        Dialog second = show(0, "Version 12 is out");
        // The event count is read after this dialog is shown, so only the click is counted.
        int events = AnalyticsStandIn.events().size();
        // Exit finishes the activity and closes the dialog.
        second.findViewById(R.id.bt_left).performClick();
        assertTrue(act.isFinishing());
        assertFalse(second.isShowing());
        assertEquals(events + 1, AnalyticsStandIn.events().size());
    }
}
