package com.jh.configmanager;

/**
 * The ad types, valued as the zone configs' adzType codes.
 */
public class AdTypes {
    /**
     * These must stay equal to adzType codes, since lookups compare them directly.
     */
    public static final int ADS_TYPE_BANNER = 0;
    public static final int ADS_TYPE_INTERS = 1;
    public static final int ADS_TYPE_SPLASH = 2;
    public static final int ADS_TYPE_NATIVE = 3;
    public static final int ADS_TYPE_VIDEO = 4;
}
