package com.mbridge.msdk.mbbid.out;

/**
 * Stand-in for Mintegral's bid listener (com.mbridge.msdk.mbbid.out.BidListennning, the SDK's
 * spelling).
 */
public interface BidListennning {
    void onFailed(String msg);

    void onSuccessed(BidResponsed response);
}
