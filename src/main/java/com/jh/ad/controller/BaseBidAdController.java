package com.jh.ad.controller;

import android.content.Context;
import android.text.TextUtils;

import com.ads.adapters.BaseAdapter;
import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig;
import com.quadatro.AdLimitController;
import com.quadatro.DebugLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Root of the zone controllers: the zone, its adapter classes, the adapter in use and who serves
 * the zone (the waterfall or the header-bidding winner); the zone-level rotation reports.
 */
public class BaseBidAdController {

    public static final int STATE_WATERFALL_WIN = 0;
    public static final int STATE_BIDDING_WIN = 1;

    /**
     * The house-ad platforms, served by the adapter class that declares IS_DBT_API.
     */
    private static final int[] DBT_API_PLAT_IDS = {521, 523, 527, 528, 532};

    protected String AdType;
    protected AdConfigBase config;
    protected List<Class<?>> adapters;
    protected BaseAdapter adapter;
    /**
     * A zone starts served by the waterfall until a bid round wins.
     */
    protected int AdState = STATE_WATERFALL_WIN;

    public void init(Context context) {
        DebugLog.LogDByDebug("init " + AdType + " zone " + (config == null ? null : config.adzId)
                + " adapters " + (adapters == null ? 0 : adapters.size()));
    }

    /**
     * The adapter class of a platform: the class whose static int ADPLAT_ID* field is the id, else
     * for a house-ad platform the class flagged IS_DBT_API; null when none is in the build.
     */
    public Class<?> getAdapterClassByPlatId(int platId) {
        if (adapters == null) {
            return null;
        }
        // The flag is true when platId is any id of the list.
        boolean isDbtApi = false;
        for (int id : DBT_API_PLAT_IDS) {
            isDbtApi |= id == platId;
        }
        // Order of adapters decides. An earlier class flagged IS_DBT_API is returned before a
        // later class whose ADPLAT_ID field matches.
        for (Class<?> adapterClass : adapters) {
            // getFields lists public fields only, so ADPLAT_ID* and IS_DBT_API must be public to
            // be found.
            for (Field field : adapterClass.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    // Types are checked first because getInt and getBoolean throw
                    // IllegalArgumentException, which is not caught here, for fields of other
                    // types.
                    if (field.getName().startsWith("ADPLAT_ID") && field.getType() == int.class
                            && field.getInt(null) == platId) {
                        return adapterClass;
                    }
                    if (isDbtApi && field.getName().equals("IS_DBT_API") && field.getType() == boolean.class
                            && field.getBoolean(null)) {
                        return adapterClass;
                    }
                } catch (IllegalAccessException e) {
                    // An inaccessible field is only logged, and the search goes on.
                    DebugLog.LogE("getAdapterClassByPlatId " + e);
                }
            }
        }
        return null;
    }

    /**
     * Counts one request (0), fill (1), show (2) or click (3) of a platform and of the zone, each
     * only when its timesLimit is set.
     */
    void countLimit(AdPlatConfig platConfig, int kind) {
        // A null limit or "0,0,0,0" means no limit, and nothing is counted. With adzType 1 and
        // platId 108, a show counts under "1_108_2".
        if (!(platConfig.timesLimit == null || TextUtils.equals(platConfig.timesLimit, "0,0,0,0"))) {
            AdLimitController.getInstance().setNumCount(config.adzType + "_" + platConfig.platId + "_" + kind);
        }
        // config must be set. A zone "a" of adzType 1 counts a show under "1_a_all_2".
        if (!(config.timesLimit == null || TextUtils.equals(config.timesLimit, "0,0,0,0"))) {
            AdLimitController.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_" + kind);
        }
    }

    /**
     * The rotation ran out of its total time.
     */
    public void reportReqOutAdFail() {
        report("&upType=10");
    }

    public void reportRotaRequestAd() {
        report("&upType=7");
    }

    public void reportRotaRequestAdFail() {
        report("&upType=9");
    }

    /**
     * The rotation filled: the seconds since its start (ms), one decimal.
     */
    public void reportRotaRequestAdSuccess(double startMillis) {
        // startMillis is a System.currentTimeMillis() value. 2350 ms later this reports "2.4",
        // formatted in the default locale.
        double fillTime = System.currentTimeMillis() - startMillis;
        report("&upType=21&fillTime=" + String.format("%.1f", fillTime / 1000));
    }

    /**
     * A header-bidding round started for the zone.
     */
    public void reportBidderRequest() {
        report("&upType=8");
    }

    void report(String param) {
        // Nothing is reported before a zone config is set.
        if (config != null) {
            BaseAdapter.report(config, 0, param);
        }
    }
}
