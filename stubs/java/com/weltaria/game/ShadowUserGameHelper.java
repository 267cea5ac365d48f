/*
 * Stand-in for the game's native library (the JNI side of com.weltaria.game.UserGameHelper's
 * native methods). The game is a host program; under Robolectric this shadow takes its place,
 * registered in src/test/resources/robolectric.properties for the tests and the start host.
 * It keeps every call that arrives (name, arguments, thread) and answers the value calls from
 * what it was given: the gold changes it got, the values sent through gameSocket, and the game id
 * and install flag a test gives it with setGame (0 and false otherwise).
 */
package com.weltaria.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(UserGameHelper.class)
public class ShadowUserGameHelper {

    /** One call that reached the game's native side. */
    public static class Call {
        public final String name;
        public final List<Object> args;
        public final Thread thread;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = Arrays.asList(args);
            this.thread = Thread.currentThread();
        }
    }

    private static final List<Call> calls = new ArrayList<>();
    private static final Map<String, String> socketValues = new HashMap<>();
    private static int gold;
    private static int gameId;
    private static boolean installVersion;

    /** A test's game: its id and whether it is the install version. */
    public static synchronized void setGame(int id, boolean isInstallVersion) {
        gameId = id;
        installVersion = isInstallVersion;
    }

    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** Waits up to timeoutMs for a call named name (queued calls arrive on the GL thread). */
    public static synchronized Call await(String name, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (Call call : calls) {
                if (call.name.equals(name)) {
                    return call;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            ShadowUserGameHelper.class.wait(left);
        }
    }

    @Resetter
    public static synchronized void reset() {
        calls.clear();
        socketValues.clear();
        gold = 0;
        gameId = 0;
        installVersion = false;
    }

    private static synchronized void record(String name, Object... args) {
        calls.add(new Call(name, args));
        ShadowUserGameHelper.class.notifyAll();
    }

    @Implementation
    protected static synchronized int nativeGetGameID() {
        record("nativeGetGameID");
        // The id is whatever setGame last gave, or 0 after a reset; it is never read from the
        // game.
        return gameId;
    }

    @Implementation
    protected static synchronized int nativeChangeUserGold(int payNum) {
        record("nativeChangeUserGold", payNum);
        // The gold is only this shadow's running sum from 0 since the last reset, and no gold is
        // read from the game; for example, changes of 50 and then -20 return 50 and then 30.
        gold += payNum;
        return gold;
    }

    @Implementation
    protected static synchronized int nativeGetTotalUserGold() {
        record("nativeGetTotalUserGold");
        return gold;
    }

    @Implementation
    protected static void nativeLoginCallback(int code, String userInfo) {
        // Like the other void callbacks here, this only records the call, and nothing in the game
        // reacts to it.
        record("nativeLoginCallback", code, userInfo);
    }

    @Implementation
    protected static void nativeLoginGetUserInfoCallback(String userInfo) {
        record("nativeLoginGetUserInfoCallback", userInfo);
    }

    @Implementation
    protected static void nativeLoginAppServerCallback(int code, String userInfo) {
        record("nativeLoginAppServerCallback", code, userInfo);
    }

    @Implementation
    protected static void nativeLoginUploadUserDataCallback(int code, String key) {
        record("nativeLoginUploadUserDataCallback", code, key);
    }

    @Implementation
    protected static void nativeLoginGetUserDataCallback(int code, String key, String info) {
        record("nativeLoginGetUserDataCallback", code, key, info);
    }

    @Implementation
    protected static void nativeLoginGetUserDataWithUserIdCallback(int code, String key, String info, String userId) {
        record("nativeLoginGetUserDataWithUserIdCallback", code, key, info, userId);
    }

    @Implementation
    protected static void nativeStartNewOrderCallback(int kind, String orderId, String payload) {
        record("nativeStartNewOrderCallback", kind, orderId, payload);
    }

    @Implementation
    protected static void nativeAfterShareApp(int platType) {
        record("nativeAfterShareApp", platType);
    }

    @Implementation
    protected static void nativeAfterComment() {
        record("nativeAfterComment");
    }

    @Implementation
    protected static void nativeAfterVideo(int videoFlag) {
        record("nativeAfterVideo", videoFlag);
    }

    @Implementation
    protected static void nativeAfterVideoFailed(int videoFlag) {
        record("nativeAfterVideoFailed", videoFlag);
    }

    @Implementation
    protected static void nativeInterstitialResultCallback(int result) {
        record("nativeInterstitialResultCallback", result);
    }

    @Implementation
    protected static void nativeInterstitialCloseCallback() {
        record("nativeInterstitialCloseCallback");
    }

    @Implementation
    protected static void nativeSetVideoButtonStatus(int status) {
        record("nativeSetVideoButtonStatus", status);
    }

    @Implementation
    protected static void nativeBackKeyBoard() {
        record("nativeBackKeyBoard");
    }

    @Implementation
    protected static synchronized String nativeGameSocket(String gameKey, String gameValue, short gameFlag) {
        record("nativeGameSocket", gameKey, gameValue, gameFlag);
        if (gameValue != null && !gameValue.isEmpty()) {
            socketValues.put(gameKey, gameValue);
        }
        String value = socketValues.get(gameKey);
        return value == null ? "" : value;
    }

    @Implementation
    protected static void nativeTrackPayResultToServer(String orderId, String orderStatus, String msg, long finishDate) {
        record("nativeTrackPayResultToServer", orderId, orderStatus, msg, finishDate);
    }

    @Implementation
    protected static void nativeTrackPlatPayResultToServer(String orderId, String orderStatus, String resMsg, String platOrderId, long finishDate, String receipt) {
        record("nativeTrackPlatPayResultToServer", orderId, orderStatus, resMsg, platOrderId, finishDate, receipt);
    }

    @Implementation
    protected static void nativeGetSubscriptionResultCallBack(String pProductID, int iStatue, String expiresDate) {
        record("nativeGetSubscriptionResultCallBack", pProductID, iStatue, expiresDate);
    }

    @Implementation
    protected static synchronized boolean nativeIsInstallVersion() {
        record("nativeIsInstallVersion");
        // Gives the flag from setGame, which is false after a reset.
        return installVersion;
    }

    @Implementation
    protected static void nativeImagePickCallback(String path) {
        record("nativeImagePickCallback", path);
    }

    @Implementation
    protected static void nativeCameraAlbumPermissionCallback(boolean permission) {
        record("nativeCameraAlbumPermissionCallback", permission);
    }

    @Implementation
    protected static void nativeCreateQRcodeCallback(String path) {
        record("nativeCreateQRcodeCallback", path);
    }

    @Implementation
    protected static void nativeNeedCertificationCallback(int code) {
        record("nativeNeedCertificationCallback", code);
    }

    @Implementation
    protected static void nativeCertificationCallback(int code) {
        record("nativeCertificationCallback", code);
    }

    @Implementation
    protected static void nativeCheckCertificationedCallback(int code) {
        record("nativeCheckCertificationedCallback", code);
    }

    @Implementation
    protected static void nativeRequestGameOverBigAdsCallback(int result) {
        record("nativeRequestGameOverBigAdsCallback", result);
    }

    @Implementation
    protected static void nativeFixOrdersByPlatCallback(List<Map<String, String>> list) {
        record("nativeFixOrdersByPlatCallback", list);
    }

    @Implementation
    protected static void nativeFailedOrdersByPlatCallback(List<Map<String, String>> list) {
        record("nativeFailedOrdersByPlatCallback", list);
    }

    @Implementation
    protected static void nativeHongbaoLoginCallback(int code, String userInfo) {
        record("nativeHongbaoLoginCallback", code, userInfo);
    }

    @Implementation
    protected static void nativeHongbaoThirdUserLoginCallback(int code, String userInfo) {
        record("nativeHongbaoThirdUserLoginCallback", code, userInfo);
    }

    @Implementation
    protected static void nativeHongbaoGetUserScoreCallback(int code, String userInfo) {
        record("nativeHongbaoGetUserScoreCallback", code, userInfo);
    }

    @Implementation
    protected static void nativeHongbaoGetUserRuleCallback(int code, String userInfo) {
        record("nativeHongbaoGetUserRuleCallback", code, userInfo);
    }

    @Implementation
    protected static void nativeHongbaoExchangeScoreCallback(int code, String userInfo) {
        record("nativeHongbaoExchangeScoreCallback", code, userInfo);
    }

    @Implementation
    protected static void nativeRanklistAddRankDataCallback(int code, String strJson) {
        record("nativeRanklistAddRankDataCallback", code, strJson);
    }

    @Implementation
    protected static void nativeRanklistQueryRankCallback(int code, String strJson) {
        record("nativeRanklistQueryRankCallback", code, strJson);
    }

    @Implementation
    protected static void nativeRanklistQueryUserRankListCallback(int code, String strJson) {
        record("nativeRanklistQueryUserRankListCallback", code, strJson);
    }

    @Implementation
    protected static void nativeRanklistQueryRankListCallback(int code, String data) {
        record("nativeRanklistQueryRankListCallback", code, data);
    }

    @Implementation
    protected static void nativeChangeGlViewSize(int width, int height) {
        record("nativeChangeGlViewSize", width, height);
    }

    @Implementation
    protected static synchronized int nativeLauncherMiniGameCallback(int code, String appId) {
        record("nativeLauncherMiniGameCallback", code, appId);
        // Echoes the code it was given rather than any result from the game.
        return code;
    }

    @Implementation
    protected static void nativeOfferWallAdsRewardCallback(String adId, int amount) {
        record("nativeOfferWallAdsRewardCallback", adId, amount);
    }

    @Implementation
    protected static void nativeClosedOfferWallAdsPageCallback(String adId) {
        record("nativeClosedOfferWallAdsPageCallback", adId);
    }

    @Implementation
    protected static void nativeGetCancelAccountStatusCallback(int callbackFlag, int code, String msg) {
        record("nativeGetCancelAccountStatusCallback", callbackFlag, code, msg);
    }

    @Implementation
    protected static void nativeCancelAccountCallback(int callbackFlag, int code, String msg) {
        record("nativeCancelAccountCallback", callbackFlag, code, msg);
    }

    @Implementation
    protected static void nativeGameServiceGetUserInfoCallback(int resultCode, String userInfo) {
        record("nativeGameServiceGetUserInfoCallback", resultCode, userInfo);
    }

    @Implementation
    protected static void nativeLocationCallback(int callbackFlag, String countryCode, String province, String city, String regionCode, double longitude, double latitude) {
        record("nativeLocationCallback", callbackFlag, countryCode, province, city, regionCode, longitude, latitude);
    }

    @Implementation
    protected static void nativeShowGDPRInAppCallback(int callbackFlag, int code, String msg) {
        record("nativeShowGDPRInAppCallback", callbackFlag, code, msg);
    }

    @Implementation
    protected static void nativeSetWallpaperForResult(boolean result) {
        record("nativeSetWallpaperForResult", result);
    }

    @Implementation
    protected static void nativeCopy2SystemDCIMCallback(int code) {
        record("nativeCopy2SystemDCIMCallback", code);
    }

    @Implementation
    protected static void nativeOnAppEnterForeground() {
        record("nativeOnAppEnterForeground");
    }

    @Implementation
    protected static void nativeOnAppEnterBackground() {
        record("nativeOnAppEnterBackground");
    }

    @Implementation
    protected static void nativeExchangeCodeVerify(String code, String msg) {
        record("nativeExchangeCodeVerify", code, msg);
    }

    @Implementation
    protected static void nativeExchangeCodeConfirm(String code, String msg) {
        record("nativeExchangeCodeConfirm", code, msg);
    }
}
