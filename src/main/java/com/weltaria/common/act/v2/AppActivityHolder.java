package com.weltaria.common.act.v2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Holds the foreground Activity, fed by the Application's activity lifecycle callbacks.
 */
public class AppActivityHolder implements Application.ActivityLifecycleCallbacks {
    private static AppActivityHolder mInstance;
    private Activity mCurrentActivity;
    private int mStartedCount;

    public static synchronized AppActivityHolder getInstance() {
        if (mInstance == null) {
            mInstance = new AppActivityHolder();
        }
        return mInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public int getStartedCount() {
        return mStartedCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }
}
