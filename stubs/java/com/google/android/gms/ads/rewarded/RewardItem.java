package com.google.android.gms.ads.rewarded;

/** Stand-in for the Google Mobile Ads SDK's RewardItem: the reward's type and amount. */
public class RewardItem {
    private final String type;
    private final int amount;

    /**
     * The SDK's RewardItem is an interface; this stub is a class built directly.
     */
    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
