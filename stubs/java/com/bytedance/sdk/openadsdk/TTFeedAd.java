package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for a Pangle feed ad (com.bytedance.sdk.openadsdk.TTFeedAd): a native ad loaded by
 * TTAdNative.loadFeedAd.
 */
public class TTFeedAd extends TTNativeAd {
    TTFeedAd(Context context, String codeId) {
        super(context, codeId);
    }
}
