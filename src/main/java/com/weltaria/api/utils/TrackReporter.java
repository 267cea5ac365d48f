/*
 * Sends ad tracking pings for one placement. For an event type it takes that type's URL list from
 * a tracking source and appends an internally built tracking URL. For clicks it fills
 * click-coordinate placeholders. It then queues a GET per URL through the shared Volley queue,
 * sending the device User-Agent. URLs under the internal statistics prefix are not requested; in
 * debug builds their event type is written to a local database instead. The canReportClick flag
 * lets a click through only after a show, and at most once per show.
 */
package com.weltaria.api.utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上报类
 */
public class TrackReporter {
    /**
     * 上下文对象
     */
    private Context ctx;
    /**
     * 网络请求队列
     */
    protected VolleySingleton volleySingleton;
    /**
     * URL 获取类
     */
    DensityUtils trackUrlBuilder;
    /**
     * Set by a show and cleared by a request or a reported click; a click is sent only while it is
     * true.
     */
    protected boolean canReportClick = false;

    /**
     * Passed into the internal tracking URL and stored with each debug record.
     */
    private int apiID;
    /**
     * 广告展示位置
     */
    private String positionType;
    /**
     * Builds the URL helper once and initializes it with the context, so later headers and
     * internal URLs reuse those parameters.
     */
    public TrackReporter(Context ctx, VolleySingleton volleySingleton,int apiID,String positionType) {
        this.ctx = ctx;
        this.volleySingleton = volleySingleton;
        this.apiID = apiID;
        this.positionType =positionType;
        trackUrlBuilder = new DensityUtils();
        trackUrlBuilder.initParams(ctx);
    }

    public void doTrack(TrackingSource trackingSource, String trackType) {
        doTrack(trackingSource, trackType, null);
    }

    /**
     * Clicks are only reported once after each show.
     */
    public void doTrack(TrackingSource trackingSource, String trackType, AdClickInfo click) {
        // A null source is ignored.
        if(trackingSource == null) {
            return;
        }
        // Skipping when the context is null (after clear()) or the activity is finishing stops
        // pings from screens that are closing.
        Context context = ctx;
        if (context != null) {
            if (((Activity)context).isFinishing())
                return;
        } else {
            return;
        }

        // Example: the sequence Track_Show, Track_Click, Track_Click reports one click, because
        // the second click finds the flag false and returns. A Track_request between a show and a
        // click also suppresses that click.
        switch (trackType){
            case "Track_Show":
                canReportClick = true;
                break;
            case "Track_request":
                canReportClick = false;
                break;
            case "Track_Click":
                DebugLogger.LogD(positionType,"TrackType.CLICK canReportClick : "+canReportClick);
                if (!canReportClick)
                    return;
                else
                    canReportClick = false;
                break;
            default:
                break;
        }

        // Reached only once the gate allows it; other type strings pass through unchanged.
        doTrack(trackingSource.getTracking(), trackType, click);
    }

    /**
     * Do tracking via a map from tracking type to URL, with corresponding Click info
     *
     * @param click info only get collected when the Tracking_Click is set
     */
    public void doTrack(Map<String, Object> trackings, String trackType, AdClickInfo click) {
        DebugLogger.LogD(positionType,trackType + ":开始上报");
        if (trackings == null) {
            return;
        }
        // If the map has no entry for the type, the list stays empty and nothing is sent, not even
        // the internal URL.
        List<String> urls = new ArrayList<>();
        if (trackings.containsKey(trackType)) {
            // A copy of the stored list gets the extra internal tracking URL, so the map's list
            // stays as it is when the type is reported again.
            urls= new ArrayList<>((List<String>) trackings.get(trackType));
            urls.add(DensityUtils.getDobestTrackURL(ctx,positionType,trackType,apiID));
    }

        if (urls != null && urls.size() > 0) {
            DebugLogger.LogD(positionType,trackType + ":开始上报");
            for (String url : urls) {
                // Only click URLs get coordinate placeholders filled; other types are sent as
                // stored.
                if("Track_Click".equals(trackType)){
                    url=replaceUrl(url,click);
                }
                DebugLogger.LogD(positionType,trackType + ":开始上报:"+url);
                doTrack(url);
            }
        }
    }

    /**
     * Do tracking via a specific URL
     */
    public void doTrack(final String url) {

        // 内部统计地址不发网络请求，只记录数据
        if (!url.startsWith(Base64Decoder.getBase64Decode("==wbk5yajFmc09iclZnclNVawF0ckF0LuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa"))){
            // Both listeners are null, so the response and any error are ignored.
            StringRequest stringRequest = new StringRequest(url,
                    null,
                    null) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // Set User-Agent
                    params.put("User-Agent", trackUrlBuilder.getDeviceUA(ctx));
                    return params;
                }
            };
            volleySingleton.addToRequestQueue(stringRequest);
        }


        // Runs for every URL, but records only internal URLs, and only when debug logging is on.
        trackData(url);
    }

    private void trackData(String url) {
        if (DebugLogger.isDebug && url.startsWith(Base64Decoder.getBase64Decode("==wbk5yajFmc09iclZnclNVawF0ckF0LuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa"))) {
            // The event type is read from the URL's tcktype parameter, not taken from the caller.
            String trackType=(String) trackUrlBuilder.getUrlParams(url).get("tcktype");
            TrackDatabase.getInstance(ctx.getApplicationContext()).insertTrackData(apiID,positionType,trackType);
        }
    }


    /**
     * 替换占位符中的具体数据值
     *
     * @param url       上报URL
     * @param clickInfo 触摸点坐标
     * @return 返回替换后的上报URL
     */
    public static String replaceUrl(String url, AdClickInfo clickInfo) {
        String newUrl = url;
        // Replacement happens only when at least one placeholder is present. Without click info
        // the URL is returned with its placeholders left in.
        if (newUrl.contains("{DBT_DOWN_X}") || newUrl.contains("{DBT_DOWN_Y}") || newUrl.contains("{DBT_UP_X}") || newUrl.contains("{DBT_UP_Y}")
                || newUrl.contains("{DBT_R_DOWN_X}") || newUrl.contains("{DBT_R_DOWN_Y}") || newUrl.contains("{DBT_R_UP_X}") || newUrl.contains("{DBT_R_UP_Y}")) {
            if (clickInfo == null)
                return newUrl;
            // Example: with down_x 12.5, "{DBT_DOWN_X}" becomes "12.5". The R_ variants use
            // integer fields, so a down_r_x of 3 gives "3". replace substitutes every occurrence.
            if (newUrl.contains("{DBT_DOWN_X}"))
                newUrl = newUrl.replace("{DBT_DOWN_X}", Float.toString(clickInfo.down_x));
            if (newUrl.contains("{DBT_DOWN_Y}"))
                newUrl = newUrl.replace("{DBT_DOWN_Y}", Float.toString(clickInfo.down_y));
            if (newUrl.contains("{DBT_UP_X}"))
                newUrl = newUrl.replace("{DBT_UP_X}", Float.toString(clickInfo.up_x));
            if (newUrl.contains("{DBT_UP_Y}"))
                newUrl = newUrl.replace("{DBT_UP_Y}", Float.toString(clickInfo.up_y));
            if (newUrl.contains("{DBT_R_DOWN_X}"))
                newUrl = newUrl.replace("{DBT_R_DOWN_X}", Integer.toString(clickInfo.down_r_x));
            if (newUrl.contains("{DBT_R_DOWN_Y}"))
                newUrl = newUrl.replace("{DBT_R_DOWN_Y}", Integer.toString(clickInfo.down_r_y));
            if (newUrl.contains("{DBT_R_UP_X}"))
                newUrl = newUrl.replace("{DBT_R_UP_X}", Integer.toString(clickInfo.up_r_x));
            if (newUrl.contains("{DBT_R_UP_Y}"))
                newUrl = newUrl.replace("{DBT_R_UP_Y}", Integer.toString(clickInfo.up_r_y));
        }
        return newUrl;
    }

    /**
     * 替换URL里面{DBT_PLAY_SEC}为具体的播放时长
     *
     * @param url      事件 URL
     * @param playTime 播放时长
     * @return 返回具体数值的 URL
     */
    public static String replaceUrl(String url, int playTime) {
        String newUrl = url;
        // A playTime of -1 leaves the placeholder in place; any other value, including 0, is
        // written as a plain integer.
        if (newUrl.contains("{DBT_PLAY_SEC}") && playTime != -1)
            newUrl = newUrl.replace("{DBT_PLAY_SEC}", Integer.toString(playTime));
        return newUrl;
    }

    public void clear() {
        // Afterwards, doTrack with a tracking source returns early because the context is null.
        ctx = null;
    }
}
