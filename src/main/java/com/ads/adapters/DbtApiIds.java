package com.ads.adapters;

/**
 * Ids of the house-ad (DBT API) platforms: {platform id, api id of its view}; the api id is the
 * platform id's last two digits (521 -> 21).
 */
public class DbtApiIds {
    public static int[] getDbtApiIds(int platId) {
        // Plain remainder: 521 gives 21, and 1503 gives 3.
        return new int[]{platId, platId % 100};
    }
}
