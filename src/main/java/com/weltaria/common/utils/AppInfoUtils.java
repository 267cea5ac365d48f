package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's own package information.
 */
public class AppInfoUtils {
    private static AppInfoUtils mInstance;

    public static synchronized AppInfoUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AppInfoUtils();
        }
        return mInstance;
    }

    private AppInfoUtils() {
    }

    /**
     * The app's versionName, null when the package has none.
     */
    public String getVersionName(Context context) {
        try {
            // Flags 0 are enough here: only the basic package info is read for versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
