package com.ads.adapters;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quadatro.DebugLog;

/**
 * The Pangle (TT) SDK shared by the TT adapters: starts it once per app id, counts failed
 * requests and refuses new ones for a while after too many, and holds the first express load of
 * the process back until the caller's delay.
 */
public class TTAdManager {
    private static final String TAG = "TTAdManager ";
    // After this many failed requests, new requests are refused for FAIL_BLOCK_MS.
    private static final int MAX_FAIL_COUNT = 5;
    /**
     * Ten minutes, timed on elapsedRealtime, so the block keeps running through deep sleep and
     * ignores wall-clock changes.
     */
    private static final long FAIL_BLOCK_MS = 10 * 60 * 1000;
    private static TTAdManager instance;

    public interface FirstLoadListener {
        /** No express ad loaded yet in this process: the caller delays its load. */
        void firstLoad();

        /** An express ad has loaded before: the caller loads at once. */
        void onFinish();
    }

    private String initAppId;
    private boolean initSuccess = false;
    private int failCount = 0;
    private long lastFailTime;
    private boolean hasLoadExpressAd = false;

    public static synchronized TTAdManager getInstance() {
        if (instance == null) {
            instance = new TTAdManager();
        }
        return instance;
    }

    /**
     * Each call records one failed request. lastFailTime moves with every failure, so the block
     * window counts from the latest one.
     */
    public synchronized void setFailCount() {
        failCount++;
        lastFailTime = SystemClock.elapsedRealtime();
        DebugLog.LogDByDebug(TAG + "setFailCount : " + failCount);
    }

    /**
     * True only while at least MAX_FAIL_COUNT failures are recorded and the latest is under
     * FAIL_BLOCK_MS old. Example: fifth failure at t, refused until t + 10 min. After that the
     * count starts again from zero.
     */
    public synchronized boolean isFailRequest() {
        if (failCount < MAX_FAIL_COUNT) {
            return false;
        }
        if (SystemClock.elapsedRealtime() - lastFailTime < FAIL_BLOCK_MS) {
            DebugLog.LogDByDebug(TAG + "isFailRequest : " + failCount + " failures");
            return true;
        }
        failCount = 0;
        return false;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * The loader for this app id; the SDK is started first when it has not been for this app id.
     */
    public synchronized TTAdNative createAdNative(Context context, final String appId) {
        // A new app id, or the first call, starts the SDK. The same app id skips init, even while
        // an earlier init is still pending.
        if (!appId.equals(initAppId)) {
            initAppId = appId;
            // Stays false until this app id's init reports success.
            initSuccess = false;
            DebugLog.LogDByDebug(TAG + "init appId : " + appId);
            TTAdSdk.init(context, appId, new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    DebugLog.LogDByDebug(TAG + "init success");
                    initSuccess = true;
                }

                @Override
                public void fail(int code, String msg) {
                    DebugLog.LogDByDebug(TAG + "init fail : " + code + " " + msg);
                    // Clears initAppId so the next call retries init, but only if no newer app id
                    // has replaced it meanwhile.
                    synchronized (TTAdManager.this) {
                        if (appId.equals(initAppId)) {
                            initAppId = null;
                        }
                    }
                }
            });
        }
        // The loader is returned at once, whether or not init has finished.
        return TTAdSdk.createAdNative(context);
    }

    /**
     * Calls back synchronously on the caller's thread while holding this object's lock.
     */
    public synchronized void setFirstLoadExpressAdListener(FirstLoadListener listener) {
        if (hasLoadExpressAd) {
            listener.onFinish();
        } else {
            listener.firstLoad();
        }
    }

    /**
     * Records that an express ad load has taken place in this process.
     */
    public synchronized void setLoadExpressAd(Context context) {
        // Nothing resets this, so it stays true for the rest of the process.
        hasLoadExpressAd = true;
    }
}
