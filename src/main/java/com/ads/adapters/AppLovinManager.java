/*
 * Shares one AppLovin SDK start among all AppLovin adapters through SdkInitOnce, and keeps one
 * interstitial dialog for the current Context. Adapters register a ShowListener per zone id. The
 * dialog's display, hide and click callbacks look up the listener by the shown ad's zone and drop
 * events for zones that have none. A later addShowListener for the same zone replaces the earlier
 * listener.
 */
package com.ads.adapters;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;
import com.quadatro.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the AppLovin SDK once for all AppLovin adapters and owns the one interstitial dialog,
 * whose display and click events go to the ShowListener registered for the ad's zone.
 */
public class AppLovinManager {
    private static final String TAG = "AppLovinManager ";
    private static AppLovinManager instance;

    public interface InitListener extends AdapterBase.InitListener {
    }

    public interface ShowListener {
        void adDisplayed(AppLovinAd appLovinAd);

        void adClicked(AppLovinAd appLovinAd);

        void adHidden(AppLovinAd appLovinAd);
    }

    private final SdkInitOnce sdkInit = new SdkInitOnce();
    /**
     * Keyed by zone id and guarded by this object's lock, since both addShowListener and
     * getShowListener are synchronized.
     */
    private final Map<String, ShowListener> showListeners = new HashMap<>();
    private AppLovinInterstitialAdDialog dialog;
    private Context dialogContext;

    public static synchronized AppLovinManager getInstance() {
        if (instance == null) {
            instance = new AppLovinManager();
        }
        return instance;
    }

    public boolean isInit() {
        return sdkInit.isDone();
    }

    /**
     * The listener hears onInitSucceed once the SDK is up: at once if it already is.
     */
    public void initSDK(Context context, InitListener listener) {
        // Only the first waiter of a start gets true and starts the SDK. Later callers are queued
        // in SdkInitOnce, and if the SDK is already up, await has already called the listener.
        if (!sdkInit.await(listener)) {
            return;
        }
        DebugLog.LogDByDebug(TAG + "initSDK");
        AppLovinSdk.getInstance(context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                DebugLog.LogDByDebug(TAG + "onSdkInitialized");
                // Calls each queued listener outside SdkInitOnce's lock and lets the next start be
                // requested if needed.
                sdkInit.succeed();
            }
        });
    }

    public synchronized void addShowListener(String zoneId, ShowListener listener) {
        showListeners.put(zoneId, listener);
    }

    private synchronized ShowListener getShowListener(AppLovinAd ad) {
        return showListeners.get(ad.getZoneId());
    }

    /**
     * The interstitial dialog, made again when the ads show in another Activity.
     */
    public AppLovinInterstitialAdDialog getDialog(Context context) {
        // The dialog is reused only for the very same Context object, compared by identity. Any
        // other Context builds a new dialog with fresh listeners that replaces the old one.
        if (dialog != null && dialogContext == context) {
            return dialog;
        }
        dialogContext = context;
        // Built with the SDK instance of the given Context, so the dialog belongs to that Context.
        dialog = new AppLovinInterstitialAdDialog(AppLovinSdk.getInstance(context), context);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                ShowListener listener = getShowListener(ad);
                if (listener != null) {
                    listener.adDisplayed(ad);
                }
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                ShowListener listener = getShowListener(ad);
                if (listener != null) {
                    listener.adHidden(ad);
                }
            }
        });
        // Clicks come through a separate listener but reach the same zone-keyed ShowListener as
        // display and hide.
        dialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                ShowListener listener = getShowListener(ad);
                if (listener != null) {
                    listener.adClicked(ad);
                }
            }
        });
        return dialog;
    }
}
