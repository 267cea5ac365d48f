package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Google Mobile Ads SDK's ad server (not a class of the real SDK): the one place
 * that decides how a stand-in load ends.
 *
 * Rules, applied to the ad unit id of every load:
 * - an id fills when it starts with "ca-app-pub-" and does not contain "nofill"; any other id,
 *   empty or null included, fails with a no-fill LoadAdError (code 3);
 * - the ad is served by AdMob itself (ResponseInfo names com.google.ads.mediation.admob.AdMobAdapter)
 *   unless the id ends in "#" plus an adapter class name, e.g.
 *   "ca-app-pub-1/2#com.vungle.mediation.VungleAdapter": then that mediated adapter serves it;
 * - a native ad has video media content when its id contains "video", else one landscape image;
 * - every impression pays a fixed, PRECISE value: 10000 micros for a full-screen ad, 1000 for a
 *   banner or native ad.
 * Every answer is posted to the main looper.
 */
public final class StandInAdServer {
    public static final String DOMAIN = "com.google.android.gms.ads";
    public static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";
    public static final long FULL_SCREEN_MICROS = 10000L;
    public static final long BANNER_NATIVE_MICROS = 1000L;

    private StandInAdServer() {
    }

    /** Null when the id fills, else the no-fill error the load reports. */
    public static LoadAdError checkFill(String adUnitId) {
        if (adUnitId != null && adUnitId.startsWith("ca-app-pub-") && !adUnitId.contains("nofill")) {
            return null;
        }
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", DOMAIN);
    }

    public static ResponseInfo responseFor(String adUnitId) {
        // The SDK names the adapter that served the response; here the id does. "ca-app-pub-1/2#"
        // names none, so it gives AdMob's.
        int mark = adUnitId.lastIndexOf('#');
        String adapter = mark >= 0 ? adUnitId.substring(mark + 1) : "";
        return new ResponseInfo(TextUtils.isEmpty(adapter) ? ADMOB_ADAPTER : adapter);
    }

    public static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    /** A tap on a banner or native ad: clicked, then its landing page opens and is left at once. */
    public static void click(final AdListener listener) {
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdOpened();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdClosed();
                }
            });
        }
    }

    public static void paid(OnPaidEventListener listener, long micros) {
        if (listener != null) {
            listener.onPaidEvent(new AdValue(micros, AdValue.PrecisionType.PRECISE));
        }
    }
}
