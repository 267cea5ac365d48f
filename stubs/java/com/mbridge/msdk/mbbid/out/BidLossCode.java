package com.mbridge.msdk.mbbid.out;

/**
 * Stand-in for Mintegral's bid loss reason (com.mbridge.msdk.mbbid.out.BidLossCode).
 */
public class BidLossCode {
    private final int code;
    private final String reason;

    private BidLossCode(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode(102, "bid price not highest");
    }

    @Override
    public String toString() {
        return code + " " + reason;
    }
}
