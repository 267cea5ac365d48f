package com.ads.adapters;

import com.quadatro.DebugLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.weltaria.common.UserApp;

/**
 * Starts the Vungle SDK once for the Vungle adapters. A failed start is tried again by the next
 * request.
 */
public class VungleManager {
    private static final String TAG = "VungleManager ";
    private static VungleManager instance;

    /**
     * One instance is shared by every caller, so a single start serves all Vungle adapters.
     */
    private final SdkInitOnce sdkInit = new SdkInitOnce();

    public static synchronized VungleManager getInstance() {
        if (instance == null) {
            instance = new VungleManager();
        }
        return instance;
    }

    /**
     * The listener hears onInitSucceed once the SDK is up: at once if it already is, never if the
     * start fails.
     */
    public void initSDK(String appId, AdapterBase.InitListener listener) {
        // Vungle is started only when await returns true; otherwise the listener is left with
        // sdkInit.
        if (!sdkInit.await(listener)) {
            return;
        }
        DebugLog.LogDByDebug(TAG + "initSDK appId : " + appId);
        Vungle.init(appId, UserApp.curApp(), new InitCallback() {
            @Override
            public void onSuccess() {
                DebugLog.LogDByDebug(TAG + "onSuccess");
                sdkInit.succeed();
            }

            @Override
            public void onError(VungleException exception) {
                DebugLog.LogDByDebug(TAG + "onError : " + exception.getLocalizedMessage());
                // Marking the failure lets the next initSDK call start Vungle again.
                sdkInit.fail();
            }
        });
    }
}
