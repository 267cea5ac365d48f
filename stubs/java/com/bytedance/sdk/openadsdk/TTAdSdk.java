package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Pangle's SDK entry (com.bytedance.sdk.openadsdk.TTAdSdk). Rule: an app id that is
 * empty or contains "invalid" fails with code 4000; otherwise init succeeds. Answers on the main
 * looper. createAdNative gives the loader; its loads fail until an init has succeeded.
 */
public class TTAdSdk {
    public static final int ERROR_INVALID_APP_ID = 4000;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static boolean initSuccess;

    public static void init(Context context, final String appId, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty() || appId.contains("invalid")) {
                    callback.fail(ERROR_INVALID_APP_ID, "invalid app id");
                } else {
                    initSuccess = true;
                    callback.success();
                }
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
