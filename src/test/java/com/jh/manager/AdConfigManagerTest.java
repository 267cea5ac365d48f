package com.jh.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ads.adapters.AdmobBannerAdapter;
import com.jh.config.AdConfigBase;
import com.jh.config.BannerConfig;
import com.jh.config.SplashAdConfig;
import com.jh.configmanager.AdTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

    @Test
    public void reSetConfigReplacesTheZoneOfTheSameId() {
        // AdConfigManager is a shared singleton, so the banner zone this test replaces is put back
        // in the finally block for later tests.
        AdConfigManager manager = AdConfigManager.getInstance();
        AdConfigBase shipped = manager.getConfig(AdTypes.ADS_TYPE_BANNER);
        BannerConfig fresh = new BannerConfig();
        // The new config reuses the shipped adzId, so reSetConfig replaces that entry and
        // getConfig by type returns the new object.
        fresh.adzId = shipped.adzId;
        fresh.banRefreshTime = 45;
        try {
            manager.reSetConfig(Collections.singletonMap(fresh.adzId, fresh));
            assertSame(fresh, manager.getConfig(AdTypes.ADS_TYPE_BANNER));
        } finally {
            manager.reSetConfig(Collections.singletonMap(shipped.adzId, shipped));
        }
        assertSame(shipped, manager.getConfig(AdTypes.ADS_TYPE_BANNER));
    }

    @Test
    public void splashGateMatchesTheAdzCodeOrAnyWhenEmpty() {
        AdConfigManager manager = AdConfigManager.getInstance();
        SplashAdConfig cold = manager.getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 0);
        // An empty code passes the splash gate for any zone, while a code that matches no zone is
        // refused.
        assertTrue(manager.canShowSplash(""));
        assertTrue(manager.canShowSplash(cold.adzCode));
        assertFalse(manager.canShowSplash("NO_SUCH_ZONE"));
    }

    @Test
    public void adapterNameNotInTheBuildIsSkipped() {
        // A name with no class on the classpath is skipped rather than failing, so only the
        // loadable adapter is returned.
        assertEquals(Collections.<Class<?>>singletonList(AdmobBannerAdapter.class),
                AdConfigManager.findClasses("com.ads.adapters.NoSuchAdapter", AdmobBannerAdapter.class.getName()));
    }
}
