package com.weltaria.route;

import com.weltaria.common.utils.LogUtil;
import com.weltaria.game.UserGameHelper;

import java.util.List;
import java.util.Map;

/**
 * Adapter that forwards every UserGameHelperRoute call to the static methods of UserGameHelper,
 * logging the method name under TAG first. It adds no state of its own, so return values, argument
 * checks and exceptions are whatever UserGameHelper gives.
 */
public class UserGameHelperImp extends UserGameHelperRoute{

    /**
     * Set once by getInstance and never cleared, so the first instance built lives for the life of
     * the class.
     */
    private static UserGameHelperImp mUserGameHelperImp;
    /**
     * Each method logs its own name under this tag before delegating, so the log shows the call
     * was entered even when the delegate then throws.
     */
    private static final String TAG = "UserGameHelperImp";


    /**
     * Lazy singleton without locking: two threads calling this at once before the field is set can
     * each build an instance, and one caller may keep a different object. Since the class holds no
     * state this only wastes an allocation, but any field added later would no longer be shared.
     */
    public static UserGameHelperRoute getInstance() {
        if (mUserGameHelperImp == null) {
            mUserGameHelperImp = new UserGameHelperImp();
        }
        return mUserGameHelperImp;
    }

    @Override
    public int getGameID() {
        LogUtil.log(TAG, "getGameID");
        return UserGameHelper.getGameID();
    }

    @Override
    public synchronized int changeUserGold(int cash) {
        LogUtil.log(TAG, "changeUserGold");
        return UserGameHelper.changeUserGold(cash);
    }

    @Override
    public int getTotalUserGold() {
        LogUtil.log(TAG, "getTotalUserGold");
        return UserGameHelper.getTotalUserGold();
    }

    @Override
    public void afterShareApp(int fixedPoint) {
        LogUtil.log(TAG, "afterShareApp");
        UserGameHelper.afterShareApp(fixedPoint);
    }

    @Override
    public void afterComment() {
        LogUtil.log(TAG, "afterComment");
        UserGameHelper.afterComment();
    }

    @Override
    public void afterVideo(int fixedPoint) {
        LogUtil.log(TAG, "afterVideo");
        UserGameHelper.afterVideo(fixedPoint);
    }

    @Override
    public void afterVideoFailed(int fixedPoint) {
        LogUtil.log(TAG, "afterVideoFailed");
        UserGameHelper.afterVideoFailed(fixedPoint);
    }

    @Override
    public void showInterstitialResultCallback(int payType) {
        LogUtil.log(TAG, "showInterstitialResultCallback");
        UserGameHelper.showInterstitialResultCallback(payType);
    }

    @Override
    public void showInterstitialCloseCallback() {
        LogUtil.log(TAG, "showInterstitialCloseCallback");
        UserGameHelper.showInterstitialCloseCallback();
    }

    @Override
    public void setVideoButtonStatus(int status) {
        LogUtil.log(TAG, "setVideoButtonStatus");
        UserGameHelper.setVideoButtonStatus(status);
    }

    @Override
    public void backKeyBoard() {
        LogUtil.log(TAG, "backKeyBoard");
        UserGameHelper.backKeyBoard();
    }

    /**
     * Passes key, data and rs through unchanged, and returns the delegate's string, which may be
     * null if UserGameHelper returns null.
     */
    @Override
    public String gameSocket(String key, String data, short rs) {
        LogUtil.log(TAG, "gameSocket");
        return UserGameHelper.gameSocket(key, data, rs);
    }

    /**
     * paytype is a long here while trackPlatPayResultToServer takes paytype as a String; each is
     * passed as given.
     */
    @Override
    public void trackPayResultToServer(String server, String role,
                                       String ordersn, long paytype) {
        LogUtil.log(TAG, "trackPayResultToServer");
        UserGameHelper.trackPayResultToServer(server, role, ordersn, paytype);
    }

    @Override
    public void trackPlatPayResultToServer(String server, String product,
                                           String role, String ordersn, long sum, String paytype) {
        LogUtil.log(TAG, "trackPlatPayResultToServer");
        UserGameHelper.trackPlatPayResultToServer(server, product, role, ordersn, sum, paytype);
    }

    @Override
    public void getSubscriptionResultCallBack(String orderinfo, int orderid, String fee) {
        LogUtil.log(TAG, "getSubscriptionResultCallBack");
        UserGameHelper.getSubscriptionResultCallBack(orderinfo, orderid, fee);
    }

    @Override
    public void startNewOrderCallback(String info) {
        LogUtil.log(TAG, "startNewOrderCallback");
        UserGameHelper.startNewOrderCallback(info);
    }

    @Override
    public void loginCallback(int iPlat, String s) {
        LogUtil.log(TAG, "loginCallback");
        UserGameHelper.loginCallback(iPlat, s);
    }

    @Override
    public void loginGetUserInfoCallback(String s) {
        LogUtil.log(TAG, "loginGetUserInfoCallback");
        UserGameHelper.loginGetUserInfoCallback(s);
    }

    @Override
    public boolean isInstallVersion() {
        LogUtil.log(TAG, "isInstallVersion");
        return UserGameHelper.isInstallVersion();
    }

    @Override
    public void imagePickCallback(String s) {
        LogUtil.log(TAG, "imagePickCallback");
        UserGameHelper.imagePickCallback(s);
    }

    @Override
    public void cameraAlbumPermissionCallback(boolean isPermission) {
        LogUtil.log(TAG, "cameraAlbumPermissionCallback");
        UserGameHelper.cameraAlbumPermissionCallback(isPermission);
    }

    @Override
    public void showPhotoCameraAuthorizationCallback(int type, int key) {
        LogUtil.log(TAG, "showPhotoCameraAuthorizationCallback");
        UserGameHelper.showPhotoCameraAuthorizationCallback(type, key);
    }

    @Override
    public void createQRcodeCallback(String info) {
        LogUtil.log(TAG, "createQRcodeCallback");
        UserGameHelper.createQRcodeCallback(info);
    }

    @Override
    public void needCertificationCallback(int key) {
        LogUtil.log(TAG, "needCertificationCallback");
        UserGameHelper.needCertificationCallback(key);
    }

    @Override
    public void certificationCallback(int key) {
        LogUtil.log(TAG, "certificationCallback");
        UserGameHelper.certificationCallback(key);
    }

    @Override
    public void checkCertificationedCallback(int key) {
        LogUtil.log(TAG, "checkCertificationedCallback");
        UserGameHelper.checkCertificationedCallback(key);
    }

    @Override
    public void requestGameOverBigAdsCallback(int key) {
        LogUtil.log(TAG, "requestGameOverBigAdsCallback");
        UserGameHelper.requestGameOverBigAdsCallback(key);
    }

    /**
     * The list is handed over as the same reference, so any change the delegate makes to it or its
     * maps is visible to the caller.
     */
    @Override
    public void getFixOrdersByPlatCallback(List<Map<String, String>> info) {
        LogUtil.log(TAG, "getFixOrdersByPlatCallback");
        UserGameHelper.getFixOrdersByPlatCallback(info);
    }

    /**
     * Same pass-through as getFixOrdersByPlatCallback; the list is neither copied nor checked for
     * null or emptiness here.
     */
    @Override
    public void getFailedOrdersByPlatCallback(List<Map<String, String>> info) {
        LogUtil.log(TAG, "getFailedOrdersByPlatCallback");
        UserGameHelper.getFailedOrdersByPlatCallback(info);
    }

    @Override
    public void hongbaoLoginCallback(int key, String data) {
        LogUtil.log(TAG, "hongbaoLoginCallback");
        UserGameHelper.hongbaoLoginCallback(key, data);
    }

    @Override
    public void hongbaoThirdUserLoginCallback(int key, String data) {
        LogUtil.log(TAG, "hongbaoThirdUserLoginCallback");
        UserGameHelper.hongbaoThirdUserLoginCallback(key, data);
    }

    @Override
    public void hongbaoGetUserScoreCallback(int key, String data) {
        LogUtil.log(TAG, "hongbaoGetUserScoreCallback");
        UserGameHelper.hongbaoGetUserScoreCallback(key, data);
    }

    @Override
    public void hongbaoGetUserRuleCallback(int key, String data) {
        LogUtil.log(TAG, "hongbaoGetUserRuleCallback");
        UserGameHelper.hongbaoGetUserRuleCallback(key, data);
    }

    @Override
    public void hongbaoExchangeScoreCallback(int key, String data) {
        LogUtil.log(TAG, "hongbaoExchangeScoreCallback");
        UserGameHelper.hongbaoExchangeScoreCallback(key, data);
    }

    @Override
    public void loginAppServerCallback(int key, String data) {
        LogUtil.log(TAG, "loginAppServerCallback");
        UserGameHelper.loginAppServerCallback(key, data);
    }

    @Override
    public void loginUploadUserDataCallback(int key, String data) {
        LogUtil.log(TAG, "loginUploadUserDataCallback");
        UserGameHelper.loginUploadUserDataCallback(key, data);
    }

    @Override
    public void loginGetUserDataCallback(int key, String data, String msg) {
        LogUtil.log(TAG, "loginGetUserDataCallback");
        UserGameHelper.loginGetUserDataCallback(key, data, msg);
    }

    /**
     * Overload of the three-argument form that also passes fileExtra; both log the same name, so
     * the log alone cannot tell which overload ran.
     */
    @Override
    public void loginGetUserDataCallback(int key, String data, String msg, String fileExtra) {
        LogUtil.log(TAG, "loginGetUserDataCallback");
        UserGameHelper.loginGetUserDataCallback(key, data, msg, fileExtra);
    }

    @Override
    public void ranklistQueryRankCallback(int key, String data) {
        LogUtil.log(TAG, "ranklistQueryRankCallback");
        UserGameHelper.ranklistQueryRankCallback(key, data);
    }

    @Override
    public void ranklistAddRankDataCallback(int key, String data) {
        LogUtil.log(TAG, "ranklistAddRankDataCallback");
        UserGameHelper.ranklistAddRankDataCallback(key, data);
    }

    @Override
    public void ranklistQueryUserRankListCallback(int key, String data) {
        LogUtil.log(TAG, "ranklistQueryUserRankListCallback");
        UserGameHelper.ranklistQueryUserRankListCallback(key, data);
    }

    @Override
    public void ranklistQueryRankListCallback(int key, String data) {
        LogUtil.log(TAG, "ranklistQueryRankListCallback");
        UserGameHelper.ranklistQueryRankListCallback(key, data);
    }

    @Override
    public void platSucceedCallback(String server, String orderinfo) {
        LogUtil.log(TAG, "platSucceedCallback");
        UserGameHelper.platSucceedCallback(server, orderinfo);
    }

    @Override
    public void payFailedCallback(String server, String orderinfo) {
        LogUtil.log(TAG, "payFailedCallback");
        UserGameHelper.payFailedCallback(server, orderinfo);
    }

    /**
     * The data list goes through unchecked and uncopied, so null or an empty list reaches
     * UserGameHelper as is.
     */
    @Override
    public void startRestoreStaticCallback(List<Map<String, String>> data) {
        LogUtil.log(TAG, "startRestoreStaticCallback");
        UserGameHelper.startRestoreStaticCallback(data);
    }

    @Override
    public void notifyScreenSizeChanged(int w, int h) {
        LogUtil.log(TAG, "notifyScreenSizeChanged");
        UserGameHelper.notifyScreenSizeChanged(w, h);
    }

    /**
     * Returns the delegate's int result unchanged; this wrapper neither reads nor alters
     * resultCode or gamePath.
     */
    @Override
    public int launcherMiniGameCallback(int resultCode, String gamePath) {
        LogUtil.log(TAG, "launcherMiniGameCallback");
        return UserGameHelper.launcherMiniGameCallback(resultCode, gamePath);
    }

    @Override
    public void offerWallAdsRewardCallback(String offerId, int fixedPoint) {
        LogUtil.log(TAG, "offerWallAdsRewardCallback");
        UserGameHelper.offerWallAdsRewardCallback(offerId, fixedPoint);
    }

    @Override
    public void closedOfferWallAdsPageCallback(String source) {
        LogUtil.log(TAG, "closedOfferWallAdsPageCallback");
        UserGameHelper.closedOfferWallAdsPageCallback(source);
    }

    @Override
    public void getCancelAccountStatusCallback(int code, int dialogMsgCode, String msg) {
        LogUtil.log(TAG, "getCancelAccountStatusCallback");
        UserGameHelper.getCancelAccountStatusCallback(code, dialogMsgCode, msg);
    }

    @Override
    public void cancelAccountCallback(int code, int dialogMsgCode, String msg) {
        LogUtil.log(TAG, "cancelAccountCallback");
        UserGameHelper.cancelAccountCallback(code, dialogMsgCode, msg);
    }

    @Override
    public void gameServiceGetUserInfoCallback(int code, String msg) {
        LogUtil.log(TAG, "gameServiceGetUserInfoCallback");
        UserGameHelper.gameServiceGetUserInfoCallback(code, msg);
    }

    /**
     * Coordinates pass through as doubles with no range check, so out-of-range longitude or
     * latitude values reach the delegate unchanged.
     */
    @Override
    public void locationCallback(int code, String country, String describleForCountry, String province, String city, double longitude, double latitude) {
        LogUtil.log(TAG, "locationCallback");
        UserGameHelper.locationCallback(code, country, describleForCountry, province, city, longitude, latitude);
    }

    @Override
    public void showGDPRInAppCallback(int type, int code, String error) {
        LogUtil.log(TAG, "showGDPRInAppCallback");
        UserGameHelper.showGDPRInAppCallback(type, code, error);
    }

    @Override
    public void setWallpaperForResult(boolean data) {
        LogUtil.log(TAG, "setWallpaperForResult");
        UserGameHelper.setWallpaperForResult(data);
    }

    @Override
    public void copy2SystemDCIMCallback(int code) {
        LogUtil.log(TAG, "copy2SystemDCIMCallback");
        UserGameHelper.copy2SystemDCIMCallback(code);
    }

    @Override
    public void onAppEnterForeground() {
        LogUtil.log(TAG, "onAppEnterForeground");
        UserGameHelper.onAppEnterForeground();
    }

    @Override
    public void onAppEnterBackground() {
        LogUtil.log(TAG, "onAppEnterBackground");
        UserGameHelper.onAppEnterBackground();
    }

    /**
     * Upper-case method name kept as is, since it must match both the overridden route method and
     * the UserGameHelper method it calls.
     */
    @Override
    public void OnlineIsoCountryCodeCallback(String onlineIso) {
        LogUtil.log(TAG, "OnlineIsoCountryCodeCallback");
        UserGameHelper.OnlineIsoCountryCodeCallback(onlineIso);
    }

    @Override
    public void exchangeCodeVerifyCallback(String code, String msg) {
        LogUtil.log(TAG, "exchangeCodeVerifyCallback");
        UserGameHelper.exchangeCodeVerifyCallback(code, msg);
    }

    @Override
    public void exchangeCodeConfirmCallback(String code, String msg) {
        LogUtil.log(TAG, "exchangeCodeConfirmCallback");
        UserGameHelper.exchangeCodeConfirmCallback(code, msg);
    }


}
