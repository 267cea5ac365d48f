package com.google.ads;

import com.jh.config.AdmobChildConfig;
import com.jh.manager.AdReportSender;
import com.quadatro.DebugLog;
import com.weltaria.common.BaseActivityHelper;

import java.util.HashMap;

/**
 * The reports of the AdMob custom-event ads, per slot (the custom event's ad unit id), through
 * AdReportSender as the AdMob manager's own (upType 1 request, 2 fill, 3 show, 4 click, 22 price).
 */
public class ReportManager {
    /**
     * The instance is created on first use. The synchronized getter guards it.
     */
    private static ReportManager mInstance;

    /**
     * Configs are keyed by slot id and only touched inside synchronized getAdmobChildConfig.
     */
    private final HashMap<String, AdmobChildConfig> childConfigs = new HashMap<>();

    public static synchronized ReportManager getInstance() {
        if (mInstance == null) {
            mInstance = new ReportManager();
        }
        return mInstance;
    }

    private ReportManager() {
    }

    private HashMap<String, Object> getReportMap(String slotId) {
        HashMap<String, Object> sessionMap = new HashMap<>();
        sessionMap.put("slotId", slotId);
        return sessionMap;
    }

    private void report(String slotId, String gameParam, String upType) {
        // The query is the base params for the slot map, then gameParam (empty for request and
        // fill), then the upType. For a show the query ends in "&upType=3".
        String param = AdReportSender.getInstance().getParam(getReportMap(slotId)) + gameParam + "&upType=" + upType;
        DebugLog.LogDByDebug("ReportManager " + upType + " slot " + slotId);
        AdReportSender.getInstance().reportSever(param);
    }

    /**
     * The price of a mediated ad that AdMob did not serve itself; slot is the ad type (0 banner,
     * 1 inters, 3 native, 4 video).
     */
    public void putPriceValues(int slot, String price) {
        HashMap<String, Object> sessionMap = new HashMap<>();
        sessionMap.put("adzType", slot);
        // The price is keyed by adzType, not by slot, unlike the other reports.
        String param = AdReportSender.getInstance().getParam(sessionMap) + "&showPrice=" + price + "&upType=22";
        DebugLog.LogDByDebug("ReportManager price " + price + " adzType " + slot);
        AdReportSender.getInstance().reportSever(param);
    }

    public void reportRequestAd(String slotId) {
        report(slotId, "", "1");
    }

    public void reportRequestAdScucess(String slotId) {
        report(slotId, "", "2");
    }

    public void reportShowAd(String slotId) {
        // Only show and click carry the game params. Request and fill send an empty gameParam.
        report(slotId, AdReportSender.getInstance().getGameParam(), "3");
    }

    public void reportClickAd(String slotId) {
        report(slotId, AdReportSender.getInstance().getGameParam(), "4");
    }

    /**
     * A failed request goes out as an event, as the AdMob manager's request errors.
     */
    public void reportRequestAdError(String slotId, int errorCode, String errorMsg) {
        HashMap<String, Object> pairs = getReportMap(slotId);
        pairs.put("adzErrorCode", errorCode);
        pairs.put("adzErrorMsg", errorMsg);
        // Errors go out as an event rather than through reportSever, so they carry no upType.
        BaseActivityHelper.onNewEvent("dbt_ad_requestError", pairs);
    }

    /**
     * The slot's child config, one per slot.
     */
    public synchronized AdmobChildConfig getAdmobChildConfig(String slotId) {
        // The first call for a slot creates the config. Later calls return that same instance.
        AdmobChildConfig config = childConfigs.get(slotId);
        if (config == null) {
            config = new AdmobChildConfig();
            childConfigs.put(slotId, config);
        }
        return config;
    }
}
