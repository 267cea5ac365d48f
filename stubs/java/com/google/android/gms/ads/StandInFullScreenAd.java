package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.function.Function;

/**
 * Stand-in base (not a class of the real SDK) of the full-screen ads InterstitialAd, RewardedAd,
 * RewardedInterstitialAd and AppOpenAd. load answers on the main looper by the rules of
 * StandInAdServer. show puts a plain full-screen view, coloured per format, in the Activity it is
 * given, then calls onAdShowedFullScreenContent, onAdImpression and the paid event. A tap on the view
 * calls onAdClicked (once a show); its "Close" button (content description "Close ad") removes it:
 * a rewarded ad then gives its reward (type "Reward", amount 1), and onAdDismissedFullScreenContent
 * follows. An ad shows once: a second show, or a show without a live Activity, calls
 * onAdFailedToShowFullScreenContent instead.
 */
public abstract class StandInFullScreenAd {
    private static final FullScreenContentCallback NONE = new FullScreenContentCallback() {
    };

    private final String format;
    private final int color;
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    /**
     * Fixed here; the SDK takes the reward type and amount from the ad unit's settings.
     */
    private final RewardItem reward = new RewardItem("Reward", 1);
    private FullScreenContentCallback callback = NONE;
    private OnPaidEventListener paidListener;
    private boolean shown;
    private boolean clicked;

    protected StandInFullScreenAd(String format, int color, String adUnitId) {
        this.format = format;
        this.color = color;
        this.adUnitId = adUnitId;
        this.responseInfo = StandInAdServer.responseFor(adUnitId);
    }

    protected static <T extends StandInFullScreenAd> void load(final String adUnitId,
            final AdLoadCallback<T> loadCallback, final Function<String, T> factory) {
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = StandInAdServer.checkFill(adUnitId);
                if (error != null) {
                    loadCallback.onAdFailedToLoad(error);
                } else {
                    loadCallback.onAdLoaded(factory.apply(adUnitId));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback != null ? callback : NONE;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    protected RewardItem reward() {
        return reward;
    }

    protected void showAd(final Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final AdError refusal = shown ? new AdError(1, "The ad has already been shown.", StandInAdServer.DOMAIN)
                : activity == null || activity.isFinishing()
                ? new AdError(3, "The ad can not be shown when app is not in foreground.", StandInAdServer.DOMAIN) : null;
        shown = shown || refusal == null;
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                if (refusal != null) {
                    callback.onAdFailedToShowFullScreenContent(refusal);
                } else {
                    open(activity, rewardListener);
                }
            }
        });
    }

    private void open(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;
                    callback.onAdClicked();
                }
            }
        });
        TextView label = new TextView(activity);
        label.setText(format + " ad " + adUnitId);
        label.setTextColor(Color.WHITE);
        view.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setContentDescription("Close ad");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent == null) {
                    return;
                }
                parent.removeView(view);
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(reward);
                }
                callback.onAdDismissedFullScreenContent();
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        // The SDK shows the ad in an Activity of its own. Here the ad lies over this Activity's
        // content, so finishing the Activity drops it with no dismiss callback.
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        StandInAdServer.paid(paidListener, StandInAdServer.FULL_SCREEN_MICROS);
    }
}
