package com.quadatro;

import android.text.TextUtils;

import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts requests, fills, shows and clicks (suffix 0..3) per key for the life of the process, and
 * refuses a platform or zone whose timesLimit "req,fill,show,click" is reached; a 0 part, "0,0,0,0"
 * or no limit refuses nothing.
 * Keys: "adzType_platId_n" for a platform, "adzType_adzId_all_n" for a zone.
 */
public class AdLimitController {
    private static AdLimitController mInstance;

    /**
     * Kept in memory only; a new process starts every count at 0.
     */
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static synchronized AdLimitController getInstance() {
        if (mInstance == null) {
            mInstance = new AdLimitController();
        }
        return mInstance;
    }

    private AdLimitController() {
    }

    public void setNumCount(String key) {
        // An atomic add, so counts from several threads are not lost; keys must end in 0..3 to
        // match the prefixes below.
        counts.merge(key, 1, Integer::sum);
    }

    public boolean canReqMaxNum(AdPlatConfig platConfig, int adzType) {
        // Keyed by adzType and platId, not by zone, so zones of one type share a platform's
        // counts.
        return underLimits(platConfig.timesLimit, adzType + "_" + platConfig.platId + "_");
    }

    public boolean canBaseConfigReqMaxNum(AdConfigBase config) {
        if (config == null) {
            return true;
        }
        return underLimits(config.timesLimit, config.adzType + "_" + config.adzId + "_all_");
    }

    private boolean underLimits(String timesLimit, String keyPrefix) {
        if (TextUtils.isEmpty(timesLimit)) {
            return true;
        }
        String[] limits = timesLimit.split(",");
        // Parts past the fourth are ignored; a part that is not a number counts as 0, no limit.
        for (int n = 0; n < limits.length && n < 4; n++) {
            int limit;
            try {
                limit = Integer.parseInt(limits[n].trim());
            } catch (NumberFormatException e) {
                limit = 0;
            }
            Integer count = counts.get(keyPrefix + n);
            // "5,0,3,0" refuses once 5 requests or 3 shows are counted; fills and clicks are
            // unlimited. A negative limit or a never-counted key refuses nothing.
            if (limit > 0 && count != null && count >= limit) {
                DebugLog.LogDByDebug("AdLimitController " + keyPrefix + n + " reached " + limit);
                return false;
            }
        }
        return true;
    }
}
