package com.jh.config;

/**
 * One platform entry of a zone: ids, priority (lower first), weight, spacing (s), limits
 * "req,fill,show,click", and the close button's place (1 inside, 2 outside) and size.
 */
public class AdPlatConfig {
    public int platId;
    public String adIdVals;
    public int priority;
    public double percent;
    public double reqInter;
    /**
     * Counted per adzType and platId, shared by all zones of that type.
     */
    public String timesLimit;
    public int clsbtnPosition;
    public String clsbtnSize;
}
