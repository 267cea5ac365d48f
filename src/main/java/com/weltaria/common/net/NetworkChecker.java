/*
 * Reports whether the device has a connected active network. The singleton holds no state, and a
 * missing ConnectivityManager or an absent active network both give false.
 */
package com.weltaria.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check.
 */
public class NetworkChecker {
    private static NetworkChecker mInstance;

    public static synchronized NetworkChecker getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkChecker();
        }
        return mInstance;
    }

    private NetworkChecker() {
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the next line turns
        // that null into false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
