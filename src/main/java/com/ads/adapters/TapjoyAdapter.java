/*
 * Starts the Tapjoy SDK at app launch through TapjoyManager, only when the config's platId is 698,
 * using the first comma-separated field of adIdVals as the SDK key.
 */
package com.ads.adapters;

import android.app.Application;

import com.jh.config.AdPlatConfig;
import com.quadatro.DebugLog;

public class TapjoyAdapter extends AdapterBase { // 初始化接口

    private static String TAG = "TapjoyApp";

    public TapjoyAdapter() {
    }

    @Override
    public void initAppPlatID(Application app, AdPlatConfig adPlatConfig) { //tapjoy初始化

        if (adPlatConfig.platId == 698) {
            String[] arr = adPlatConfig.adIdVals.split(",");

            // For "key1,user1" the key is key1.
            String sdkKey = arr[0];
            String userId = arr[1];

            DebugLog.LogDByDebug(TAG + " initApp sdkKey : " + sdkKey);

            TapjoyManager.getInstance().initSDK(app, sdkKey);

        }
    }

}
