package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

/** Stand-in for the Google Mobile Ads SDK's RewardedAd; behaviour in StandInFullScreenAd. */
public class RewardedAd extends StandInFullScreenAd {
    private RewardedAd(String adUnitId) {
        super("Rewarded", Color.rgb(106, 27, 154), adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        // Context and request go unused, unlike the SDK, which requests the ad with them.
        load(adUnitId, callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        showAd(activity, rewardListener);
    }

    public RewardItem getRewardItem() {
        return reward();
    }
}
