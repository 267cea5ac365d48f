/*
 * A static bridge with no fields of its own. Each Java method looks up
 * GameNativeCallback.getInstance() on every call and passes its arguments through unchanged,
 * returning the callback's result where the method has one. Because nothing is cached, whichever
 * instance getInstance returns at that moment receives the call. Several Java names differ from
 * the contract method they reach, so a search by name on one side will not always find the other.
 * The native declarations at the end have no Java body and are bound to native code through JNI.
 */
package com.weltaria.game;

import com.weltaria.game.callback.GameNativeCallback;

import java.util.List;
import java.util.Map;

/**
 * The game's static entry points. The Java methods hand each call on to the matching
 * GameCallback method of GameNativeCallback.getInstance(); the native methods are the game's
 * native library, called by GameNativeCallback.
 */
public class UserGameHelper {

    /**
     * Nothing is stored here; every call asks the callback again and returns its int unchanged.
     */
    public static int getGameID() {
        return GameNativeCallback.getInstance().getGameId();
    }

    /**
     * payNum goes through as given, sign included, and the int returned is the callback's. No
     * range or sign check is made on either value here.
     */
    public static int changeUserGold(int payNum) {
        return GameNativeCallback.getInstance().changeUserGold(payNum);
    }

    /**
     * The same pass-through as changeUserGold but with no argument; the total comes only from the
     * callback.
     */
    public static int getTotalUserGold() {
        return GameNativeCallback.getInstance().getTotalUserGold();
    }

    /**
     * Login results carry a code and a user info string. Neither is inspected or null-checked
     * here, so the callback sees exactly what the caller sent.
     */
    public static void loginCallback(int code, String userInfo) {
        GameNativeCallback.getInstance().loginCallback(code, userInfo);
    }

    /**
     * The only login result without a code.
     */
    public static void loginGetUserInfoCallback(String userInfo) {
        GameNativeCallback.getInstance().loginGetUserInfoCallback(userInfo);
    }

    public static void loginAppServerCallback(int code, String userInfo) {
        GameNativeCallback.getInstance().loginAppServerCallback(code, userInfo);
    }

    /**
     * key names the uploaded data and is forwarded as it is.
     */
    public static void loginUploadUserDataCallback(int code, String key) {
        GameNativeCallback.getInstance().loginUploadUserDataCallback(code, key);
    }

    /**
     * Two overloads share this name. This three-argument one reaches loginGetUserDataCallback, and
     * Java picks between the two by argument count.
     */
    public static void loginGetUserDataCallback(int code, String key, String info) {
        GameNativeCallback.getInstance().loginGetUserDataCallback(code, key, info);
    }

    /**
     * The only route to loginGetUserDataWithUserIdCallback; the contract has no four-argument
     * loginGetUserDataCallback.
     */
    public static void loginGetUserDataCallback(int code, String key, String info, String userId) {
        GameNativeCallback.getInstance().loginGetUserDataWithUserIdCallback(code, key, info, userId);
    }

    /**
     * Order results put orderId first and then the payload (json or errorMsg). Nothing here
     * enforces an order between the success, failure and new-order calls.
     */
    public static void platSucceedCallback(String orderId, String json) {
        GameNativeCallback.getInstance().platSucceedCallback(orderId, json);
    }

    public static void payFailedCallback(String orderId, String errorMsg) {
        GameNativeCallback.getInstance().payFailedCallback(orderId, errorMsg);
    }

    /**
     * Only orderId is forwarded to the callback.
     */
    public static void startNewOrderCallback(String orderId) {
        GameNativeCallback.getInstance().startNewOrderCallback(orderId);
    }

    /**
     * The share, comment and video results below map one to one onto contract methods of the same
     * name.
     */
    public static void afterShareApp(int platType) {
        GameNativeCallback.getInstance().afterShareApp(platType);
    }

    public static void afterComment() {
        GameNativeCallback.getInstance().afterComment();
    }

    /**
     * On success the videoFlag value reaches afterVideo, and on failure it reaches
     * afterVideoFailed; these are separate contract methods.
     */
    public static void afterVideo(int videoFlag) {
        GameNativeCallback.getInstance().afterVideo(videoFlag);
    }

    public static void afterVideoFailed(int videoFlag) {
        GameNativeCallback.getInstance().afterVideoFailed(videoFlag);
    }

    /**
     * The Java name ends in Callback, but the contract method is showInterstitialResult. The close
     * event below likewise reaches interstitialClosed.
     */
    public static void showInterstitialResultCallback(int result) {
        GameNativeCallback.getInstance().showInterstitialResult(result);
    }

    public static void showInterstitialCloseCallback() {
        GameNativeCallback.getInstance().interstitialClosed();
    }

    /**
     * status is forwarded unchanged.
     */
    public static void setVideoButtonStatus(int status) {
        GameNativeCallback.getInstance().setVideoButtonStatus(status);
    }

    /**
     * Takes no arguments and returns nothing.
     */
    public static void backKeyBoard() {
        GameNativeCallback.getInstance().backKeyBoard();
    }

    /**
     * One of the few calls with a result: the String the callback returns, null included, goes
     * straight back to the caller. gameFlag stays a short on both sides.
     */
    public static String gameSocket(String gameKey, String gameValue, short gameFlag) {
        return GameNativeCallback.getInstance().gameSocket(gameKey, gameValue, gameFlag);
    }

    /**
     * Reaches trackPayResult. finishDate stays a long throughout, so no narrowing happens here.
     */
    public static void trackPayResultToServer(String orderId, String orderStatus, String msg, long finishDate) {
        GameNativeCallback.getInstance().trackPayResult(orderId, orderStatus, msg, finishDate);
    }

    /**
     * Six arguments in a fixed order that matches the contract method. Swapping two of the String
     * parameters here would still compile but would send values to the wrong parameters.
     */
    public static void trackPlatPayResultToServer(String orderId, String orderStatus, String resMsg, String platOrderId, long finishDate, String receipt) {
        GameNativeCallback.getInstance().trackPlatPayResult(orderId, orderStatus, resMsg, platOrderId, finishDate, receipt);
    }

    /**
     * The Java name starts with get, but the method hands a result to subscriptionResultCallback
     * and returns nothing.
     */
    public static void getSubscriptionResultCallBack(String pProductID, int iStatue, String expiresDate) {
        GameNativeCallback.getInstance().subscriptionResultCallback(pProductID, iStatue, expiresDate);
    }

    /**
     * Returns the callback's boolean unchanged.
     */
    public static boolean isInstallVersion() {
        return GameNativeCallback.getInstance().isInstallVersion();
    }

    /**
     * Image and QR results carry a file path as a String; nothing here checks that the path
     * exists.
     */
    public static void imagePickCallback(String path) {
        GameNativeCallback.getInstance().imagePickCallback(path);
    }

    /**
     * The boolean permission is forwarded unchanged.
     */
    public static void cameraAlbumPermissionCallback(boolean permission) {
        GameNativeCallback.getInstance().cameraAlbumPermissionCallback(permission);
    }

    /**
     * Two ints, result first and requestCode second, in the same order as on the contract.
     */
    public static void showPhotoCameraAuthorizationCallback(int result, int requestCode) {
        GameNativeCallback.getInstance().showPhotoCameraAuthorizationCallback(result, requestCode);
    }

    public static void createQRcodeCallback(String path) {
        GameNativeCallback.getInstance().createQRcodeCallback(path);
    }

    /**
     * Each certification result below forwards a single int code to the contract method of the
     * same name.
     */
    public static void needCertificationCallback(int code) {
        GameNativeCallback.getInstance().needCertificationCallback(code);
    }

    public static void certificationCallback(int code) {
        GameNativeCallback.getInstance().certificationCallback(code);
    }

    public static void checkCertificationedCallback(int code) {
        GameNativeCallback.getInstance().checkCertificationedCallback(code);
    }

    /**
     * result is forwarded to the contract method of the same name.
     */
    public static void requestGameOverBigAdsCallback(int result) {
        GameNativeCallback.getInstance().requestGameOverBigAdsCallback(result);
    }

    /**
     * The list reference is handed on without a copy, so any change the callback makes to it is
     * visible to the caller. The Java name starts with get, but the method reaches
     * fixOrdersByPlatCallback and returns nothing.
     */
    public static void getFixOrdersByPlatCallback(List<Map<String, String>> list) {
        GameNativeCallback.getInstance().fixOrdersByPlatCallback(list);
    }

    /**
     * Handles failed orders the same way, with no copy of the list.
     */
    public static void getFailedOrdersByPlatCallback(List<Map<String, String>> list) {
        GameNativeCallback.getInstance().failedOrdersByPlatCallback(list);
    }

    /**
     * The hongbao calls below share the (code, userInfo) shape and keep their names on the
     * contract.
     */
    public static void hongbaoLoginCallback(int code, String userInfo) {
        GameNativeCallback.getInstance().hongbaoLoginCallback(code, userInfo);
    }

    public static void hongbaoThirdUserLoginCallback(int code, String userInfo) {
        GameNativeCallback.getInstance().hongbaoThirdUserLoginCallback(code, userInfo);
    }

    public static void hongbaoGetUserScoreCallback(int code, String userInfo) {
        GameNativeCallback.getInstance().hongbaoGetUserScoreCallback(code, userInfo);
    }

    public static void hongbaoGetUserRuleCallback(int code, String userInfo) {
        GameNativeCallback.getInstance().hongbaoGetUserRuleCallback(code, userInfo);
    }

    public static void hongbaoExchangeScoreCallback(int code, String userInfo) {
        GameNativeCallback.getInstance().hongbaoExchangeScoreCallback(code, userInfo);
    }

    /**
     * No callback of its own: goes to the contract's string event, as startRestoreStaticCallback
     * goes to its list event.
     */
    public static void OnlineIsoCountryCodeCallback(String onlineIso) {
        GameNativeCallback.getInstance().onStringEvent(onlineIso);
    }

    public static void startRestoreStaticCallback(List<Map<String, String>> list) {
        GameNativeCallback.getInstance().onListEvent(list);
    }

    /**
     * Ranklist results pass a code and a JSON string; the string is not parsed here.
     */
    public static void ranklistAddRankDataCallback(int code, String strJson) {
        GameNativeCallback.getInstance().ranklistAddRankDataCallback(code, strJson);
    }

    public static void ranklistQueryRankCallback(int code, String strJson) {
        GameNativeCallback.getInstance().ranklistQueryRankCallback(code, strJson);
    }

    public static void ranklistQueryUserRankListCallback(int code, String strJson) {
        GameNativeCallback.getInstance().ranklistQueryUserRankListCallback(code, strJson);
    }

    /**
     * The last ranklist result names its second argument data rather than strJson, but forwards it
     * the same way.
     */
    public static void ranklistQueryRankListCallback(int code, String data) {
        GameNativeCallback.getInstance().ranklistQueryRankListCallback(code, data);
    }

    /**
     * The Java name says notify, but the contract method is changeGlViewSize. width and height
     * keep their order.
     */
    public static void notifyScreenSizeChanged(int width, int height) {
        GameNativeCallback.getInstance().changeGlViewSize(width, height);
    }

    /**
     * Returns the callback's int for the launch result unchanged.
     */
    public static int launcherMiniGameCallback(int code, String appId) {
        return GameNativeCallback.getInstance().launcherMiniGameCallback(code, appId);
    }

    /**
     * amount stays an int, and nothing here checks for zero or negative values.
     */
    public static void offerWallAdsRewardCallback(String adId, int amount) {
        GameNativeCallback.getInstance().offerWallAdsRewardCallback(adId, amount);
    }

    public static void closedOfferWallAdsPageCallback(String adId) {
        GameNativeCallback.getInstance().closedOfferWallAdsPageCallback(adId);
    }

    /**
     * The account-cancel calls carry a callbackFlag ahead of code and msg, matching the contract's
     * parameter order.
     */
    public static void getCancelAccountStatusCallback(int callbackFlag, int code, String msg) {
        GameNativeCallback.getInstance().getCancelAccountStatusCallback(callbackFlag, code, msg);
    }

    public static void cancelAccountCallback(int callbackFlag, int code, String msg) {
        GameNativeCallback.getInstance().cancelAccountCallback(callbackFlag, code, msg);
    }

    /**
     * resultCode and userInfo are forwarded unchanged.
     */
    public static void gameServiceGetUserInfoCallback(int resultCode, String userInfo) {
        GameNativeCallback.getInstance().gameServiceGetUserInfoCallback(resultCode, userInfo);
    }

    /**
     * Seven arguments, with longitude before latitude here and on the contract. Keep that order
     * when changing either side.
     */
    public static void locationCallback(int callbackFlag, String countryCode, String province, String city, String regionCode, double longitude, double latitude) {
        GameNativeCallback.getInstance().locationCallback(callbackFlag, countryCode, province, city, regionCode, longitude, latitude);
    }

    /**
     * The same (callbackFlag, code, msg) shape as the account-cancel calls.
     */
    public static void showGDPRInAppCallback(int callbackFlag, int code, String msg) {
        GameNativeCallback.getInstance().showGDPRInAppCallback(callbackFlag, code, msg);
    }

    /**
     * The boolean result is forwarded unchanged.
     */
    public static void setWallpaperForResult(boolean result) {
        GameNativeCallback.getInstance().setWallpaperForResult(result);
    }

    /**
     * code is forwarded unchanged.
     */
    public static void copy2SystemDCIMCallback(int code) {
        GameNativeCallback.getInstance().copy2SystemDCIMCallback(code);
    }

    /**
     * The foreground and background notices carry no arguments, and each reaches the contract
     * method of the same name.
     */
    public static void onAppEnterForeground() {
        GameNativeCallback.getInstance().onAppEnterForeground();
    }

    public static void onAppEnterBackground() {
        GameNativeCallback.getInstance().onAppEnterBackground();
    }

    /**
     * The exchange-code results pass code as a String, not an int, unlike the other results here.
     */
    public static void exchangeCodeVerifyCallback(String code, String msg) {
        GameNativeCallback.getInstance().exchangeCodeVerifyCallback(code, msg);
    }

    public static void exchangeCodeConfirmCallback(String code, String msg) {
        GameNativeCallback.getInstance().exchangeCodeConfirmCallback(code, msg);
    }

    /**
     * The JVM binds each native declaration to native code by class, method name and signature.
     * Renaming the package, the class, a method or its parameter types breaks that binding, and a
     * call then throws UnsatisfiedLinkError. None of these declarations is called from within this
     * class.
     */
    public static native int nativeGetGameID();
    public static native int nativeChangeUserGold(int payNum);
    public static native int nativeGetTotalUserGold();
    public static native void nativeLoginCallback(int code, String userInfo);
    public static native void nativeLoginGetUserInfoCallback(String userInfo);
    public static native void nativeLoginAppServerCallback(int code, String userInfo);
    public static native void nativeLoginUploadUserDataCallback(int code, String key);
    public static native void nativeLoginGetUserDataCallback(int code, String key, String info);
    public static native void nativeLoginGetUserDataWithUserIdCallback(int code, String key, String info, String userId);
    /**
     * Takes a kind and a payload besides orderId, unlike the Java startNewOrderCallback above.
     */
    public static native void nativeStartNewOrderCallback(int kind, String orderId, String payload);
    public static native void nativeAfterShareApp(int platType);
    public static native void nativeAfterComment();
    public static native void nativeAfterVideo(int videoFlag);
    public static native void nativeAfterVideoFailed(int videoFlag);
    public static native void nativeInterstitialResultCallback(int result);
    public static native void nativeInterstitialCloseCallback();
    public static native void nativeSetVideoButtonStatus(int status);
    public static native void nativeBackKeyBoard();
    /**
     * Returns a String, like gameSocket above. gameFlag maps to jshort, a 16-bit signed value on
     * the native side too.
     */
    public static native String nativeGameSocket(String gameKey, String gameValue, short gameFlag);
    public static native void nativeTrackPayResultToServer(String orderId, String orderStatus, String msg, long finishDate);
    public static native void nativeTrackPlatPayResultToServer(String orderId, String orderStatus, String resMsg, String platOrderId, long finishDate, String receipt);
    public static native void nativeGetSubscriptionResultCallBack(String pProductID, int iStatue, String expiresDate);
    public static native boolean nativeIsInstallVersion();
    public static native void nativeImagePickCallback(String path);
    public static native void nativeCameraAlbumPermissionCallback(boolean permission);
    public static native void nativeCreateQRcodeCallback(String path);
    public static native void nativeNeedCertificationCallback(int code);
    public static native void nativeCertificationCallback(int code);
    public static native void nativeCheckCertificationedCallback(int code);
    public static native void nativeRequestGameOverBigAdsCallback(int result);
    /**
     * The lists cross JNI as object references, and the native side reads them through JNI calls.
     */
    public static native void nativeFixOrdersByPlatCallback(List<Map<String, String>> list);
    public static native void nativeFailedOrdersByPlatCallback(List<Map<String, String>> list);
    public static native void nativeHongbaoLoginCallback(int code, String userInfo);
    public static native void nativeHongbaoThirdUserLoginCallback(int code, String userInfo);
    public static native void nativeHongbaoGetUserScoreCallback(int code, String userInfo);
    public static native void nativeHongbaoGetUserRuleCallback(int code, String userInfo);
    public static native void nativeHongbaoExchangeScoreCallback(int code, String userInfo);
    public static native void nativeRanklistAddRankDataCallback(int code, String strJson);
    public static native void nativeRanklistQueryRankCallback(int code, String strJson);
    public static native void nativeRanklistQueryUserRankListCallback(int code, String strJson);
    public static native void nativeRanklistQueryRankListCallback(int code, String data);
    public static native void nativeChangeGlViewSize(int width, int height);
    public static native int nativeLauncherMiniGameCallback(int code, String appId);
    public static native void nativeOfferWallAdsRewardCallback(String adId, int amount);
    public static native void nativeClosedOfferWallAdsPageCallback(String adId);
    public static native void nativeGetCancelAccountStatusCallback(int callbackFlag, int code, String msg);
    public static native void nativeCancelAccountCallback(int callbackFlag, int code, String msg);
    public static native void nativeGameServiceGetUserInfoCallback(int resultCode, String userInfo);
    /**
     * longitude and latitude map to jdouble, which are 64-bit IEEE values.
     */
    public static native void nativeLocationCallback(int callbackFlag, String countryCode, String province, String city, String regionCode, double longitude, double latitude);
    public static native void nativeShowGDPRInAppCallback(int callbackFlag, int code, String msg);
    public static native void nativeSetWallpaperForResult(boolean result);
    public static native void nativeCopy2SystemDCIMCallback(int code);
    public static native void nativeOnAppEnterForeground();
    public static native void nativeOnAppEnterBackground();
    /**
     * Verify and Confirm drop the Callback suffix that the Java methods above use.
     */
    public static native void nativeExchangeCodeVerify(String code, String msg);
    public static native void nativeExchangeCodeConfirm(String code, String msg);
}
