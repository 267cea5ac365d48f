package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's bidder token (com.facebook.ads.BidderTokenProvider): a new token
 * per call.
 */
public class BidderTokenProvider {
    private static int tokens;

    public static synchronized String getBidderToken(Context context) {
        return "fb-token-" + (++tokens);
    }
}
