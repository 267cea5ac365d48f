/*
 * Keeps the update-prompt state in one private SharedPreferences file: the last recorded app
 * version name, today's prompt display count with the last display time, and a config object
 * stored as Gson JSON. Counting is day-scoped, because getDisplayCount zeroes the count whenever
 * the last display time is not today, and incrementDisplayCount reads through it before stamping a
 * new time. hasVersionChanged compares the recorded version with the running one and, on a change,
 * reports an install event and wipes every key, so saveOldConfigName must run again before the
 * next change can be seen.
 */
package com.telrabex.doconfig.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrabex.doconfig.data.ConfigBean;
import com.telrabex.doconfig.data.ConfigSource;
import com.weltaria.common.utils.AppInfoUtils;
import com.weltaria.common.utils.LogUtil;

public class DoConfigPrefs {
    private static final String PREFS_NAME = "dbt_do_config.xml";

    // 旧的配置的名称，用来判断版本号是否发生变化
    private static final String KEY_OLD_CONFIG_NAME = "old_config_name";

    // 当前的弹窗展示次数
    private static final String KEY_ALERT_DISPLAY_COUNT = "alert_display_count";

    private static final String KEY_ALERT_LAST_DISPLAY_TIME = "alert_last_display_time";

    // 配置bean
    private static final String KEY_DO_CONFIG_BEAN = "do_config_bean";

    /**
     * 保存当前版本名称
     */
    public static void saveOldConfigName(Context context) {
        SharedPreferences prefs = getPrefs(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        String versionName = AppInfoUtils.getInstance().getVersionName(context);
        editor.putString(KEY_OLD_CONFIG_NAME, versionName);
        editor.apply();
    }

    /**
     * 在minute分钟之内是否弹窗过
     */
    public static boolean isDisplayedWithin(Context context, int minute) {
        // A non-positive window means no cooldown, so the prompt never counts as recently shown.
        if (minute <= 0) {
            return false;
        }
        long currentDisplayTime = System.currentTimeMillis();
        long lastDisplayTime = getLastDisplayTime(context);
        if (lastDisplayTime == 0) {
            return false;
        }
        // Elapsed time is truncated to whole minutes: 90 s gives 1, so with minute = 2 this is
        // true; 120 s gives 2 and the check fails.
        if ((currentDisplayTime - lastDisplayTime)/1000/60 < minute) {
            return true;
        }
        return false;
    }

    /**
     * 重置弹窗展示记录
     */
    public static void resetDisplayRecord(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_ALERT_DISPLAY_COUNT, 0);
        editor.putLong(KEY_ALERT_LAST_DISPLAY_TIME, 0);
        editor.apply();
    }

    /**
     * 当前弹窗的次数
     */
    public static int getDisplayCount(Context context) {
        // 判断当前时间跟最后一次弹窗的时间是否在同一天，如果不是，则重置为0，否则，返回当前记录的数量
        if (!DateUtils.isToday(getLastDisplayTime(context))) {
            // DateUtils.isToday(0) is false, so a cleared or never-set time also lands here; the
            // zero is written back so the stored count agrees.
            saveDisplayCount(context, 0);
            return 0;
        }
        return getPrefs(context).getInt(KEY_ALERT_DISPLAY_COUNT, 0);
    }

    /**
     * 增加显示次数
     */
    public static void incrementDisplayCount(Context context, int maxDisplayCount) {
        // A negative limit skips counting and leaves the time unchanged; zero still counts.
        if (maxDisplayCount < 0){
            return;
        }
        // Reads through getDisplayCount, so the first display on a new day stores 1 rather than
        // yesterday's total plus one.
        saveDisplayCount(context, getDisplayCount(context) + 1);
        // Stamped after the count: saving the time first would make isToday true and keep a
        // previous day's count.
        saveLastDisplayTime(context);
    }

    /**
     * 保存弹窗次数
     */
    public static void saveDisplayCount(Context context, int count) {
        LogUtil.debug("DBT-DoConfig", "保存弹窗展示次数：" + count);
        getPrefs(context).edit().putInt(KEY_ALERT_DISPLAY_COUNT, count).apply();
    }

    @Nullable
    public static ConfigSource getConfigBean(Context context) {
        String json = getPrefs(context).getString(KEY_DO_CONFIG_BEAN, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        // The JSON is always read back as a ConfigBean, whatever concrete ConfigSource was saved.
        TypeToken<ConfigBean> typeToken = new TypeToken<ConfigBean>() {};
        return gson.fromJson(json, typeToken.getType());
    }

    public static void saveConfigBean(Context context, ConfigSource bean) {
        // A null bean is ignored, so the previously stored config stays in place.
        if (bean == null) {
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        getPrefs(context).edit().putString(KEY_DO_CONFIG_BEAN, json).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void clearConfig(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();
        // Putting a null string removes the key, so getConfigBean then returns null.
        edit.putString(KEY_DO_CONFIG_BEAN, null);
        edit.putInt(KEY_ALERT_DISPLAY_COUNT, 0);
        edit.putLong(KEY_ALERT_LAST_DISPLAY_TIME, 0);
        // With the version name gone, hasVersionChanged reports false until saveOldConfigName
        // records one again.
        edit.putString(KEY_OLD_CONFIG_NAME, null);
        edit.apply();
    }

    /**
     * 判断当前app版本和之前相比是否发生了变化
     */
    public static boolean hasVersionChanged(Context context) {
        SharedPreferences prefs = getPrefs(context.getApplicationContext());
        String oldName = prefs.getString(KEY_OLD_CONFIG_NAME, "");
        String newName = AppInfoUtils.getInstance().getVersionName(context);
        // An empty stored name, as on first run or after clearConfig, counts as unchanged; stored
        // 1.0 with running 1.1 is a change.
        boolean isChanged = !TextUtils.isEmpty(oldName) && !oldName.equals(newName);
        if (isChanged) {
            LogUtil.info("DBT-DoConfig", "load new Config.newVersionName>" + newName);
            UpdateStatReporter.reportInstallPackageSuccess();
            clearConfig(context);
        }
        return isChanged;
    }

    /**
     * 保存当前日期时间到SharedPreferences中
     * @param context 上下文
     */
    private static void saveLastDisplayTime(Context context) {
        LogUtil.debug("DBT-DoConfig", "保存当前弹出时间");
        getPrefs(context).edit().putLong(KEY_ALERT_LAST_DISPLAY_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * 从SharedPreferences中获取最后一次保存的日期时间
     * @param context 上下文
     * @return 最后一次保存的日期时间，如果从未保存过则返回0
     */
    public static long getLastDisplayTime(Context context) {
        // 获取SharedPreferences中保存的日期时间
        return getPrefs(context).getLong(KEY_ALERT_LAST_DISPLAY_TIME, 0);
    }

    /**
     * 弹窗次数是否已经达到最大值
     */
    public static boolean isDisplayCountReached(Context context, int maxDisplayCount) {
        int currentDisplayCount = DoConfigPrefs.getDisplayCount(context);
        // A limit of zero or less means unlimited; with limit 3, a count of 3 today returns true
        // and 2 returns false.
        return maxDisplayCount  > 0 && maxDisplayCount <= currentDisplayCount;
    }
}
