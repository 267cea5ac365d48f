package net.pubnative.lite.sdk.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.models.NativeAd;

/**
 * Stand-in for the HyBid SDK's HyBidNativeAdRequest. load answers on the main looper: it fails while
 * HyBid is not initialised, and for an empty zone id or one containing "nofill" ("No fill"); any
 * other zone id gets a NativeAd whose creatives the stand-in's creative server serves.
 */
public class HyBidNativeAdRequest {
    /** Told how one request ended. */
    public interface RequestListener {
        void onRequestSuccess(NativeAd ad);

        void onRequestFail(Throwable error);
    }

    public void load(final String zoneId, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!HyBid.isInitialized()) {
                    listener.onRequestFail(new IllegalStateException("HyBid SDK is not initialized"));
                } else if (TextUtils.isEmpty(zoneId) || zoneId.contains("nofill")) {
                    listener.onRequestFail(new Exception("No fill"));
                } else {
                    listener.onRequestSuccess(new NativeAd(zoneId));
                }
            }
        });
    }
}
