/*
 * Checks how the Dbt banner, interstitial and native adapters turn platform ids and configured
 * values into ad requests, judged by the requests that reach the server. It uses act, server,
 * recorder, await and requests inherited from HouseAds. Each adapter is built and handle is
 * called. Once five /ad? requests have arrived, their paths are compared as a set, so order is
 * free but every expected app, unit and api mapping must appear.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.jh.config.AdConfig;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatListener;
import com.jh.config.BannerConfig;
import com.jh.listener.AdConfigListener;
import com.jh.listener.AdStatusListener;
import com.jh.listeners.AdapterListener;
import com.weltaria.api.HouseAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbtAdaptersTest extends HouseAds {
    /**
     * Collects listener calls from all three recorders. The test asserts only on server requests.
     */
    private final List<String> calls = new ArrayList<>();

    private static AdPlatConfig plat(int platId, String adIdVals) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }

    /**
     * Platform 527 derives its unit from this adzCode, so the zone carries nothing else.
     */
    private static AdConfig nativeZone(String adzCode) {
        AdConfig zone = new AdConfig();
        zone.adzCode = adzCode;
        return zone;
    }

    @Test
    public void idRulesOfTheHousePlatforms() {
        FrameLayout container = new FrameLayout(act);
        AdConfigListener banners = recorder(AdConfigListener.class, calls);
        AdStatusListener inters = recorder(AdStatusListener.class, calls);
        AdapterListener natives = recorder(AdapterListener.class, calls);
        // 521 takes the fixed ids 1,1 (the online parameter show_no_net_ad does not forbid it).
        assertTrue(new DbtBannerAdapter(container, act, new BannerConfig(), plat(521, "7,8"), banners).handle(0));
        // 523 requests no interstitial.
        assertFalse(new DbtInterstitialAdapter(act, new AdPlatListener(), plat(523, "7,8"), inters).handle(0));
        // 527 takes its unit from the zone code.
        assertTrue(new DbtNativeAdapter(act, nativeZone("NATIVE_BIG"), plat(527, "7,8"), natives).handle(1));
        // NATIVE_BIG and NATIVE_VIDEO give units 10000 and 10001 in the expected requests,
        // although both configs carry 7,8.
        assertTrue(new DbtNativeAdapter(act, nativeZone("NATIVE_VIDEO"), plat(527, "7,8"), natives).handle(1));
        // 528 and 532: the configured value is the unit, the app is 1.
        assertTrue(new DbtInterstitialAdapter(act, new AdPlatListener(), plat(528, "77"), inters).handle(0));
        assertTrue(new DbtBannerAdapter(container, act, new BannerConfig(), plat(532, "78"), banners).handle(0));
        // Waits for five requests, one per handle that returned true. Platform 523's refusal sends
        // none.
        await(() -> requests(server, "/ad?").size() >= 5);
        // A set comparison ignores request order across threads. In each expected path, api is the
        // platform id minus 500, e.g. 528 gives api=28.
        assertEquals(new HashSet<>(Arrays.asList("/ad?type=ban&app=1&unit=1&api=21",
                "/ad?type=feeds&app=1&unit=10000&api=27", "/ad?type=feeds&app=1&unit=10001&api=27",
                "/ad?type=itst&app=1&unit=77&api=28", "/ad?type=ban&app=1&unit=78&api=32")),
                new HashSet<>(requests(server, "/ad?")));
    }
}
