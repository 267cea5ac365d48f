package com.tapjoy;

/**
 * Stand-in for Tapjoy's connect listener (com.tapjoy.TJConnectListener).
 */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
