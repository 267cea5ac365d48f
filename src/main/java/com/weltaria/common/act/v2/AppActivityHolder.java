/*
 * Tracks the app's foreground Activity and a running count of started Activities, both fed by the
 * Application's lifecycle callbacks. When the count falls to 0 the app is marked as in the
 * background, and the next rise to 1 clears that mark. Either change is passed on only when the
 * tracked Activity is a MainGameAct. The mark starts false, so the first start after launch sends
 * no foreground notice. register replaces any instance that getInstance built earlier, so it must
 * run before other code takes the instance.
 */
package com.weltaria.common.act.v2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jh.adsmanager.AppAds;
import com.weltaria.game.MainGameAct;
import com.weltaria.route.UserGameHelperRoute;

/**
 * Holds the foreground Activity, fed by the Application's activity lifecycle callbacks, and tells
 * when the app as a whole goes to the background (no Activity started) and comes back from it.
 */
public class AppActivityHolder implements Application.ActivityLifecycleCallbacks {
    private static AppActivityHolder mInstance;
    private Activity mCurrentActivity;
    private int mStartedCount;
    private boolean mInBackground;

    public static synchronized AppActivityHolder getInstance() {
        if (mInstance == null) {
            mInstance = new AppActivityHolder();
        }
        return mInstance;
    }

    /**
     * Starts a new holder for the Application's Activities; each process has its own count.
     */
    public static synchronized void register(Application application) {
        mInstance = new AppActivityHolder();
        application.registerActivityLifecycleCallbacks(mInstance);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public int getStartedCount() {
        return mStartedCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // This is set on create as well as on resume. On a fresh launch the tracked Activity is
        // therefore already set when onActivityStarted runs, before its onResume.
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // Android starts the next Activity before it stops the previous one. Going from A to B,
        // the count goes 1, 2, then 1 and never reaches 0, so moving between the app's own screens
        // fires neither branch.
        if (mStartedCount == 1 && mInBackground) {
            mInBackground = false;
            // On a return from the background this is still the Activity resumed last before
            // leaving, unless it has been destroyed or recreated since, because the returning
            // Activity's onResume has not run yet.
            if (mCurrentActivity instanceof MainGameAct) {
                AppAds.onGameForeground(mCurrentActivity);
                UserGameHelperRoute.getInstance().onAppEnterForeground();
            }
        }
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
        if (mStartedCount == 0) {
            mInBackground = true;
            if (mCurrentActivity instanceof MainGameAct) {
                UserGameHelperRoute.getInstance().onAppEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The field is cleared only when the destroyed Activity is the tracked one, so destroying
        // a background Activity leaves the current one in place.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }
}
