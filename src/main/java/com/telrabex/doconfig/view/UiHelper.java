/*
 * Small view helpers: one inflates a layout with no parent, the other asks ActivityManager for the
 * single most recent running task and compares its top activity's class name with the one given.
 */
package com.telrabex.doconfig.view;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

public class UiHelper {

    public static View inflateView(Context context, int layoutId) {
        return View.inflate(context, layoutId, null);
    }

    /**
     * {@code activity} 是否在栈顶
     *
     * @param context   上下文
     * @param className 全路径名
     * @return {@code true}: 是<br>{@code false}: 否
     */
    public static boolean isActivityOnTop(Context context, String className) {
        // A null context or empty class name returns false without querying the system.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() > 0) {
            ComponentName componentName = taskInfo.get(0).topActivity;
            // Needs the fully qualified class name, e.g. com.example.MainActivity, not the simple
            // name.
            if (className.equals(componentName.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
