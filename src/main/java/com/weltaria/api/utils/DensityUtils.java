/*
 * Converts dp to px and reads the screen size through CommonUtil, builds the house's tracking URL,
 * and keeps the device user agent. The static helpers need no instance. The user agent is held per
 * instance, so initParams must run on that same instance before getDeviceUA returns anything but
 * null.
 */
package com.weltaria.api.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebSettings;

import com.weltaria.common.utils.AppSettings;
import com.weltaria.common.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen and density helpers of the house-ad views, and the request details of their tracking.
 */
public class DensityUtils {
    private String mUserAgent;

    public static int changeDensity(Context ctx, int dp) {
        return CommonUtil.dip2px(ctx, dp);
    }

    public static int getDeviceSceenWidth(Context ctx) {
        return CommonUtil.getScreenWidth(ctx);
    }

    public static int getDeviceSceenHeight(Context ctx) {
        return CommonUtil.getScreenHeight(ctx);
    }

    /**
     * The house's own tracking URL for one event of an ad: the "track" server from the settings.
     */
    public static String getDobestTrackURL(Context ctx, String positionType, String trackType, int apiId) {
        // Example: trackType "Track_Show", positionType "banner" and apiId 3 append
        // tcktype=Track_Show&pos=banner&api=3&pkg=<package name> to the track server URL, and the
        // builder encodes each value.
        return Uri.parse(AppSettings.getInstance().getServerUrl("track")).buildUpon()
                .appendQueryParameter("tcktype", trackType)
                .appendQueryParameter("pos", positionType)
                .appendQueryParameter("api", String.valueOf(apiId))
                .appendQueryParameter("pkg", ctx.getPackageName())
                .build().toString();
    }

    public void initParams(Context ctx) {
        mUserAgent = WebSettings.getDefaultUserAgent(ctx);
    }

    public String getDeviceUA(Context ctx) {
        return mUserAgent;
    }

    /**
     * Each query name maps to its first value, so a repeated name keeps only that one; a URL with
     * no query gives an empty map.
     */
    public Map<String, Object> getUrlParams(String url) {
        Map<String, Object> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
