/*
 * Reads and writes float, long and String values in one private preferences file named by
 * PREFS_NAME. The singleton holds no state and looks up the file from the given Context on every
 * call.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's preferences.
 */
public class SharedPreferencesUtil {
    public static final String PREFS_NAME = "app_prefs";
    private static SharedPreferencesUtil mInstance;

    public static synchronized SharedPreferencesUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil();
        }
        return mInstance;
    }

    private SharedPreferencesUtil() {
    }

    /**
     * Android returns the same SharedPreferences object for the same name within a process, so
     * looking it up on each call does not reload the file.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Throws ClassCastException when the key holds a value of another type, for example one
     * written with setString.
     */
    public float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public void setFloat(Context context, String key, float value) {
        // apply updates the in-memory values at once and writes the file in the background. A
        // following get sees the new value, but a failed disk write is not reported.
        prefs(context).edit().putFloat(key, value).apply();
    }

    public long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
