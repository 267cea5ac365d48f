package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

import standin.FullScreenAdView;

/**
 * Stand-in for AppLovin's interstitial dialog (com.applovin.adview.AppLovinInterstitialAdDialog),
 * made with the Activity it shows in. showAndRender shows the ad as a plain full-screen view:
 * adDisplayed, adClicked on each click, adHidden on close.
 */
public class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    /**
     * This stub ignores the sdk argument; in AppLovin the dialog is an interface obtained from
     * AppLovinInterstitialAd.create(sdk, context).
     */
    public AppLovinInterstitialAdDialog(AppLovinSdk sdk, Context context) {
        this.context = context;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        Activity activity = (Activity) context;
        new FullScreenAdView(activity, "AppLovin interstitial " + ad.getZoneId(), Color.rgb(0, 90, 160),
                new FullScreenAdView.Listener() {
                    @Override
                    public void onAdClick() {
                        if (clickListener != null) {
                            clickListener.adClicked(ad);
                        }
                    }

                    @Override
                    public void onPlayEnd() {
                    }

                    @Override
                    public void onAdClose(boolean playEnded) {
                        if (displayListener != null) {
                            displayListener.adHidden(ad);
                        }
                    }
                }).show(activity);
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }
}
