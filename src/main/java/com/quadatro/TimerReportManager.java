/*
 * Measures the seconds the app spends in a time type and reports them through AdReportSender.
 * changeReportType ends the current period by reporting the seconds since startTime, then either
 * enters the home state with no timer or switches to the new type. On a switch it starts a
 * one-thread scheduler that reports a fixed interval of 20 seconds, or 8 for types 1 and 3,
 * skipping ticks while the app is in the background. startTime is reset on every change and every
 * tick, so a change reports only the seconds since the latest tick.
 */
package com.quadatro;

import com.jh.manager.AdReportSender;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.PriceFormatter;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimerReportManager {
    private static final int REPORT__DEFAULT_TIME_SPACE = 20;
    private static volatile TimerReportManager mInstance;

    public static TimerReportManager getInstance() {
        if (mInstance == null) {
            synchronized (TimerReportManager.class) {
                if (mInstance == null) {
                    mInstance = new TimerReportManager();
                }
            }
        }
        return mInstance;
    }

    private ScheduledExecutorService mServiceTimer = null;
    /**
     * The tick interval in seconds, which is also the value each tick reports.
     */
    private int currTime = REPORT__DEFAULT_TIME_SPACE;
    /**
     * Starting at 0 makes the first change measure seconds since the epoch, far above 22, so the
     * first call reports nothing.
     */
    private volatile long startTime = 0;
    private int preTimeType = 0;
    private int currentType = 0;
    private boolean isHome = false;

    private void initConfig() {
    }

    /**
     * Reports the time spent in the current type, then either records the home state
     * or starts a periodic report timer for the new type.
     *
     * @param type                 the new time type
     * @param isModifyPreViousTime true when going home; no timer is started then
     */
    public synchronized void changeReportType(int type, boolean isModifyPreViousTime) {
        // stop the running timer and report the time elapsed since the last report
        shutDownTimer();
        // While in the home state, the next change skips the report, so time spent at home is
        // never reported.
        if (mInstance.currentType != -1 && !mInstance.isHome) {
            DebugLog.LogDByTimerDebug("TimerReportManager" + " \u4e0a\u4e00\u6b21\u4e0a\u62a5");
            int adsTime = getDiffSpaceTime();
            reportAdAndGameTime(mInstance.currentType, adsTime);
        }
        mInstance.startTime = System.currentTimeMillis();
        if (isModifyPreViousTime) {
            mInstance.isHome = true;
            DebugLog.LogDByTimerDebug("TimerReportManager" + " home \u4e0d\u5f00\u542f\u5b9a\u65f6\u5668");
            return;
        }
        mInstance.preTimeType = mInstance.currentType;
        mInstance.currentType = type;
        mInstance.isHome = false;
        DebugLog.LogDByTimerDebug("TimerReportManager" + " \u5f00\u542f timer\uff1a" + mInstance.currTime + "s");
        mInstance.mServiceTimer = Executors.newScheduledThreadPool(1);
        // Reset to 20 before the type check, so moving from type 1 to type 2 goes back to 20.
        mInstance.currTime = REPORT__DEFAULT_TIME_SPACE;
        // types 1 and 3 report on a shorter interval
        if (mInstance.currentType == 1 || mInstance.currentType == 3) {
            mInstance.currTime = 8;
        }
        mInstance.mServiceTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The reset runs even in the background, so a later change reports only the time
                // since this tick.
                mInstance.startTime = System.currentTimeMillis();
                if (UserApp.isBackground()) {
                    DebugLog.LogDByTimerDebug("TimerReportManager" + " \u5e94\u7528\u5904\u4e8e\u540e\u53f0 \u4e0d\u4e0a\u62a5");
                    return;
                }
                DebugLog.LogDByTimerDebug("TimerReportManager" + " timer \u4e0a\u62a5\uff1atype currentType: " + mInstance.currentType);
                // The nominal interval is sent, not the measured time.
                reportAdAndGameTime(mInstance.currentType, currTime);
            }
        }, currTime, currTime, TimeUnit.SECONDS);
    }

    private void reportAdAndGameTime(int type, int adsTime) {
        // only intervals between 1 and 22 seconds are reported
        if (adsTime < 1 || adsTime > REPORT__DEFAULT_TIME_SPACE+2) {
            DebugLog.LogDByTimerDebug("TimerReportManager" + " adsTime: " + adsTime);
            DebugLog.LogDByTimerDebug("TimerReportManager" + " \u95f4\u9694\u65f6\u95f4\u5c0f\u4e8e1/\u5927\u4e8e15 \u4e0d\u4e0a\u62a5 timeType: " + type);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("adzType", 1);
        map.put("platformId", 0);
        map.put("adzId", "1");
        map.put("setId", 0);
        map.put("flowGroupId", 0);
        map.put("rotaId", 0);

        String adszPara = AdReportSender.getInstance().getParam(map);
        // The time fields are appended to the shared ad parameters with a fixed upType of 20.
        String postData = adszPara + "&timeType=" + type + "&adsTime=" + adsTime + "&upType=20";
        DebugLog.LogDByTimerDebug("TimerReportManager" + " timeType: " + type + " adsTime: " + adsTime);
        DebugLog.LogDByTimerDebug("TimerReportManager" + " \u6570\u636e\u4e0a\u62a5\uff1a" + postData);
        AdReportSender.getInstance().reportSever(postData);
    }

    private int getDiffSpaceTime() {
        long interval = System.currentTimeMillis() - mInstance.startTime;
        // Integer division truncates: 1999 ms gives 1 second, and 999 ms gives 0, which the range
        // check drops.
        long time = interval / 1000;
        return PriceFormatter.toInt(time);
    }

    private void shutDownTimer() {
        if (mInstance.mServiceTimer != null && !mInstance.mServiceTimer.isShutdown()) {
            // shutdownNow cancels the pending tick, and each change builds a new executor.
            mInstance.mServiceTimer.shutdownNow();
            mInstance.mServiceTimer = null;
        }
    }
}
