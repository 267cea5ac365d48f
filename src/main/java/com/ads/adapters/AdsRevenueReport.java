/*
 * Tracks ad revenue against an online list of named revenue thresholds and sends statistic events
 * as each threshold is reached, and separately forwards small revenue amounts once they add up to
 * at least 0.01. init parses the "ad_top_revenue" config into a day window and levels, and loads
 * the list of levels already sent. reportAdsReveue converts micros to currency units and adds the
 * amount to a running total for the current window. When the total enters a level, every lower
 * level not yet sent is emitted too. The total, the window start day and the sent list are all
 * kept in SharedPreferences and in fields, and they are reset when a new window begins.
 */
package com.ads.adapters;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.ads.adapters.AdsRevenueReport.AdsRevenueLtvBean.LtvLevel;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.LogUtil;
import com.weltaria.common.utils.PriceFormatter;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.wedobest.common.statistic.StatisticReporter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AdsRevenueReport {
    private static final String TAG = "AdsRevenueReport";
    /**
     * Null until init parses the config successfully; reportAdsReveue skips threshold tracking
     * entirely while this is null.
     */
    private AdsRevenueLtvBean ltvBean;

    //key = SP_ACCUMULATION_REVENUE_NEW_KEY_ 值可变
    private Float accumulatedRevenue;

    //key = SP_ACCUMULATION_TIMESTAMP_DAY_KEY
    private Long accumulatedDay;

    //记录上一次达到的label
    private AdsRevenueLtvBean.LtvLevel lastLabel;

    /**
     * Entries are label plus limit concatenated, for example "L2" and 0.5f give "L20.5". It is
     * created by init only when the config is present, so it is non-null whenever ltvBean is.
     */
    private List<String> uploadedList;

    //用于不够0.01时的累加
    private static final String SP_LOCAL_VALUE = "sp_local_total_new_value";

    /**
     * Must run before reportAdsReveue for threshold events to fire. Example:
     * "7,L3_1.0,L2_0.5,L1_0.1" gives days 7 and levels L3, L2, L1. Any empty or malformed part
     * aborts the whole parse and leaves ltvBean null.
     */
    public void init() {
        String adsRevenuelv = BaseActivityHelper.getOnlineConfigParams("ad_top_revenue");
        String adsLtv = PriceFormatter.format(adsRevenuelv, null);

        if (!TextUtils.isEmpty(adsLtv)) {
            // Loaded before parsing, so the sent list exists even if parsing later fails.
            cacheUploadedListString();

            boolean parseSuccess = true;
            String errorMsg = null;
            //格式: 天数,label_limit,label_limit...
            String[] split = adsLtv.split(",");

            List<LtvLevel> list = new ArrayList<>();

            int days = 0;
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    //获取天数
                    String day = split[0];
                    if (TextUtils.isEmpty(day)) {
                        parseSuccess = false;
                        errorMsg = "Day empty error! ads_ltv == " + adsLtv;
                        break;
                    }
                    try {
                        days = Integer.parseInt(day);
                    } catch (NumberFormatException e) {
                        parseSuccess = false;
                        errorMsg = "Day format error! ads_ltv == " + adsLtv;
                        break;
                    }

                } else {
                    //取label_limit
                    String ltvStr = split[i];
                    if (TextUtils.isEmpty(ltvStr)) {
                        parseSuccess = false;
                        errorMsg = "Limit empty error! ads_ltv == " + adsLtv;
                        break;
                    }
                    //按_拆分label和limit
                    String[] labelAndLimit = ltvStr.split("_");
                    if (labelAndLimit.length != 2) {
                        parseSuccess = false;
                        errorMsg = "Limit format error! ads_ltv == " + adsLtv;
                        break;
                    }

                    String label = labelAndLimit[0];
                    String limit = labelAndLimit[1];

                    //判断字段是否非空
                    if (TextUtils.isEmpty(label) || TextUtils.isEmpty(limit)) {
                        parseSuccess = false;
                        errorMsg = "Limit format error! ads_ltv == " + adsLtv;
                        break;
                    }

                    // The -1 is never stored, because a parse failure breaks out of the loop
                    // first.
                    float parseLimit = -1f;
                    try {
                        parseLimit = Float.parseFloat(limit);
                    } catch (NumberFormatException e) {
                        parseSuccess = false;
                        errorMsg = "Limit format error! ads_ltv == " + adsLtv;
                        break;
                    }

                    LtvLevel ltvLevel = new LtvLevel(label, parseLimit);
                    list.add(ltvLevel);
                }
            }

            if (parseSuccess) {
                ltvBean = new AdsRevenueLtvBean(days, list);
                // The threshold search expects limits in ascending order, so the config must list
                // them from highest to lowest. The example above becomes L1 0.1, L2 0.5, L3 1.0.
                Collections.reverse(ltvBean.getData());
                LogUtil.log(TAG, "Parse ads_ltv success");
            } else {
                LogUtil.log(TAG, errorMsg);
            }

        } else {
            LogUtil.log(TAG, "Not found ads_ltv online params");
        }
    }

    /**
     * valueMicros is divided by one million, so 2500 micros becomes 0.0025. The threshold part and
     * the small-amount part run independently of each other.
     */
    public void reportAdsReveue(float valueMicros, int platId, String adzCode, String adapterClass, int precision) {
        float revenue = valueMicros / 1000000f;
        LogUtil.log(TAG, "reportAdsRevenue valueMicros == " + revenue);
        if (ltvBean != null) {
            List<LtvLevel> ltvLevels = addAccumulationForUploadLevels(revenue);
            if (ltvLevels != null && ltvLevels.size() > 0) {
                for (LtvLevel ltvLevel : ltvLevels) {
                    // With days 7 and label L2, the event name is "ads_revenue_7days_L2".
                    String eventName = "ads_revenue_" + ltvBean.getDays() + "days_" + ltvLevel.getLabel();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("att",true);
                    StatisticUtils.onNewEventOnlyOnce(eventName,map, new int[]{4, 3});
                    LogUtil.log(TAG, "onEventAdsRevenue eventName == " + eventName);
                }
            }
        }

        // Amounts accumulate until the total reaches 0.01, and then the whole total is reported
        // and reset to zero. Example: 0.004 and 0.004 give 0.008, which is saved; a further 0.004
        // gives 0.012, which is reported.
        float localTotalNewValue = SharedPreferencesUtil.getInstance().getFloat(UserApp.curApp(), SP_LOCAL_VALUE, 0f);
        localTotalNewValue += revenue;
        if (localTotalNewValue < 0.01f) {
            SharedPreferencesUtil.getInstance().setFloat(UserApp.curApp(), SP_LOCAL_VALUE, localTotalNewValue);
            LogUtil.log(TAG, "0.01 limit save localTotalValue == " + localTotalNewValue);
        }else{
            LogUtil.log(TAG, "0.01 limit report localTotalValue == " + localTotalNewValue);
            StatisticReporter.report(localTotalNewValue, platId, adzCode, adapterClass, precision);
            SharedPreferencesUtil.getInstance().setFloat(UserApp.curApp(), SP_LOCAL_VALUE, 0f);
        }

    }

    /**
     * Returns the level the new total falls in, or null when that level was already returned or
     * the total is below every remaining limit. Adding 28800000 ms (8 hours) before dividing by a
     * day's milliseconds counts days in UTC+8.
     */
    private LtvLevel addAccumulationForUploadLevel(float revenue) {
        //按UTC+8计算天数
        long day = (System.currentTimeMillis() + 28800000) / 86400000;
        if (day < 0) {
            return null;
        }
        // Defaults to day 0 when nothing is stored, so the first call always lands in the reset
        // branch.
        long accumulationAccumulatedStartDay = getAccumulationAccumulatedStartDay();

        // Must run before the level search, because loading a stored nonzero total also restores
        // lastLabel.
        cacheAccumulationRevenue();

        long offset = day - accumulationAccumulatedStartDay;

        //当前间隔天数小于设定的天数，开始运算
        if (offset < ltvBean.getDays() && offset >= 0) {
            // The amounts are added through their decimal string forms, so the sum matches the
            // decimal sum before it is rounded back to float.
            BigDecimal first = new BigDecimal(Float.toString(accumulatedRevenue));
            BigDecimal second = new BigDecimal(Float.toString(revenue));
            // 精准累加
            float newAccumulation = first.add(second).floatValue();
            setAccumulationRevenue(newAccumulation);
            return getSatisfiedLimitLabel(newAccumulation);
        } else {
            LogUtil.log(TAG, "Reset Accumulation. current limit day is == " + ltvBean.getDays());
            //超出天数，进入一个新的周期
            lastLabel = null;
            setAccumulationAccumulatedStartDay(day);
            setAccumulationRevenue(revenue);
            emptyUploadReportFlag();
            return getSatisfiedLimitLabel(revenue);
        }
    }

    /**
     * Expands the hit level into all levels up to and including it that have not yet been sent,
     * and records them as sent. Example: jumping straight to L2 (index 1) returns L1 and L2,
     * unless one was already sent in this window.
     */
    private List<LtvLevel> addAccumulationForUploadLevels(float revenue) {
        LtvLevel ltvLevel = addAccumulationForUploadLevel(revenue);
        if (ltvLevel != null) {
            List<LtvLevel> result = new ArrayList<>();
            int indexOf = ltvBean.getData().indexOf(ltvLevel);
            for (int i = 0; i <= indexOf; i++) {
                LtvLevel levelNeedSend = ltvBean.getData().get(i);
                String uploadTag = levelNeedSend.label + levelNeedSend.getLimit();
                if (!uploadedList.contains(uploadTag)) {
                    result.add(levelNeedSend);
                    uploadedList.add(uploadTag);
                }
            }

            // Persisted on every hit, even when nothing new was added.
            storeUploadedListString();

            return result;
        } else {
            return null;
        }
    }

    /**
     * Scans forward from the last hit, because within a window the total only grows. Each level
     * covers [its limit, next limit), and the last level covers everything from its limit upward.
     * Example: 0.6 with limits 0.1, 0.5, 1.0 matches index 1.
     */
    private LtvLevel getSatisfiedLimitLabel(float revenue) {
        //缓存一下起始位置
        int cacheIndex = 0;
        if (lastLabel != null) {
            //从上次命中的label开始往下找
            cacheIndex = ltvBean.getData().indexOf(lastLabel);
        }
        for (int i = cacheIndex; i < ltvBean.getData().size(); i++) {
            LtvLevel currentLevel = ltvBean.getData().get(i);
            //判断下一个是否存在
            if (i < ltvBean.getData().size() - 1) {
                LtvLevel nextLevel = ltvBean.getData().get(i + 1);
                //取当前limit和下一个limit中间为当前的limit
                if (revenue >= currentLevel.getLimit() && revenue < nextLevel.getLimit()) {
                    //判断该level是否已经发送过，如果发送过，返回null
                    if (lastLabel == currentLevel) {
                        LogUtil.log(TAG, "Current limit level already uploaded.");
                        return null;
                    }

                    lastLabel = currentLevel;
                    return currentLevel;
                }
            } else {
                //已经是最后一个了，直接判断是否大于当前limit即可
                if (revenue >= currentLevel.getLimit()) {
                    if (lastLabel == currentLevel) {
                        LogUtil.log(TAG, "Current limit level already uploaded.");
                        return null;
                    }
                    lastLabel = currentLevel;
                    return currentLevel;
                }
            }
        }

        return null;
    }

    @Keep
    static class AdsRevenueLtvBean {
        private int days;

        private List<LtvLevel> data;

        public AdsRevenueLtvBean(int days, List<LtvLevel> data) {
            this.days = days;
            this.data = data;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public List<LtvLevel> getData() {
            return data;
        }

        public void setData(List<LtvLevel> data) {
            this.data = data;
        }

        /**
         * Has no equals or hashCode override, so indexOf and == in the search compare instances.
         */
        static class LtvLevel {
            private String label;
            private float limit;

            public LtvLevel(String label, float limit) {
                this.label = label;
                this.limit = limit;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public float getLimit() {
                return limit;
            }

            public void setLimit(float limit) {
                this.limit = limit;
            }
        }
    }

    //当前运算的累加key
    private static final String SP_ACCUMULATION_REVENUE_NEW_KEY_ = "FirebaseRevenueAccumulatedNewKey";
    /**
     * Stores the window start as a UTC+8 day index, not a timestamp.
     */
    private static final String SP_ACCUMULATION_TIMESTAMP_DAY_KEY = "FirebaseRevenueAccumulatedDayKey";
    private static final String SP_ACCUMULATION_UPLOADED_LIST = "FirebaseRevenueUploadedListKey";

    //缓存累加的价值
    private void cacheAccumulationRevenue() {
        if (this.accumulatedRevenue == null) {
            accumulatedRevenue = SharedPreferencesUtil.getInstance().getFloat(UserApp.curApp(), SP_ACCUMULATION_REVENUE_NEW_KEY_, 0f);
            if (accumulatedRevenue != 0f) {
                getSatisfiedLimitLabel(accumulatedRevenue);
            }
        }
    }

    private void setAccumulationRevenue(float revenue) {
        accumulatedRevenue = revenue;
        LogUtil.log(TAG, "Current accumulation revenue is == " + revenue);
        SharedPreferencesUtil.getInstance().setFloat(UserApp.curApp(), SP_ACCUMULATION_REVENUE_NEW_KEY_, revenue);
    }

    /**
     * Reads preferences on each call until a window start has been set in this instance.
     */
    private long getAccumulationAccumulatedStartDay() {
        if (accumulatedDay == null) {
            return SharedPreferencesUtil.getInstance().getLong(UserApp.curApp(), SP_ACCUMULATION_TIMESTAMP_DAY_KEY, 0);
        } else {
            return accumulatedDay;
        }
    }

    private void setAccumulationAccumulatedStartDay(long day) {
        accumulatedDay = day;
        SharedPreferencesUtil.getInstance().setLong(UserApp.curApp(), SP_ACCUMULATION_TIMESTAMP_DAY_KEY, day);
    }

    /**
     * Only builds the list when it is still null; the stored form is entries joined with "=".
     */
    private void cacheUploadedListString() {
        if (uploadedList == null) {
            uploadedList = new ArrayList<>();
            String uploadedListString = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), SP_ACCUMULATION_UPLOADED_LIST, null);
            if (!TextUtils.isEmpty(uploadedListString)) {
                String[] split = uploadedListString.split("=");
                if (split != null && split.length > 0) {
                    uploadedList = new ArrayList<>(Arrays.asList(split));
                }
            }
        }
    }

    //对已上传的label+limit进行字符串拼接，以=分割
    private void storeUploadedListString() {
        // An empty list stores null, so the next load starts from an empty list.
        if (uploadedList != null && uploadedList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < uploadedList.size(); i++) {
                builder.append(uploadedList.get(i));
                if (i != uploadedList.size() - 1) {
                    builder.append("=");
                }
            }
            SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), SP_ACCUMULATION_UPLOADED_LIST, builder.toString());
        } else {
            SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), SP_ACCUMULATION_UPLOADED_LIST, null);
        }
    }

    private void emptyUploadReportFlag() {
        if (uploadedList != null) {
            uploadedList.clear();
            storeUploadedListString();
        }
    }

}
