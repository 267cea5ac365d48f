/*
 * Checks the DoConfigPrefs rules for showing the update dialog. These are a daily display count
 * with a limit, the time since the last showing in whole minutes, and a version check that clears
 * the saved config. Each case is set up by writing the last display time straight into the prefs
 * file. Where needed, it also changes the package's versionName through the Robolectric
 * package-manager shadow.
 */
package com.telrabex.doconfig.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.telrabex.doconfig.data.ConfigBean;
import com.wedobest.analytics.AnalyticsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoConfigPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void alignClocks() {
        // DateUtils.isToday reads Robolectric's clock, the app code the real one: one time for both.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /**
     * Writes the time under the file and key these tests rely on DoConfigPrefs reading. commit
     * writes synchronously, so the next read sees the value.
     */
    private void setLastDisplayTime(long time) {
        context.getSharedPreferences("dbt_do_config.xml", Context.MODE_PRIVATE).edit()
                .putLong("alert_last_display_time", time).commit();
    }

    /**
     * Changes the versionName the package manager reports for this app.
     */
    private void setVersionName(String name) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = name;
    }

    @Test
    public void dailyCountReachesItsLimitAndStartsAgainNextDay() {
        // Robolectric gives each test empty prefs, so the count starts at 0.
        assertEquals(0, DoConfigPrefs.getDisplayCount(context));
        // With a limit of 2, the first increment gives 1, which is not yet the limit.
        DoConfigPrefs.incrementDisplayCount(context, 2);
        assertFalse(DoConfigPrefs.isDisplayCountReached(context, 2));
        DoConfigPrefs.incrementDisplayCount(context, 2);
        // After the second increment and one more with a limit of -1, the count reads 2.
        DoConfigPrefs.incrementDisplayCount(context, -1);
        assertEquals(2, DoConfigPrefs.getDisplayCount(context));
        assertTrue(DoConfigPrefs.isDisplayCountReached(context, 2));
        // A limit of 0 is never reported as reached.
        assertFalse(DoConfigPrefs.isDisplayCountReached(context, 0));

        // A last showing two days back starts a new day: the limit no longer holds, and the next
        // increment starts again at 1.
        setLastDisplayTime(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS);
        assertFalse(DoConfigPrefs.isDisplayCountReached(context, 2));
        DoConfigPrefs.incrementDisplayCount(context, 2);
        assertEquals(1, DoConfigPrefs.getDisplayCount(context));
    }

    @Test
    public void shownWithinCountsWholeMinutesSinceTheLastShow() {
        assertFalse(DoConfigPrefs.isDisplayedWithin(context, 5));
        // An increment records the time of the showing, even with a limit of 0.
        DoConfigPrefs.incrementDisplayCount(context, 0);
        assertTrue(DoConfigPrefs.isDisplayedWithin(context, 5));
        // Zero minutes never counts as within.
        assertFalse(DoConfigPrefs.isDisplayedWithin(context, 0));
        // Five minutes ago falls outside a 5-minute window but inside a 6-minute one.
        setLastDisplayTime(System.currentTimeMillis() - 5 * DateUtils.MINUTE_IN_MILLIS);
        assertFalse(DoConfigPrefs.isDisplayedWithin(context, 5));
        assertTrue(DoConfigPrefs.isDisplayedWithin(context, 6));
    }

    @Test
    public void versionChangeIsReportedOnceAndClearsTheConfig() {
        setVersionName("1.0");
        // The first check on 1.0 reports no change.
        assertFalse(DoConfigPrefs.hasVersionChanged(context));
        DoConfigPrefs.saveConfigBean(context, new Gson().fromJson("{\"constraint\":1,\"info\":{\"configCode\":2}}", ConfigBean.class));
        DoConfigPrefs.saveOldConfigName(context);
        // Saves a config, the recorded name and a count, so the version change has something to
        // clear.
        DoConfigPrefs.incrementDisplayCount(context, 3);
        assertFalse(DoConfigPrefs.hasVersionChanged(context));
        assertNotNull(DoConfigPrefs.getConfigBean(context));

        setVersionName("2.0");
        int events = AnalyticsStandIn.events().size();
        // After the version moves to 2.0, the check reports a change, logs one analytics event,
        // removes the config and resets the count to 0.
        assertTrue(DoConfigPrefs.hasVersionChanged(context));
        assertEquals(events + 1, AnalyticsStandIn.events().size());
        assertNull(DoConfigPrefs.getConfigBean(context));
        assertEquals(0, DoConfigPrefs.getDisplayCount(context));
        // A second check on the same version reports no change, so a change is reported once.
        assertFalse(DoConfigPrefs.hasVersionChanged(context));
    }
}
