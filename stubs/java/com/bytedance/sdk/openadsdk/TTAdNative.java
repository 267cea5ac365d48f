package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Pangle's ad loader (com.bytedance.sdk.openadsdk.TTAdNative), from TTAdSdk.createAdNative.
 * Rule: before a successful TTAdSdk.init every load fails with 4001 "sdk not initialized"; a code
 * id that is empty or contains "nofill" fails with Pangle's no-ad code 20001; any other gets an
 * ad. Loads answer on the main looper. A feed ad is a video ad when its code id contains "video",
 * else one large image.
 */
public class TTAdNative {
    public static final int ERROR_NOT_INIT = 4001;
    public static final int ERROR_NO_AD = 20001;

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface AppOpenAdListener extends ErrorListener {
        void onAppOpenAdLoaded(TTAppOpenAd ad);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !failed(slot, listener)) {
                    listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId()));
                    listener.onFullScreenVideoCached();
                }
            }
        });
    }

    /** The stand-in answers at once, so always within timeoutMs. */
    public void loadAppOpenAd(final AdSlot slot, final AppOpenAdListener listener, int timeoutMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!failed(slot, listener)) {
                    listener.onAppOpenAdLoaded(new TTAppOpenAd(slot.getCodeId()));
                }
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!failed(slot, listener)) {
                    List<TTFeedAd> ads = new ArrayList<>();
                    ads.add(new TTFeedAd(context, slot.getCodeId()));
                    listener.onFeedAdLoad(ads);
                }
            }
        });
    }

    /** Applies the rule; on failure tells the listener and returns true. */
    private static boolean failed(AdSlot slot, ErrorListener listener) {
        String codeId = slot.getCodeId();
        if (!TTAdSdk.isInitSuccess()) {
            listener.onError(ERROR_NOT_INIT, "sdk not initialized");
        } else if (codeId == null || codeId.isEmpty() || codeId.contains("nofill")) {
            listener.onError(ERROR_NO_AD, "no ad");
        } else {
            return false;
        }
        return true;
    }
}
