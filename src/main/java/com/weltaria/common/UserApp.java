package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jh.adsmanager.AppAds;
import com.weltaria.common.act.v2.AppActivityHolder;
import com.weltaria.common.utils.SharedPreferencesUtil;

/**
 * The game's Application: keeps the current Activity through the lifecycle callbacks and serves
 * the static app helpers the library code calls.
 */
public class UserApp extends Application {
    private static final int REQUEST_CODE = 1001;
    /**
     * Set in onCreate; curApp() returns null until then.
     */
    private static UserApp mApp;
    private static boolean mAllowShowInter = true;

    public static UserApp curApp() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the holder and the ads start, so code they run can already use curApp().
        mApp = this;
        AppActivityHolder.register(this);
        AppAds.onAppCreate(this);
    }

    public int getSharePrefParamIntValue(String key, int defValue) {
        // Reads the same preferences file as SharedPreferencesUtil.PREFS_NAME.
        return getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, MODE_PRIVATE).getInt(key, defValue);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Set to false after an ad click so that no interstitial follows it.
     */
    public static void setAllowShowInter(boolean allow) {
        mAllowShowInter = allow;
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    /**
     * Starts the Activity with the Bundle as extras, for a result to the calling (or else the
     * current) Activity; in a new task when asked or when no Activity is there.
     */
    public static void startActivityForResult(Context context, Class<?> cls, boolean newTask, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A non-Activity context falls back to the current Activity, so a result can still come
        // back to an Activity.
        Activity activity = context instanceof Activity ? (Activity) context : AppActivityHolder.getInstance().getCurrentActivity();
        if (activity != null && !newTask) {
            // The result arrives in that Activity's onActivityResult with request code 1001.
            activity.startActivityForResult(intent, REQUEST_CODE);
            return;
        }
        // A new task is required when starting from a context that is not an Activity. Started
        // this way, the call delivers no result.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True while no Activity of the app is started.
     */
    public static boolean isBackground() {
        return AppActivityHolder.getInstance().getStartedCount() <= 0;
    }
}
