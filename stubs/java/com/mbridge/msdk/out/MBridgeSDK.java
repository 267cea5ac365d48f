package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Mintegral's SDK init (com.mbridge.msdk.out.MBridgeSDK). Rule: an app id or app key
 * that is empty or contains "invalid" fails; otherwise init succeeds. Answers on the main looper.
 */
public class MBridgeSDK {
    public interface SDKInitStatusListener {
        void onInitSuccess();

        void onInitFail(String errorMsg);
    }

    /**
     * This is static here; the SDK's init is an instance method reached through MBridgeSDKFactory.
     */
    public static void init(Context context, final String appId, final String appKey, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isInvalid(appId) || isInvalid(appKey)) {
                    listener.onInitFail("invalid appId or appKey");
                } else {
                    listener.onInitSuccess();
                }
            }
        });
    }

    private static boolean isInvalid(String id) {
        return id == null || id.isEmpty() || id.contains("invalid");
    }
}
