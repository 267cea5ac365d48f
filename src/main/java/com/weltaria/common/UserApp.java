package com.weltaria.common;

import android.app.Application;

import com.weltaria.common.act.v2.AppActivityHolder;

/**
 * The game's Application: keeps the current Activity through the lifecycle callbacks and serves
 * the static app helpers the library code calls.
 */
public class UserApp extends Application {
    private static UserApp mApp;

    public static UserApp curApp() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        registerActivityLifecycleCallbacks(AppActivityHolder.getInstance());
    }
}
