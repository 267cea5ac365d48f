package com.mbridge.msdk.out;

/**
 * Stand-in for Mintegral's ad ids (com.mbridge.msdk.out.MBridgeIds): placement and unit id.
 */
public class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return "MBridgeIds{placementId='" + placementId + "', unitId='" + unitId + "'}";
    }
}
