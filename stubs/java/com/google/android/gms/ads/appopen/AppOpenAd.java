package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

/** Stand-in for the Google Mobile Ads SDK's AppOpenAd; behaviour in StandInFullScreenAd. */
public class AppOpenAd extends StandInFullScreenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd(String adUnitId) {
        super("App open", Color.rgb(239, 108, 0), adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
            AppOpenAdLoadCallback callback) {
        // Context, request and orientation are ignored here, unlike the SDK; only the ad unit id
        // decides the load.
        load(adUnitId, callback, AppOpenAd::new);
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }

    /** The end of one app-open ad load. */
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
