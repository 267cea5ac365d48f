package com.weltaria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wedobest.analytics.AnalyticsStandIn;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.ad.AdsManagerTemplateBase;
import com.weltaria.common.utils.AppSettings;
import com.weltaria.common.utils.StatisticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void settingsAreReadFromTheShippedFiles() {
        assertTrue(CommonConfigReader.getBoolean("ShowBannerCloseButton", false));
        assertTrue(CommonConfigReader.getBoolean("NotSet", true));
        assertTrue(AdsContantReader.getAdsContantValueBool("GoogleAdsTestMode", false));
        assertEquals("16:9", BaseActivityHelper.getOnlineConfigParams("insert_video_scale"));
        assertNull(BaseActivityHelper.getOnlineConfigParams("not_set"));
        assertEquals("http://127.0.0.1:18091/report", AppSettings.getInstance().getServerUrl("report"));
        assertEquals("com.android.vending", AppSettings.getInstance().getMarketPackage());
        // WelcomeAct, the splash screen, is the launcher: the app has a cold-start splash.
        assertFalse(AdsManagerTemplateBase.isNoSplash());
    }

    @Test
    public void onNewEventOnlyOnceSendsAnIdOnce() {
        String id = "ads_revenue_7days_a";
        int before = Collections.frequency(AnalyticsStandIn.events(), id);
        StatisticUtils.onNewEventOnlyOnce(id, new HashMap<String, Object>(), new int[]{4, 3});
        StatisticUtils.onNewEventOnlyOnce(id, new HashMap<String, Object>(), new int[]{4, 3});
        assertEquals(before + 1, Collections.frequency(AnalyticsStandIn.events(), id));
    }

    @Test
    public void preferenceCounterRoundTrip() {
        UserApp app = UserApp.curApp();
        assertEquals(0, app.getSharePrefParamIntValue("inters_show_level", 0));
        app.setSharePrefParamIntValue("inters_show_level", app.getSharePrefParamIntValue("inters_show_level", 0) + 1);
        assertEquals(1, app.getSharePrefParamIntValue("inters_show_level", 0));
    }
}
