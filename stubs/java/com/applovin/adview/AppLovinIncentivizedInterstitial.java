package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

import standin.FullScreenAdView;

/**
 * Stand-in for AppLovin's rewarded ad (com.applovin.adview.AppLovinIncentivizedInterstitial).
 * preload loads through the ad service (its zone rule); one loaded ad is shown once. show: a plain
 * full-screen view in the given Activity with adDisplayed, videoPlaybackBegan, adClicked per click;
 * a video watched to its end (FullScreenAdView.PLAY_MS) gives videoPlaybackEnded(100, true) and
 * userRewardVerified (1 coin); a close before gives videoPlaybackEnded(percent, false) and no
 * reward; then adHidden.
 */
public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (listener != null) {
                    listener.adReceived(received);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
            final AppLovinAdVideoPlaybackListener playbackListener,
            final AppLovinAdDisplayListener displayListener, final AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        ad = null;
        final long start = SystemClock.uptimeMillis();
        Activity activity = (Activity) context;
        new FullScreenAdView(activity, "AppLovin rewarded " + zoneId, Color.rgb(0, 120, 90),
                new FullScreenAdView.Listener() {
                    @Override
                    public void onAdClick() {
                        clickListener.adClicked(shown);
                    }

                    @Override
                    public void onPlayEnd() {
                        playbackListener.videoPlaybackEnded(shown, 100, true);
                        // This stub always rewards one coin for every zone, unlike AppLovin, whose
                        // verified reward response carries the currency and amount configured for
                        // the ad unit.
                        Map<String, String> reward = new HashMap<>();
                        reward.put("currency", "coin");
                        reward.put("amount", "1");
                        rewardListener.userRewardVerified(shown, reward);
                    }

                    @Override
                    public void onAdClose(boolean playEnded) {
                        if (!playEnded) {
                            double percent = (SystemClock.uptimeMillis() - start) * 100.0 / FullScreenAdView.PLAY_MS;
                            playbackListener.videoPlaybackEnded(shown, percent, false);
                        }
                        displayListener.adHidden(shown);
                    }
                }).show(activity);
        displayListener.adDisplayed(shown);
        playbackListener.videoPlaybackBegan(shown);
    }
}
