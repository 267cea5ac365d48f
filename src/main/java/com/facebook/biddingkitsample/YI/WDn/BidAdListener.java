package com.facebook.biddingkitsample.YI.WDn;

/**
 * Listener of a bid ad: the bid round (auction started, winner's platform id or 0 for none), then
 * the won ad's load, show, click, completion, close and reward.
 */
public interface BidAdListener {
    void onAdBidAuction();

    /**
     * platId is the winner's platform id, or 0 when no bidder won.
     */
    void onAdBidPrice(int platId);

    void onAdRequest();

    void onAdLoaded();

    void onAdLoadFailed();

    void onAdShow();

    void onAdClick();

    /**
     * Only bidders whose ad is a video report this, when playback ends.
     */
    void onAdCompleted();

    void onAdShowFailed(String error);

    void onAdClosed();

    void onAdRewarded(String reward);
}
