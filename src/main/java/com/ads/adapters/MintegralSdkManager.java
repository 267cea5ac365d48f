package com.ads.adapters;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeSDK;
import com.quadatro.DebugLog;

/**
 * Starts the Mintegral SDK once for all Mintegral adapters. A failed start is tried again by the
 * next request.
 */
public class MintegralSdkManager {
    private static final String TAG = "MintegralSdkManager ";
    private static MintegralSdkManager instance;

    public interface InitListener extends AdapterBase.InitListener {
    }

    private final SdkInitOnce sdkInit = new SdkInitOnce();

    /**
     * Synchronized so two threads racing on the first call build one instance.
     */
    public static synchronized MintegralSdkManager getInstance() {
        if (instance == null) {
            instance = new MintegralSdkManager();
        }
        return instance;
    }

    public boolean isInit() {
        return sdkInit.isDone();
    }

    /**
     * The listener hears onInitSucceed once the SDK is up: at once if it already is, never if the
     * start fails.
     */
    public void initSDK(Context context, String appId, String appKey, InitListener listener) {
        // Only the first caller while no start is running goes on to start; the others are queued.
        if (!sdkInit.await(listener)) {
            return;
        }
        DebugLog.LogDByDebug(TAG + "initSDK appId : " + appId);
        MBridgeSDK.init(context, appId, appKey, new MBridgeSDK.SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                DebugLog.LogDByDebug(TAG + "onInitSuccess");
                sdkInit.succeed();
            }

            @Override
            public void onInitFail(String errorMsg) {
                DebugLog.LogDByDebug(TAG + "onInitFail : " + errorMsg);
                // The waiters are dropped without a callback. The next initSDK starts the SDK
                // again.
                sdkInit.fail();
            }
        });
    }
}
