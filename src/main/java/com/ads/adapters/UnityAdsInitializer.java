/*
 * Wraps Unity Ads SDK initialization behind a lazily created singleton. initialize rejects an
 * empty game id, a missing or finishing activity, an empty game or placement id, an unsupported
 * device and API levels below Android 7.0. It returns true at once if the SDK is already
 * initialized, and otherwise starts an asynchronous init whose outcome is only logged. getJhType
 * reads an ad zone's union type from AdConfigManager.
 */
package com.ads.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.jh.manager.AdConfigManager;
import com.quadatro.DebugLog;
import com.weltaria.common.utils.LogUtil;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsInitializer {
    private static final String TAG = UnityAdsInitializer.class.getSimpleName() + " ";

    private static boolean isAddListener = false;
    private static UnityAdsInitializer instance = null;

    public static UnityAdsInitializer getInstance() {
        if (instance == null) {
            instance = new UnityAdsInitializer();
        }
        return instance;
    }

    /**
     * Private constructor to prevent direct instantiation.
     */
    private UnityAdsInitializer() {
    }

    /**
     * Initializes the Unity Ads SDK.
     *
     * @param activity An Activity which is required for Unity Ads initialization.
     * @param gameId   A Game ID used to initialize Unity Ads.
     */
    public boolean initialize(Activity activity, String gameId, String placementId) {
        if (TextUtils.isEmpty(gameId)) {
            return false;
        }
        if (activity == null || activity.isFinishing()) {
            log("初始化失败");
            return false;
        }

        // Build.VERSION_CODES.N is API 24, so devices below Android 7.0 are rejected even when
        // Unity Ads reports support.
        if (!isValidIds(gameId, placementId) || !UnityAds.isSupported() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            log("初始化失败");
            return false;
        }
        if (UnityAds.isInitialized()) {
            log("初始化成功");
            return true;
        }

        // The call returns before init completes, and true is returned regardless; success or
        // failure is only logged by this listener, so callers cannot learn the outcome from the
        // return value.
        UnityAds.initialize(activity, gameId, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                log("onInitializationComplete" + gameId);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                log("onInitializationFailed" + unityAdsInitializationError + " - " + message);
            }
        });

        log("initialize placementId :" + placementId);
        log("initialize gameId :" + gameId);

        return true;
    }

    /**
     * Logs which id is missing and returns false; for example, an empty placement id alone yields
     * "Placement ID cannot be empty.". With both ids present, it logs the placement id and returns
     * true.
     */
    private static boolean isValidIds(String gameId, String placementId) {
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(placementId)) {
            StringBuilder idType = new StringBuilder();
            if (TextUtils.isEmpty(gameId) && TextUtils.isEmpty(placementId)) {
                idType.append("Game ID and Placement ID");
            } else if (TextUtils.isEmpty(gameId)) {
                idType.append("Game ID");
            } else {
                idType.append("Placement ID");
            }

            LogUtil.log(idType.toString() + " cannot be empty.");

            return false;
        }
        LogUtil.log("Unity isValidIds:" + placementId);
        return true;
    }

    /**
     * Reads adzUnionType from the config that AdConfigManager holds for the given zone id.
     */
    public int getJhType(int adzId) {
        return AdConfigManager.getInstance().getConfig(adzId).adzUnionType;
    }

    private void log(String msg) {
        DebugLog.LogDByDebug(TAG + msg);
    }

}
