/*
 * Keeps one Tapjoy connect per process: initSDK starts Tapjoy.connect unless one is pending or has
 * succeeded. The connecting flag is the only state, and only the failure callback clears it.
 */
package com.ads.adapters;

import android.app.Application;

import com.quadatro.DebugLog;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

/**
 * Connects the app to Tapjoy once. A failed connect is tried again by the next call.
 */
public class TapjoyManager {
    private static final String TAG = "TapjoyManager ";
    private static TapjoyManager instance;

    private boolean connecting = false;

    public static synchronized TapjoyManager getInstance() {
        if (instance == null) {
            instance = new TapjoyManager();
        }
        return instance;
    }

    public synchronized void initSDK(Application app, String sdkKey) {
        // True while a connect is pending and after one has succeeded, so repeat calls do nothing;
        // only onConnectFailure clears it.
        if (connecting) {
            return;
        }
        connecting = true;
        DebugLog.LogDByDebug(TAG + "connect sdkKey : " + sdkKey);
        Tapjoy.connect(app, sdkKey, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                DebugLog.LogDByDebug(TAG + "onConnectSuccess");
            }

            @Override
            public void onConnectFailure() {
                DebugLog.LogDByDebug(TAG + "onConnectFailure");
                // Takes the same lock as initSDK, so this reset cannot interleave with a call that
                // is setting the flag.
                synchronized (TapjoyManager.this) {
                    connecting = false;
                }
            }
        });
    }
}
