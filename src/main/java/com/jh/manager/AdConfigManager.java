/*
 * Reads the shipped ad config once and answers which zone, adapter class or request queue the ads
 * code should use. On the first getInstance call, readConfig parses assets/ad_config.json with
 * Gson into AdConfigFile, then merges its typed lists into one zones list in the order banner,
 * inters, splash, native, video. Every lookup scans that list in order and returns the first
 * match, so list order decides which of several matching zones wins. reSetConfig never edits the
 * list in place; it builds a new one and assigns it. The adapter class map and the request queue
 * holder are each built on first use.
 */
package com.jh.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.jh.config.AdConfig;
import com.jh.config.AdConfigBase;
import com.jh.config.AdPlatConfig2;
import com.jh.config.AdPlatListener;
import com.jh.config.BannerConfig;
import com.jh.config.SplashAdConfig;
import com.jh.configmanager.AdTypes;
import com.jh.configmanager.DAUNetConfig;
import com.quadatro.DebugLog;
import com.weltaria.common.UserApp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad config: reads the zones shipped in assets/ad_config.json once, answers the zone of a type
 * and the show gates, and maps each adapter kind to the adapter classes in the build.
 */
public class AdConfigManager {
    private static final String AD_CONFIG_FILE = "ad_config.json";
    private static final String ADAPTER_PACKAGE = "com.ads.adapters.";
    // The adapter classes of each kind, by name; a name not in the build is skipped.
    private static final String[][] ADAPTER_NAMES = {
            {"banner", "AdmobBannerAdapter", "AdmobNativeBannerAdapter", "DbtBannerAdapter"},
            {"inters", "AppLovinInterstitialAdapter", "MintegralInterstitialAdapter",
                    "TTFullScreenVideoInterAdapter", "TTExpressFullScreenVideoInterAdapter", "DbtInterstitialAdapter"},
            {"native", "DbtNativeAdapter"},
            {"splash", "AdmobAppOpenAdapter", "TTSplashAdapter"}
    };

    private static AdConfigManager mInstance;

    public String appId;
    /**
     * AppAds.onGameSceneLoaded sets this to true before it sets up the game-screen zones; no code
     * in this class resets it.
     */
    public boolean isGameFirstSceneLoad = false;

    /**
     * Volatile and always replaced as a whole list, so a lookup iterating it never sees a list
     * that readConfig or reSetConfig is still building.
     */
    private volatile List<AdConfigBase> zones = new ArrayList<>();
    private Map<String, List<Class<?>>> adapterClass;
    private DAUNetConfig dauNetConfig;

    // The shipped file: the app id and the zones of each type.
    private static class AdConfigFile {
        String appId;
        List<BannerConfig> banner;
        List<AdPlatListener> inters;
        List<SplashAdConfig> splash;
        /**
         * "native" is a Java keyword, so this field takes that JSON key through the annotation;
         * any missing key leaves its list null.
         */
        @SerializedName("native")
        List<AdConfig> nativeAd;
        List<AdPlatConfig2> video;
    }

    /**
     * readConfig runs only here, on the first call; if there is no app context then, the instance
     * is still kept and every lookup answers null or false.
     */
    public static synchronized AdConfigManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdConfigManager();
            mInstance.readConfig(UserApp.curApp());
        }
        return mInstance;
    }

    private AdConfigManager() {
    }

    private void readConfig(Context context) {
        if (context == null) {
            DebugLog.LogE("AdConfigManager no context, no ad config");
            return;
        }
        AdConfigFile file = null;
        // Try-with-resources closes the reader on every path; a missing file and malformed JSON
        // are both logged, and an empty file also leaves file null.
        try (Reader reader = new InputStreamReader(context.getAssets().open(AD_CONFIG_FILE), StandardCharsets.UTF_8)) {
            file = new Gson().fromJson(reader, AdConfigFile.class);
        } catch (IOException | JsonParseException e) {
            DebugLog.LogE("AdConfigManager cannot read " + AD_CONFIG_FILE + ": " + e);
        }
        if (file == null) {
            return;
        }
        appId = file.appId;
        // The zones are gathered in a local list and assigned once at the end, for the same reason
        // the zones field is volatile.
        List<AdConfigBase> read = new ArrayList<>();
        addAll(read, file.banner);
        addAll(read, file.inters);
        addAll(read, file.splash);
        addAll(read, file.nativeAd);
        addAll(read, file.video);
        zones = read;
        DebugLog.LogDByDebug("AdConfigManager read " + read.size() + " zones");
    }

    private static void addAll(List<AdConfigBase> to, List<? extends AdConfigBase> from) {
        if (from != null) {
            to.addAll(from);
        }
    }

    /**
     * Replaces each zone with the given zone of the same adzId; a zone of a new adzId is added.
     */
    public void reSetConfig(Map<String, AdConfigBase> configs) {
        // Copy-on-write: for zones [A(adzId 1), B(adzId 2)] and values {B'(2), C(3)} the result is
        // [A, B', C]. The map's keys are ignored; only each value's adzId counts, and only the
        // first zone with that adzId is replaced.
        List<AdConfigBase> updated = new ArrayList<>(zones);
        for (AdConfigBase config : configs.values()) {
            int i = 0;
            while (i < updated.size() && !TextUtils.equals(updated.get(i).adzId, config.adzId)) {
                i++;
            }
            if (i < updated.size()) {
                updated.set(i, config);
            } else {
                updated.add(config);
            }
        }
        zones = updated;
    }

    /**
     * Matches on adzType alone, so for a type with several zones the first in list order is
     * returned.
     */
    public AdConfigBase getConfig(int adType) {
        for (AdConfigBase zone : zones) {
            if (zone.adzType == adType) {
                return zone;
            }
        }
        return null;
    }

    /**
     * The instanceof check keeps a zone whose adzType is 1 but whose class is not AdPlatListener
     * from being cast.
     */
    public AdPlatListener getIntersConfig(int adType, int playinters) {
        for (AdConfigBase zone : zones) {
            if (zone.adzType == adType && zone instanceof AdPlatListener
                    && ((AdPlatListener) zone).playinters == playinters) {
                return (AdPlatListener) zone;
            }
        }
        return null;
    }

    /**
     * The index-th video zone, 0 the first.
     */
    public AdPlatConfig2 getVideoConfig(int adType, int index) {
        for (AdConfigBase zone : zones) {
            // The post-decrement runs only for zones that pass the first two tests: with index 1,
            // the first video zone tests 1 == 0 and leaves index 0, and the second tests 0 == 0
            // and is returned. A negative index never matches.
            if (zone.adzType == adType && zone instanceof AdPlatConfig2 && index-- == 0) {
                return (AdPlatConfig2) zone;
            }
        }
        return null;
    }

    public AdConfigBase getNativeConfig(int adType, String adzCode) {
        for (AdConfigBase zone : zones) {
            if (zone.adzType == adType && TextUtils.equals(zone.adzCode, adzCode)) {
                return zone;
            }
        }
        return null;
    }

    public SplashAdConfig getSplashConfig(int adType, int hot) {
        for (AdConfigBase zone : zones) {
            // hot is 0 for the cold start and 1 for the return to the app.
            if (zone.adzType == adType && zone instanceof SplashAdConfig && ((SplashAdConfig) zone).hotsplash == hot) {
                return (SplashAdConfig) zone;
            }
        }
        return null;
    }

    /**
     * Whether a splash zone is configured (of the given adzCode, any when empty).
     */
    public boolean canShowSplash(String adzCode) {
        for (AdConfigBase zone : zones) {
            if (zone.adzType == AdTypes.ADS_TYPE_SPLASH
                    && (TextUtils.isEmpty(adzCode) || TextUtils.equals(zone.adzCode, adzCode))) {
                return true;
            }
        }
        return false;
    }

    public boolean canShowBanner() {
        return getConfig(AdTypes.ADS_TYPE_BANNER) != null;
    }

    /**
     * The adapter classes of each kind ("banner", "inters", "native", "splash") in the build.
     */
    public synchronized Map<String, List<Class<?>>> getAdapterClass() {
        if (adapterClass == null) {
            adapterClass = new HashMap<>();
            for (String[] kind : ADAPTER_NAMES) {
                // kind[0] is the map key and the rest are simple names, so {"native",
                // "DbtNativeAdapter"} becomes "native" mapped to the class
                // com.ads.adapters.DbtNativeAdapter. A kind with none of its classes found maps to
                // an empty list, not to no entry.
                String[] names = new String[kind.length - 1];
                for (int i = 1; i < kind.length; i++) {
                    names[i - 1] = ADAPTER_PACKAGE + kind[i];
                }
                adapterClass.put(kind[0], findClasses(names));
            }
        }
        return adapterClass;
    }

    /**
     * The classes of the given names that are in the build.
     */
    static List<Class<?>> findClasses(String... names) {
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                // Class.forName also initializes the class it finds, so that class's static
                // initializers run here.
                classes.add(Class.forName(name));
            } catch (ClassNotFoundException e) {
                DebugLog.LogDByDebug("AdConfigManager no adapter " + name);
            }
        }
        return classes;
    }

    /**
     * The config request queue holder; null before the app is created.
     */
    public synchronized DAUNetConfig getDAUNetConfig() {
        // While there is no app, this returns null and tries again on the next call.
        if (dauNetConfig == null && UserApp.curApp() != null) {
            dauNetConfig = new DAUNetConfig(UserApp.curApp());
        }
        return dauNetConfig;
    }
}
