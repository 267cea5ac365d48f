package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Mintegral's bid request (com.mbridge.msdk.mbbid.out.BidManager). Rule: the unit id
 * carries the bid as "unitId@price" (dollar CPM, e.g. "1234@1.5"); an empty unit id, one containing
 * "nofill", or one without a positive price fails with "no bid". Answers on the main looper; each
 * bid gets its own token.
 */
public class BidManager {
    private static int bidCount;
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String price = priceOf(unitId);
                if (price == null) {
                    listener.onFailed("no bid");
                } else {
                    bidCount++;
                    listener.onSuccessed(new BidResponsed("mtg-bid-" + bidCount + "-" + unitId, price));
                }
            }
        });
    }

    private static String priceOf(String unitId) {
        if (unitId == null || unitId.contains("nofill") || unitId.lastIndexOf('@') < 0) {
            return null;
        }
        String price = unitId.substring(unitId.lastIndexOf('@') + 1);
        try {
            return Double.parseDouble(price) > 0 ? price : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
