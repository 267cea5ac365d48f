package com.weltaria.api.config;

import com.weltaria.common.BaseActivityHelper;

/**
 * Switches of the house ads from the online parameters.
 */
public class ApiConfigManager {
    private static ApiConfigManager sInstance;

    /**
     * Created on the first call; synchronized so that two threads cannot each create an instance.
     */
    public static synchronized ApiConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ApiConfigManager();
        }
        return sInstance;
    }

    /** Whether the offline house ad (platform 521) may show: unless online parameter show_no_net_ad is "0". */
    public boolean canShowNoNetAd() {
        // An unset parameter gives null, which also allows the ad; only exactly "0" blocks it.
        return !"0".equals(BaseActivityHelper.getOnlineConfigParams("show_no_net_ad"));
    }
}
