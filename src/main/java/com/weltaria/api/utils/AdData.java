package com.weltaria.api.utils;

import android.view.View;

/**
 * Listener of a house-ad view (BaseView): the load result, then show, click, close and completion.
 */
public abstract class AdData {
    /**
     * Every callback is empty, so a listener overrides only the events it needs.
     */
    public void onRecieveFailed(View view, String error) {
    }

    public void onRecieveSuccess(View view) {
    }

    public void onDisplayed(View view) {
    }

    public void onClicked(View view) {
    }

    public void onClosedAd(View view) {
    }

    public void onSpreadPrepareClosed() {
    }

    public void onCompleted(View view) {
    }
}
