/*
 * Builds the parameters of ad reports and posts each report to the report server. getParam merges
 * the common event parameters with the caller's map into one sorted, URL-encoded query string, and
 * getGameParam gives a "&scene=" suffix to append to it. reportSever reads the server URL on the
 * caller's thread, then queues the post on a single-thread executor, so reports go out one at a
 * time in call order. A failed post is only logged.
 */
package com.jh.manager;

import android.app.Activity;

import com.quadatro.DebugLog;
import com.wedobest.common.statistic.StatisticHelper;
import com.weltaria.common.act.v2.AppActivityHolder;
import com.weltaria.common.utils.AppSettings;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds the ad reports' parameters and posts each report to the report server (URL "report" in
 * the shipped app settings) on one background thread.
 */
public class AdReportSender {
    private static AdReportSender mInstance;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized AdReportSender getInstance() {
        if (mInstance == null) {
            mInstance = new AdReportSender();
        }
        return mInstance;
    }

    private AdReportSender() {
    }

    /**
     * The map's entries plus the common parameters, as a query string (no leading '&').
     */
    public String getParam(HashMap<String, Object> map) {
        // The TreeMap sorts the keys, and the caller's entries override common ones with the same
        // key: common {app=x} plus map {app=y, id=1} gives "app=y&id=1".
        Map<String, Object> all = new TreeMap<>(StatisticHelper.getInstance().getCommonEventParams());
        all.putAll(map);
        StringBuilder param = new StringBuilder();
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            if (param.length() > 0) {
                param.append('&');
            }
            // A null value is sent as an empty value.
            param.append(encode(entry.getKey())).append('=').append(encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
        }
        return param.toString();
    }

    /**
     * The game context to append: the screen the player is on.
     */
    public String getGameParam() {
        Activity current = AppActivityHolder.getInstance().getCurrentActivity();
        // The leading '&' lets this be appended directly to getParam's output; with no current
        // activity it gives "&scene=".
        return "&scene=" + (current == null ? "" : current.getClass().getSimpleName());
    }

    public void reportSever(final String param) {
        final String url = AppSettings.getInstance().getServerUrl("report");
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                post(url, param);
            }
        });
    }

    private void post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and reading, so a dead server holds the single
            // report thread for at most about that long per stage.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode waits for the server's answer; any status code is only logged.
            DebugLog.LogDByDebug("AdReportSender report answered " + conn.getResponseCode());
        } catch (IOException e) {
            DebugLog.LogE("AdReportSender report failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(String value) {
        try {
            // On the exception the raw value is returned unencoded.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
