/*
 * Checks the request limits kept by the AdLimitController singleton. Counts are added with
 * setNumCount under string keys, and canReqMaxNum or canBaseConfigReqMaxNum compare them with a
 * comma-separated timesLimit. A platform's keys have the form type_platId_slot and a zone's have
 * the form type_adzId_all_slot. The assertions tie slots 0 and 3 of a platform limit, and slot 2
 * of a zone limit, to those keys.
 */
package com.quadatro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig;
import com.jh.configmanager.AdTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLimitControllerTest {

    /**
     * Builds a bare platform config with only the id and the limit string set.
     */
    private static AdPlatConfig plat(int platId, String timesLimit) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.timesLimit = timesLimit;
        return plat;
    }

    @Test
    public void platformIsRefusedOnceARequestOrClickLimitIsReached() {
        AdLimitController limits = AdLimitController.getInstance();
        int type = AdTypes.ADS_TYPE_BANNER;
        // The singleton keeps its counts for the whole JVM, so each case uses its own platform id.
        // With "2,0,0,1" the check still passes after one count under slot 0 and fails once the
        // second count reaches 2.
        AdPlatConfig plat = plat(90001, "2,0,0,1");
        assertTrue(limits.canReqMaxNum(plat, type));
        limits.setNumCount(type + "_" + plat.platId + "_0");
        assertTrue(limits.canReqMaxNum(plat, type));
        limits.setNumCount(type + "_" + plat.platId + "_0");
        assertFalse(limits.canReqMaxNum(plat, type));
        // the same platform in another zone type has its own counts
        assertTrue(limits.canReqMaxNum(plat, AdTypes.ADS_TYPE_INTERS));

        AdPlatConfig clicked = plat(90002, "0,0,0,1");
        limits.setNumCount(type + "_" + clicked.platId + "_3");
        // One count under slot 3 against the 1 in the fourth field refuses the platform, even
        // though slot 0 is untouched.
        assertFalse(limits.canReqMaxNum(clicked, type));

        // A limit of all zeros and a null limit both let five counts through.
        AdPlatConfig unlimited = plat(90003, "0,0,0,0");
        AdPlatConfig noLimit = plat(90004, null);
        for (int i = 0; i < 5; i++) {
            limits.setNumCount(type + "_" + unlimited.platId + "_0");
            limits.setNumCount(type + "_" + noLimit.platId + "_0");
        }
        assertTrue(limits.canReqMaxNum(unlimited, type));
        assertTrue(limits.canReqMaxNum(noLimit, type));
    }

    @Test
    public void zoneIsRefusedPastItsShowLimit() {
        AdLimitController limits = AdLimitController.getInstance();
        AdConfigBase zone = new AdConfigBase();
        zone.adzType = AdTypes.ADS_TYPE_SPLASH;
        zone.adzId = "limit-zone";
        zone.timesLimit = "0,0,2,0";
        // Key for the zone's slot 2, checked against the 2 in the third field of "0,0,2,0".
        String shows = zone.adzType + "_" + zone.adzId + "_all_2";
        limits.setNumCount(shows);
        assertTrue(limits.canBaseConfigReqMaxNum(zone));
        limits.setNumCount(shows);
        // The second count reaches the limit of 2 and the zone is refused.
        assertFalse(limits.canBaseConfigReqMaxNum(zone));
        // A null zone config is allowed rather than refused.
        assertTrue(limits.canBaseConfigReqMaxNum(null));
    }
}
