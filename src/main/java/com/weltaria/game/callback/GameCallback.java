/*
 * An abstract contract with one concrete helper, log; a subclass must implement every abstract
 * method before it can be instantiated. UserGameHelper reaches each abstract method from one
 * static method and passes its arguments straight through, so the parameter order here must match
 * the order there. Six methods return a value: getGameId, changeUserGold, getTotalUserGold,
 * gameSocket, isInstallVersion and launcherMiniGameCallback. The rest are void notifications. The
 * class holds no state beyond its log tag.
 */
package com.weltaria.game.callback;

import com.weltaria.common.utils.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * The "SDK -> game" callback contract: what the SDK and library code tell the game.
 * GameNativeCallback is its implementation that hands each call to the game's native code.
 */
public abstract class GameCallback {
    /**
     * A fixed tag, so every subclass logs under the same tag unless it overrides log.
     */
    private static final String TAG = "GameCallback";

    /**
     * Writes at debug level through LogUtil.log(tag, msg). It is public and not final, so a
     * subclass may override it.
     */
    public void log(String msg) {
        LogUtil.log(TAG, msg);
    }

    /**
     * The first three methods return ints to the caller, so an implementation must return a value
     * even when it has nothing to report.
     */
    public abstract int getGameId();
    public abstract int changeUserGold(int payNum);
    public abstract int getTotalUserGold();
    /**
     * Login results put the code first and then the info string; loginGetUserInfoCallback alone
     * has no code.
     */
    public abstract void loginCallback(int code, String userInfo);
    public abstract void loginGetUserInfoCallback(String userInfo);
    public abstract void loginAppServerCallback(int code, String userInfo);
    public abstract void loginUploadUserDataCallback(int code, String key);
    public abstract void loginGetUserDataCallback(int code, String key, String info);
    /**
     * Separate from the three-argument form above; UserGameHelper's four-argument overload is its
     * only caller.
     */
    public abstract void loginGetUserDataWithUserIdCallback(int code, String key, String info, String userId);
    /**
     * Order results are keyed by orderId, which is passed first.
     */
    public abstract void platSucceedCallback(String orderId, String json);
    public abstract void payFailedCallback(String orderId, String errorMsg);
    public abstract void startNewOrderCallback(String orderId);
    public abstract void afterShareApp(int platType);
    public abstract void afterComment();
    public abstract void afterVideo(int videoFlag);
    public abstract void afterVideoFailed(int videoFlag);
    /**
     * Named without the Callback suffix that the Java side uses. The same holds for
     * interstitialClosed, trackPayResult and changeGlViewSize.
     */
    public abstract void showInterstitialResult(int result);
    public abstract void interstitialClosed();
    public abstract void setVideoButtonStatus(int status);
    public abstract void backKeyBoard();
    /**
     * Its String result goes back unchanged through UserGameHelper.gameSocket.
     */
    public abstract String gameSocket(String gameKey, String gameValue, short gameFlag);
    public abstract void trackPayResult(String orderId, String orderStatus, String msg, long finishDate);
    public abstract void trackPlatPayResult(String orderId, String orderStatus, String resMsg, String platOrderId, long finishDate, String receipt);
    public abstract void subscriptionResultCallback(String pProductID, int iStatue, String expiresDate);
    /**
     * UserGameHelper.isInstallVersion returns this boolean as it is.
     */
    public abstract boolean isInstallVersion();
    public abstract void imagePickCallback(String path);
    public abstract void cameraAlbumPermissionCallback(boolean permission);
    public abstract void showPhotoCameraAuthorizationCallback(int result, int requestCode);
    public abstract void createQRcodeCallback(String path);
    public abstract void needCertificationCallback(int code);
    public abstract void certificationCallback(int code);
    public abstract void checkCertificationedCallback(int code);
    public abstract void requestGameOverBigAdsCallback(int result);
    /**
     * Receives the caller's own list; UserGameHelper makes no copy before handing it on.
     */
    public abstract void fixOrdersByPlatCallback(List<Map<String, String>> list);
    public abstract void failedOrdersByPlatCallback(List<Map<String, String>> list);
    public abstract void hongbaoLoginCallback(int code, String userInfo);
    public abstract void hongbaoThirdUserLoginCallback(int code, String userInfo);
    public abstract void hongbaoGetUserScoreCallback(int code, String userInfo);
    public abstract void hongbaoGetUserRuleCallback(int code, String userInfo);
    public abstract void hongbaoExchangeScoreCallback(int code, String userInfo);
    /**
     * Generic events: OnlineIsoCountryCodeCallback reaches onStringEvent and
     * startRestoreStaticCallback reaches onListEvent. An implementation therefore sees only the
     * value, not which Java method sent it.
     */
    public abstract void onStringEvent(String s);
    public abstract void onListEvent(List<Map<String, String>> list);
    public abstract void ranklistAddRankDataCallback(int code, String strJson);
    public abstract void ranklistQueryRankCallback(int code, String strJson);
    public abstract void ranklistQueryUserRankListCallback(int code, String strJson);
    public abstract void ranklistQueryRankListCallback(int code, String data);
    public abstract void changeGlViewSize(int width, int height);
    /**
     * The only int-returning method after getTotalUserGold; its value flows back through
     * UserGameHelper.launcherMiniGameCallback.
     */
    public abstract int launcherMiniGameCallback(int code, String appId);
    public abstract void offerWallAdsRewardCallback(String adId, int amount);
    public abstract void closedOfferWallAdsPageCallback(String adId);
    public abstract void getCancelAccountStatusCallback(int callbackFlag, int code, String msg);
    public abstract void cancelAccountCallback(int callbackFlag, int code, String msg);
    public abstract void gameServiceGetUserInfoCallback(int resultCode, String userInfo);
    /**
     * The parameter order, with longitude before latitude, matches
     * UserGameHelper.locationCallback.
     */
    public abstract void locationCallback(int callbackFlag, String countryCode, String province, String city, String regionCode, double longitude, double latitude);
    public abstract void showGDPRInAppCallback(int callbackFlag, int code, String msg);
    public abstract void setWallpaperForResult(boolean result);
    public abstract void copy2SystemDCIMCallback(int code);
    /**
     * No-argument lifecycle notices, called from UserGameHelper.onAppEnterForeground and
     * onAppEnterBackground.
     */
    public abstract void onAppEnterForeground();
    public abstract void onAppEnterBackground();
    /**
     * code here is a String, not an int as in most other results.
     */
    public abstract void exchangeCodeVerifyCallback(String code, String msg);
    public abstract void exchangeCodeConfirmCallback(String code, String msg);
}
