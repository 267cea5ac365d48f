package com.jh.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ads.adapters.AdmobAppOpenAdapter;
import com.ads.adapters.AdmobBannerAdapter;
import com.ads.adapters.DbtNativeAdapter;
import com.ads.adapters.MintegralInterstitialAdapter;
import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatListener;
import com.jh.config.BannerConfig;
import com.jh.config.SplashAdConfig;
import com.jh.configmanager.AdTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

    @Test
    public void shippedConfigGivesZonesOfEachTypeWithTheirPlatforms() {
        AdConfigManager manager = AdConfigManager.getInstance();
        assertEquals("10001", manager.appId);
        assertTrue(manager.canShowBanner());
        assertTrue(manager.canShowSplash(""));

        BannerConfig banner = (BannerConfig) manager.getConfig(AdTypes.ADS_TYPE_BANNER);
        assertEquals(0, banner.adzType);
        assertEquals(30, banner.banRefreshTime, 0);
        assertEquals(3, banner.adPlatDistribConfigs.size());
        AdPlatConfig admob = banner.adPlatDistribConfigs.get(0);
        assertEquals(108, admob.platId);
        assertEquals(1, admob.priority);
        assertEquals(0.7, admob.percent, 1e-9);
        assertEquals("0,0,20,5", banner.adPlatDistribConfigs.get(2).timesLimit);
        assertEquals(786, banner.bidPlatVirIds.get(0).platformId);

        AdPlatListener gamePlay = manager.getIntersConfig(AdTypes.ADS_TYPE_INTERS, 3);
        assertEquals(3, gamePlay.playinters);
        assertTrue(gamePlay.adzCode.contains("3"));
        assertEquals(0, manager.getIntersConfig(AdTypes.ADS_TYPE_INTERS, 0).playinters);
        SplashAdConfig hot = manager.getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 1);
        assertEquals(1, hot.hotsplash);
        assertEquals("3001", manager.getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 0).adzId);
        assertEquals("NATIVE_BIG", manager.getNativeConfig(AdTypes.ADS_TYPE_NATIVE, "NATIVE_BIG").adzCode);
        assertEquals("5001", manager.getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 0).adzId);
        assertEquals("5002", manager.getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 1).adzId);
        assertNull(manager.getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 2));
        assertNull(manager.getNativeConfig(AdTypes.ADS_TYPE_NATIVE, "NATIVE_VIDEO"));
    }

    @Test
    public void reSetConfigReplacesTheZoneOfTheSameId() {
        AdConfigManager manager = AdConfigManager.getInstance();
        AdConfigBase shipped = manager.getConfig(AdTypes.ADS_TYPE_BANNER);
        BannerConfig fresh = new BannerConfig();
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
    public void platformIdFindsItsAdapterClassByName() throws Exception {
        Map<String, List<Class<?>>> kinds = AdConfigManager.getInstance().getAdapterClass();
        assertTrue(kinds.get("banner").contains(AdmobBannerAdapter.class));
        assertTrue(kinds.get("inters").contains(MintegralInterstitialAdapter.class));
        assertTrue(kinds.get("splash").contains(AdmobAppOpenAdapter.class));
        assertTrue(kinds.get("native").contains(DbtNativeAdapter.class));
        // a name not in the build is skipped
        assertEquals(Collections.<Class<?>>singletonList(AdmobBannerAdapter.class),
                AdConfigManager.findClasses("com.ads.adapters.NoSuchAdapter", AdmobBannerAdapter.class.getName()));

        int platId = AdConfigManager.getInstance().getConfig(AdTypes.ADS_TYPE_BANNER).adPlatDistribConfigs.get(0).platId;
        Class<?> match = null;
        for (Class<?> adapter : kinds.get("banner")) {
            try {
                if (adapter.getField("ADPLAT_ID").getInt(null) == platId) {
                    match = adapter;
                }
            } catch (NoSuchFieldException e) {
                // a house adapter: matched by IS_DBT_API instead
            }
        }
        assertSame(AdmobBannerAdapter.class, match);
    }
}
