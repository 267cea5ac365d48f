package com.wedobest.common.statistic;

import android.os.Build;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics switch and the parameters every ad event and report carries.
 */
public class StatisticHelper {
    private static StatisticHelper mInstance;

    /**
     * Lazy creation. It is synchronized so two threads can never build two instances.
     */
    public static synchronized StatisticHelper getInstance() {
        if (mInstance == null) {
            mInstance = new StatisticHelper();
        }
        return mInstance;
    }

    private StatisticHelper() {
    }

    public boolean isReportEnabled() {
        return true;
    }

    /**
     * The app's package and version and the Android version.
     */
    public Map<String, Object> getCommonEventParams() {
        UserApp app = UserApp.curApp();
        Map<String, Object> params = new HashMap<>();
        params.put("pkg", app.getPackageName());
        params.put("appVer", AppInfoUtils.getInstance().getVersionName(app));
        // The int API level, not the release name; for example 33 on Android 13.
        params.put("osVer", Build.VERSION.SDK_INT);
        return params;
    }
}
