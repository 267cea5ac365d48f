package com.ads.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.google.ads.consent.GDPRHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.weltaria.ad.AdsContantReader;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

/**
 * Helpers shared by the AdMob adapters and the AdMob manager: the OS check, the ad request, and
 * the revenue of each paid impression handed to the revenue milestones.
 */
public class AdapterUtils {
    /**
     * The mediation adapter class name of ads AdMob served itself.
     */
    public static final String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    private static AdapterUtils mInstance;
    private AdsRevenueReport mRevenueReport;

    /**
     * Synchronized so two threads racing on the first call build one instance.
     */
    public static synchronized AdapterUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AdapterUtils();
        }
        return mInstance;
    }

    private AdapterUtils() {
    }

    /**
     * AdMob is not requested below Android 6.
     */
    public boolean isUnderAndroid6() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * npa=1 when personal ads are not allowed; in test mode this device is registered as a test
     * device for every later request.
     */
    public AdRequest getRequest(Context context) {
        Bundle extras = new Bundle();
        // The extras bundle is always attached; it stays empty when personal ads are allowed.
        if (!GDPRHelper.getInstance().isAllowShowPersonalAds(context)) {
            extras.putString("npa", "1");
        }
        if (AdsContantReader.getAdsContantValueBool("GoogleAdsTestMode", false)) {
            // The test-device id is the upper-case MD5 hex of ANDROID_ID, always 32 characters.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder()
                    .setTestDeviceIds(Collections.singletonList(md5(androidId).toUpperCase()))
                    .build();
            MobileAds.setRequestConfiguration(configuration);
        }
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    /**
     * One paid impression: micros of the currency, the platform, zone code, serving adapter class
     * and precision type.
     */
    public synchronized void reportAppPurchase(long valueMicros, int platId, String adzCode, String adapterClass, int precision) {
        // The revenue reporter is built and initialised on the first paid impression. The method
        // is synchronized, so it is made only once.
        if (mRevenueReport == null) {
            mRevenueReport = new AdsRevenueReport();
            mRevenueReport.init();
        }
        mRevenueReport.reportAdsReveue(valueMicros, platId, adzCode, adapterClass, precision);
    }

    private static String md5(String text) {
        try {
            // String.valueOf turns a null id into the text "null" rather than throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes());
            // %032x keeps leading zeros that BigInteger drops: a digest starting with byte 0x0f
            // would otherwise give 31 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must supply MD5, so this branch is not expected to run.
            return "";
        }
    }
}
