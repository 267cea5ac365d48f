package com.facebook.biddingkit.gen;

/**
 * Stand-in for a Bidding Kit bid (obfuscated com.facebook.biddingkit.gen.YI_2), made by the bidder
 * adapters: the bidder's name (the waterfall entry's name, e.g. "FACEBOOK_BIDDER"), sW() the price
 * in cents CPM, SxHX() the currency, rag() the placement id. retrieveBid asks the bidder's bid
 * server: the price comes from the placement id (standin.BidPrice), none (0, the auction's
 * "nobid") without a token.
 */
public class YI_2 {
    private final String bidderName;
    private final double priceCents;
    private final String currency;
    private final String placementId;

    public YI_2(String bidderName, double priceCents, String currency, String placementId) {
        this.bidderName = bidderName;
        this.priceCents = priceCents;
        this.currency = currency;
        this.placementId = placementId;
    }

    public static YI_2 retrieveBid(String bidderName, String placementId, String token) {
        double dollars = token == null || token.isEmpty() ? 0 : standin.BidPrice.of(placementId);
        return new YI_2(bidderName, dollars * 100, "USD", placementId);
    }

    public String getBidderName() {
        return bidderName;
    }

    public double sW() {
        return priceCents;
    }

    public String SxHX() {
        return currency;
    }

    public String rag() {
        return placementId;
    }
}
