package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Mintegral's bid response (com.mbridge.msdk.mbbid.out.BidResponsed): the bid token,
 * the price (dollar CPM as text) and the win/loss notices, which are logged.
 */
public class BidResponsed {
    private static final String TAG = "MintegralBid";
    private final String bidToken;
    private final String price;

    BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Only logged here; the SDK sends notices to its server.
     */
    public void sendWinNotice(Context context) {
        Log.d(TAG, "win notice " + bidToken + " price " + price);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        Log.d(TAG, "loss notice " + bidToken + " price " + price + " reason " + code);
    }
}
