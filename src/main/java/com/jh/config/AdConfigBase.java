package com.jh.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad zone of the shipped ad config: the base of all zone configs.
 * adzType: 0 banner, 1 interstitial, 2 splash, 3 native, 4 video. Times are in seconds.
 */
public class AdConfigBase {
    public int adzType;
    public String adzId;
    public String adzCode;
    public String AdType;
    /**
     * Same "req,fill,show,click" form as a platform's, counted for the whole zone by
     * AdLimitController; empty means no limit.
     */
    public String timesLimit;
    public String setId;
    public String flowGroupId;
    public String rotaId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    /**
     * Starts empty and stays empty when the file omits the list.
     */
    public List<AdPlatConfig> adPlatDistribConfigs = new ArrayList<>();
    public double reqOutTime;
    public double skipOutTime;
    public List<BidConfig> bidPlatVirIds = new ArrayList<>();
    public double bidTimeOut;
    public int adzUnionType;
    public String adzUnionIdVals;
}
