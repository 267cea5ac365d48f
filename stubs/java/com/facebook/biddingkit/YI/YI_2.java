package com.facebook.biddingkit.YI;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.biddingkit.cOhdN.WDn_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Bidding Kit auction (obfuscated com.facebook.biddingkit.YI.YI_2), built by YI_3
 * from the bids of the A/B test's selected segment (null bids are left out). YI(waterfall,
 * listener) answers on the main looper with a new waterfall: one entry per bid, named after its
 * bidder, with error "invalidrequest" (no placement id) or "nobid" (price not above 0), and the
 * given waterfall's entries; priced entries first, highest price first. YI(entry) tells the
 * bidders the winner: a win notice to it, a loss notice to the other priced entries (logged).
 */
public class YI_2 {
    private final List<com.facebook.biddingkit.gen.YI_2> bids;
    private final List<WDn_2> ranked = new ArrayList<>();

    private YI_2(List<com.facebook.biddingkit.gen.YI_2> bids) {
        this.bids = bids;
    }

    public static class YI_3 {
        private final ABTest abTest;
        private final Map<sW_2, List<com.facebook.biddingkit.gen.YI_2>> bidsBySegment = new HashMap<>();

        public YI_3(ABTest abTest) {
            this.abTest = abTest;
        }

        public YI_3 YI(sW_2 segment, com.facebook.biddingkit.gen.YI_2 bid) {
            if (!bidsBySegment.containsKey(segment)) {
                bidsBySegment.put(segment, new ArrayList<com.facebook.biddingkit.gen.YI_2>());
            }
            if (bid != null) {
                bidsBySegment.get(segment).add(bid);
            }
            return this;
        }

        public YI_2 YI() {
            List<com.facebook.biddingkit.gen.YI_2> bids = bidsBySegment.get(abTest.getSelectedSegment());
            return new YI_2(bids == null ? new ArrayList<com.facebook.biddingkit.gen.YI_2>() : bids);
        }
    }

    public void YI(final com.facebook.biddingkit.cOhdN.YI_2 waterfall, final com.facebook.biddingkit.sW.sW_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ranked.clear();
                for (com.facebook.biddingkit.gen.YI_2 bid : bids) {
                    ranked.add(new WDn_2(bid, errorOf(bid), bid.getBidderName()));
                }
                for (WDn_2 entry : waterfall.WDn()) {
                    ranked.add(entry);
                }
                Collections.sort(ranked, new Comparator<WDn_2>() {
                    @Override
                    public int compare(WDn_2 a, WDn_2 b) {
                        return Double.compare(priceOf(b), priceOf(a));
                    }
                });
                com.facebook.biddingkit.cOhdN.YI_2 result = new com.facebook.biddingkit.cOhdN.YI_2();
                for (WDn_2 entry : ranked) {
                    com.facebook.biddingkit.OY.YI_2.log("auction entry " + entry.sW() + " price " + priceOf(entry) + " error " + entry.OY());
                    result.insert(entry);
                }
                listener.onAuctionCompleted(result);
            }
        });
    }

    public void YI(WDn_2 winner) {
        for (WDn_2 entry : ranked) {
            if (entry == winner) {
                com.facebook.biddingkit.OY.YI_2.log("win notice " + entry.sW() + " price " + priceOf(entry));
            } else if (priceOf(entry) >= 0) {
                com.facebook.biddingkit.OY.YI_2.log("loss notice " + entry.sW() + " price " + priceOf(entry));
            }
        }
    }

    private static String errorOf(com.facebook.biddingkit.gen.YI_2 bid) {
        if (TextUtils.isEmpty(bid.rag())) {
            return "invalidrequest";
        }
        return bid.sW() > 0 ? null : "nobid";
    }

    /** The price of a priced entry, -1 for the others. */
    private static double priceOf(WDn_2 entry) {
        if (entry.YI() == null || !TextUtils.isEmpty(entry.OY())) {
            return -1;
        }
        return entry.YI().sW();
    }
}
