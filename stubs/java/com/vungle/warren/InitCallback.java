package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/**
 * Stand-in for Vungle's init callback (com.vungle.warren.InitCallback).
 */
public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);
}
