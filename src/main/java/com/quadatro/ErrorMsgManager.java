/*
 * Counts ad load failures reported with code 0 and compares the counts with thresholds from the
 * online parameter admob_request_error_msg_count; the first time any enabled threshold is reached,
 * it resets the ad config request queue once. Every failure goes into the errorCode0 count, and
 * failures whose message matches one of three known texts also go into their own count. init must
 * run first: it builds the Gson used by getErrorMsgJson and loads the thresholds, and without a
 * valid config nothing is counted. reportAdSuccess zeroes the counts until the trigger fires, so
 * thresholds measure failures since the last success.
 */
package com.quadatro;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jh.configmanager.DAUNetConfig;
import com.jh.manager.AdConfigManager;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.PriceFormatter;

import java.util.HashMap;
import java.util.Map;

public class ErrorMsgManager {
    private static final String TAG = "DAU-ErrorMsgManager";
    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile ErrorMsgManager mInstance;

    public static ErrorMsgManager getInstance() {
        if (mInstance == null) {
            synchronized (ErrorMsgManager.class) {
                if (mInstance == null) {
                    mInstance = new ErrorMsgManager();
                }
            }
        }
        return mInstance;
    }

    private static final String key_connect_error = "connect_error";
    private static final String value_connect_error = "Error while connecting to ad server: Unable to resolve host \"googleads.g.doubleclick.net\": No address associated with hostname";

    private static final String key_net_error = "net_error";
    private static final String value_net_error = "net error 网络错误";

    private static final String key_fail_load = "fail_load";
    private static final String value_fail_load = "FailedToLoad = 0";

    /**
     * Unlike the three message keys, this key counts every code-0 failure whatever its message.
     */
    private static final String key_errorCode0 = "errorCode0";

    /**
     * Both maps use the same four keys: errorMsgMap holds the current counts and configErrorMsgMap
     * the thresholds, where a threshold of 0 disables that key.
     */
    public HashMap<String, Integer> errorMsgMap = new HashMap<>();
    public HashMap<String, Integer> configErrorMsgMap = new HashMap<>();

    /**
     * A one-way latch: once set, counting and resetting stop for the rest of the process.
     */
    private boolean hasRequested = false;
    private Gson gson = null;

    public void init() {
        getOnlineParamErrorCount();
    }

    // 在线参数格式: errorCode0,net_error,connect_error,fail_load 的阈值
    private void getOnlineParamErrorCount() {
        gson = new Gson();
        String admob_request_error_msg_count = BaseActivityHelper.getOnlineConfigParams("admob_request_error_msg_count");
        admob_request_error_msg_count = PriceFormatter.toStringOrDefault(admob_request_error_msg_count, "");
        Log.e(TAG, "getOnlineParamErrorCount Str " + admob_request_error_msg_count);
        // The thresholds are cleared before validation, so reloading a missing or malformed value
        // turns tracking off and leaves the old counts in place.
        configErrorMsgMap.clear();
        if (TextUtils.isEmpty(admob_request_error_msg_count)) {
            return;
        }
        String[] configStr = admob_request_error_msg_count.split(",");
        // Exactly four fields are required, in the order errorCode0, net_error, connect_error,
        // fail_load. For example "5,0,3,0" sets errorCode0 to 5 and connect_error to 3 and
        // disables the other two, while "5,3" is rejected and leaves the thresholds empty.
        if (configStr.length != 4) {
            return;
        }
        configErrorMsgMap.put(key_errorCode0, PriceFormatter.toIntOrDefault(configStr[0],0));
        configErrorMsgMap.put(key_net_error, PriceFormatter.toIntOrDefault(configStr[1],0));
        configErrorMsgMap.put(key_connect_error, PriceFormatter.toIntOrDefault(configStr[2],0));
        configErrorMsgMap.put(key_fail_load, PriceFormatter.toIntOrDefault(configStr[3],0));
        Log.e(TAG, "getOnlineParamErrorCount configErrorMsgMap " + configErrorMsgMap);
        // Each valid load restarts all counts from zero.
        errorMsgMap.put(key_errorCode0, 0);
        errorMsgMap.put(key_net_error, 0);
        errorMsgMap.put(key_connect_error, 0);
        errorMsgMap.put(key_fail_load, 0);
    }

    public void reportErrorMsg(ErrorInfo errorInfo) {

        Log.e(TAG, "reportErrorMsg code " + errorInfo.getCode() + " msg " + errorInfo.getMessage());

        if (errorInfo.getCode() != 0) {
            return;
        }

        if (hasRequested) {
            //已触发请求条件，不再继续记录
            Log.e(TAG, "reportErrorMsg 已触发条件，不需要本地累计并再次统计上报 ");
            return;
        }

        //未获取在线配置项，不做记录
        if (configErrorMsgMap.size() == 0) {
            return;
        }

        try {
            // errorCode0 is incremented before the message is matched, so it is always at least
            // the sum of the three message counts.
            if(errorMsgMap.containsKey(key_errorCode0)) {
                errorMsgMap.put(key_errorCode0, errorMsgMap.get(key_errorCode0) + 1);
            } else {
                errorMsgMap.put(key_errorCode0, 1);
            }

            // A String switch matches exactly and is case-sensitive, so unmatched messages count
            // only under errorCode0. A null message throws a NullPointerException here, which the
            // catch logs after errorCode0 has already been incremented.
            switch (errorInfo.getMessage()) {
                case value_net_error:
                    //网络错误
                    if (errorMsgMap.containsKey(key_net_error)) {
                        errorMsgMap.put(key_net_error, errorMsgMap.get(key_net_error) + 1);
                    } else {
                        errorMsgMap.put(key_net_error, 1);
                    }
                    break;
                case value_connect_error:
                    //Unable to resolve host
                    if (errorMsgMap.containsKey(key_connect_error)) {
                        errorMsgMap.put(key_connect_error, errorMsgMap.get(key_connect_error) + 1);
                    } else {
                        errorMsgMap.put(key_connect_error, 1);
                    }
                    break;
                case value_fail_load:
                    //FailedToLoad = 0
                    if (errorMsgMap.containsKey(key_fail_load)) {
                        errorMsgMap.put(key_fail_load, errorMsgMap.get(key_fail_load) + 1);
                    } else {
                        errorMsgMap.put(key_fail_load, 1);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, " reportErrorMsg e : " + e.getMessage());
        }

        Log.e(TAG, " reportErrorMsg errorMsgMap : " + errorMsgMap);

        // The check runs after every counted failure, so the reset happens on the very failure
        // that reaches a threshold.
        boolean shouldRequestAdConfig = shouldRequestAdConfig();
        Log.e(TAG, " shouldRequest " + shouldRequestAdConfig);
        if (!shouldRequestAdConfig) {
            return;
        }

        //hasRequested 置为 true，之后不再重复请求
        hasRequested = true;
        DAUNetConfig dauNetConfig = AdConfigManager.getInstance().getDAUNetConfig();
        if (dauNetConfig != null) {
            dauNetConfig.reSetRequestQueue(UserApp.curApp());
        }
    }

    public void reportAdSuccess() {
        if (hasRequested) {
            //已触发请求条件，不需要清零错误数
            Log.e(TAG, "reportAdSuccess 已触发条件，请求成功不需要清零 ");
            return;
        }

        if (configErrorMsgMap.size() == 0) {
            //未获取在线配置项，不做记录
            return;
        }
        // With thresholds {errorCode0: 5}, four failures followed by a success bring the count
        // back to 0, so five more failures are needed.
        errorMsgMap.put(key_errorCode0, 0);
        errorMsgMap.put(key_net_error, 0);
        errorMsgMap.put(key_connect_error, 0);
        errorMsgMap.put(key_fail_load, 0);
    }

    private boolean shouldRequestAdConfig() {
        if (configErrorMsgMap.size() == 0) {
            //未获取在线配置项
            return false;
        }
        // Any single enabled threshold is enough. With {errorCode0: 5, connect_error: 3}, three
        // connect errors give counts of 3 and 3, and connect_error triggers first. HashMap order
        // does not matter because any match returns true.
        for (Map.Entry<String, Integer> configEntry : configErrorMsgMap.entrySet()) {
            String configKey = configEntry.getKey();
            int configValue = configEntry.getValue();
            boolean condition = true; //条件是否成立
            if (configValue == 0) {
                //配置为0表示关闭，跳过
                continue;
            }
            condition = errorMsgMap.get(configKey) >= configValue;
            if (condition) {
                //触发阈值，发起接口
                return true;
            }
        }
        return false;
    }

    public static class ErrorInfo {
        int code;
        String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public String getErrorMsgJson() {
        // Returns empty until a valid config has filled the counts.
        if (errorMsgMap == null || errorMsgMap.size() <= 0) {
            return "";
        }
        try {
            DebugLog.LogE(" getErrorMsgJson: " + gson.toJson(errorMsgMap));
            return gson.toJson(errorMsgMap);
        } catch (Exception e) {
            DebugLog.LogE(" getErrorMsgJson Exception: " + e);
        }
        return "";
    }
}
