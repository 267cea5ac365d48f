/*
 * Routes game-side calls for gold, ads, login, payments, rankings, accounts and device events
 * through one shared instance that is chosen on the first getInstance call. getInstance loads a
 * class by name and calls its static getInstance. The object it returns, which must be a subclass
 * of this class, then serves every later call through overridden methods. If the lookup fails in
 * any way, a plain instance of this class is kept instead. Every other method then only logs that
 * it cannot be invoked and returns a neutral value: 0, an empty string, false, or nothing.
 */
package com.weltaria.route;

import com.weltaria.common.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class UserGameHelperRoute
{
    /**
     * Log tag shared by every stub message, so all fallback calls can be filtered together.
     */
    private static final String TAG = "UserGameHelperRoute";
    /**
     * The chosen instance. It stays null until getInstance first succeeds in assigning it, and
     * nothing here reassigns it afterwards, so the choice between subclass and stub lasts as long
     * as the class stays loaded.
     */
    private static UserGameHelperRoute mUserGameHelperRoute = null;

    /**
     * Returns the cached instance, or on first use tries the reflective lookup below and caches
     * either its result or a fresh stub.
     */
    public static UserGameHelperRoute getInstance(){
        if(mUserGameHelperRoute == null){
            // Use the implementation class when it is bundled, otherwise fall back to these logging stubs
            try {
                // Class.forName throws ClassNotFoundException when the name is not on the
                // classpath; the catch below turns that into the stub fallback. This form also
                // runs the class's static initializers.
                Class userGameHelperClass = Class.forName("com.weltaria.route.UserGameHelperImp");
                // getMethod only finds a public getInstance with no parameters. Because invoke is
                // given null as its target, that method must be static, or the call fails and the
                // stub is used.
                Method method = userGameHelperClass.getMethod("getInstance");
                // Exceptions thrown inside the loaded getInstance arrive wrapped in
                // InvocationTargetException, and a result that is not a UserGameHelperRoute raises
                // ClassCastException; both reach the catch. A null result passes the cast, so this
                // call returns null and the next call repeats the lookup.
                mUserGameHelperRoute = (UserGameHelperRoute) method.invoke(null);
            }
            catch (Exception e){
                // Only Exception subclasses are caught. An Error, such as
                // ExceptionInInitializerError from a failing static initializer in the loaded
                // class, propagates to the caller and no instance is cached.
                mUserGameHelperRoute = new UserGameHelperRoute();
            }
        }
        return mUserGameHelperRoute;
    }

    /**
     * The stub reports game ID 0. Callers get a real ID only when the loaded subclass overrides
     * this method.
     */
    public int getGameID(){
        LogUtil.log(TAG, "Cant invoke getGameID(), class UserGameHelperImp not found.");
        return 0;
    }
    /**
     * synchronized locks on this instance, but the modifier is not inherited: an override is
     * serialized only if it declares synchronized itself. The stub ignores deltaGold and reports
     * 0.
     */
    public synchronized int changeUserGold(int deltaGold){
        LogUtil.log(TAG, "Cant invoke changeUserGold(), class UserGameHelperImp not found.");
        return 0;
    }

    /**
     * No gold state is kept here, so the total stays 0 however often changeUserGold was called.
     */
    public int getTotalUserGold(){
        LogUtil.log(TAG, "Cant invoke getTotalUserGold(), class UserGameHelperImp not found.");
        return 0;
    }

    public void afterShareApp(int platType){
        LogUtil.log(TAG, "Cant invoke afterShareApp(), class UserGameHelperImp not found.");
    }

    public void afterComment() {
        LogUtil.log(TAG, "Cant invoke afterComment(), class UserGameHelperImp not found.");
    }

    public void afterVideo(int videoFlag) {
        LogUtil.log(TAG, "Cant invoke afterVideo(), class UserGameHelperImp not found.");
    }

    public void afterVideoFailed(int videoFlag) {
        LogUtil.log(TAG, "Cant invoke afterVideoFailed(), class UserGameHelperImp not found.");
    }

    public void showInterstitialResultCallback(int result) {
        LogUtil.log(TAG, "Cant invoke showInterstitialResultCallback(), class UserGameHelperImp not found.");
    }

    public void showInterstitialCloseCallback() {
        LogUtil.log(TAG, "Cant invoke showInterstitialCloseCallback(), class UserGameHelperImp not found.");
    }

    public void setVideoButtonStatus(int status) {
        LogUtil.log(TAG, "Cant invoke setVideoButtonStatus(), class UserGameHelperImp not found.");
    }

    public void backKeyBoard() {
        LogUtil.log(TAG, "Cant invoke backKeyBoard(), class UserGameHelperImp not found.");
    }

    /**
     * Returns an empty string rather than null, so a caller that uses the reply directly gets no
     * NullPointerException in the fallback case.
     */
    public String gameSocket(String gameKey, String gameValue, short gameFlag) {
        LogUtil.log(TAG, "Cant invoke gameSocket(), class UserGameHelperImp not found.");
        return "";
    }

    public void trackPayResultToServer(String merchantOrderId, String productId, String currencyAmount, long priceCoins) {
        LogUtil.log(TAG, "Cant invoke trackPayResultToServer(), class UserGameHelperImp not found.");
    }

    public void trackPlatPayResultToServer(String merchantOrderId, String platformOrderId, String clientOrderId, String productId, long priceCoins, String price) {
        LogUtil.log(TAG, "Cant invoke trackPlatPayResultToServer(), class UserGameHelperImp not found.");
    }

    public void getSubscriptionResultCallBack(String productId, int status, String errorInfo) {
        LogUtil.log(TAG, "Cant invoke getSubscriptionResultCallBack(), class UserGameHelperImp not found.");
    }

    public void startNewOrderCallback(String orderMsg) {
        LogUtil.log(TAG, "Cant invoke startNewOrderCallback(), class UserGameHelperImp not found.");
    }

    public void loginCallback(int code, String userInfo) {
        LogUtil.log(TAG, "Cant invoke loginCallback(), class UserGameHelperImp not found.");
    }

    public void loginGetUserInfoCallback(String userInfo) {
        LogUtil.log(TAG, "Cant invoke loginGetUserInfoCallback(), class UserGameHelperImp not found.");
    }

    /**
     * The fallback answers false.
     */
    public boolean isInstallVersion() {
        LogUtil.log(TAG, "Cant invoke isInstallVersion(), class UserGameHelperImp not found.");
        return false;
    }

    public void imagePickCallback(String path){
        LogUtil.log(TAG, "Cant invoke imagePickCallback(), class UserGameHelperImp not found.");
    }

    public void cameraAlbumPermissionCallback(boolean permission) {
        LogUtil.log(TAG, "Cant invoke cameraAlbumPermissionCallback(), class UserGameHelperImp not found.");
    }

    public void showPhotoCameraAuthorizationCallback(int result, int requestCode) {
        LogUtil.log(TAG, "Cant invoke showPhotoCameraAuthorizationCallback(), class UserGameHelperImp not found.");
    }

    public void createQRcodeCallback(String path) {
        LogUtil.log(TAG, "Cant invoke createQRcodeCallback(), class UserGameHelperImp not found.");
    }

    public void needCertificationCallback(int code) {
        LogUtil.log(TAG, "Cant invoke needCertificationCallback(), class UserGameHelperImp not found.");
    }

    public void certificationCallback(int code) {
        LogUtil.log(TAG, "Cant invoke certificationCallback(), class UserGameHelperImp not found.");
    }

    public void checkCertificationedCallback(int code) {
        LogUtil.log(TAG, "Cant invoke checkCertificationedCallback(), class UserGameHelperImp not found.");
    }

    public void requestGameOverBigAdsCallback(int result) {
        LogUtil.log(TAG, "Cant invoke requestGameOverBigAdsCallback(), class UserGameHelperImp not found.");
    }

    /**
     * The order list is never read, so a null or empty list is harmless in the stub; only an
     * override decides how such input is handled.
     */
    public void getFixOrdersByPlatCallback(List<Map<String, String>> data) {
        LogUtil.log(TAG, "Cant invoke getFixOrdersByPlatCallback(), class UserGameHelperImp not found.");
    }

    public void getFailedOrdersByPlatCallback(List<Map<String, String>> data) {
        LogUtil.log(TAG, "Cant invoke getFailedOrdersByPlatCallback(), class UserGameHelperImp not found.");
    }

    public void hongbaoLoginCallback(int code, String userInfo) {
        LogUtil.log(TAG, "Cant invoke hongbaoLoginCallback(), class UserGameHelperImp not found.");
    }

    public void hongbaoThirdUserLoginCallback(int code, String userInfo) {
        LogUtil.log(TAG, "Cant invoke hongbaoThirdUserLoginCallback(), class UserGameHelperImp not found.");
    }

    public void hongbaoGetUserScoreCallback(int code, String userInfo) {
        LogUtil.log(TAG, "Cant invoke hongbaoGetUserScoreCallback(), class UserGameHelperImp not found.");
    }

    public void hongbaoGetUserRuleCallback(int code, String userInfo) {
        LogUtil.log(TAG, "Cant invoke hongbaoGetUserRuleCallback(), class UserGameHelperImp not found.");
    }

    public void hongbaoExchangeScoreCallback(int code, String userInfo) {
        LogUtil.log(TAG, "Cant invoke hongbaoExchangeScoreCallback(), class UserGameHelperImp not found.");
    }

    public void loginAppServerCallback(int code, String userInfo) {
        LogUtil.log(TAG, "Cant invoke loginAppServerCallback(), class UserGameHelperImp not found.");
    }

    public void loginUploadUserDataCallback(int code, String key) {
        LogUtil.log(TAG, "Cant invoke loginUploadUserDataCallback(), class UserGameHelperImp not found.");
    }

    /**
     * There are two overloads with the same name, differing only by the extra userId. An
     * implementation must override each one it needs, or calls to the other still reach this
     * logging stub.
     */
    public void loginGetUserDataCallback(int code, String key, String info) {
        LogUtil.log(TAG, "Cant invoke loginGetUserDataCallback(), class UserGameHelperImp not found.");
    }

    /**
     * Overload that also carries userId. It is overridden separately from the three-argument form.
     */
    public void loginGetUserDataCallback(int code, String key, String info, String userId) {
        LogUtil.log(TAG, "Cant invoke loginGetUserDataCallback(), class UserGameHelperImp not found.");
    }

    public void ranklistQueryRankCallback(int code, String strJson) {
        LogUtil.log(TAG, "Cant invoke ranklistQueryRankCallback(), class UserGameHelperImp not found.");
    }

    public void ranklistAddRankDataCallback(int code, String strJson) {
        LogUtil.log(TAG, "Cant invoke ranklistAddRankDataCallback(), class UserGameHelperImp not found.");
    }

    public void ranklistQueryUserRankListCallback(int code, String strJson) {
        LogUtil.log(TAG, "Cant invoke ranklistQueryUserRankListCallback(), class UserGameHelperImp not found.");
    }

    public void ranklistQueryRankListCallback(int code, String data) {
        LogUtil.log(TAG, "Cant invoke ranklistQueryRankListCallback(), class UserGameHelperImp not found.");
    }

    public void platSucceedCallback(String merchantOrderId, String platformOrderId) {
        LogUtil.log(TAG, "Cant invoke platSucceedCallback(), class UserGameHelperImp not found.");
    }

    public void payFailedCallback(String failed, String msg) {
        LogUtil.log(TAG, "Cant invoke payFailedCallback(), class UserGameHelperImp not found.");
    }

    public void startRestoreStaticCallback(List<Map<String, String>> data) {
        LogUtil.log(TAG, "Cant invoke startRestoreStaticCallback(), class UserGameHelperImp not found.");
    }

    public void notifyScreenSizeChanged(int width, int height) {
        LogUtil.log(TAG, "Cant invoke notifyScreenSizeChanged(), class UserGameHelperImp not found.");
    }

    /**
     * Returns 0 whatever code and appId are passed.
     */
    public int launcherMiniGameCallback(int code, String appId) {
        LogUtil.log(TAG, "Cant invoke launcherMiniGameCallback(), class UserGameHelperImp not found.");
        return 0;
    }

    public void offerWallAdsRewardCallback(String adId, int amount) {
        LogUtil.log(TAG, "Cant invoke offerWallAdsRewardCallback(), class UserGameHelperImp not found.");
    }

    public void closedOfferWallAdsPageCallback(String adId) {
        LogUtil.log(TAG, "Cant invoke closedOfferWallAdsPageCallback(), class UserGameHelperImp not found.");
    }

    public void getCancelAccountStatusCallback(int callbackFlag, int code, String msg) {
        LogUtil.log(TAG, "Cant invoke getCancelAccountStatusCallback(), class UserGameHelperImp not found.");
    }

    public void cancelAccountCallback(int callbackFlag, int code, String msg) {
        LogUtil.log(TAG, "Cant invoke cancelAccountCallback(), class UserGameHelperImp not found.");
    }

    public void gameServiceGetUserInfoCallback(int resultCode, String userInfo) {
        LogUtil.log(TAG, "Cant invoke gameServiceGetUserInfoCallback(), class UserGameHelperImp not found.");
    }

    /**
     * Country, region and coordinate values are all discarded by the stub; nothing is cached for
     * later lookups.
     */
    public void locationCallback(int callbackFlag, String countryCode, String province, String city, String regionCode, double longitude, double latitude) {
        LogUtil.log(TAG, "Cant invoke locationCallback(), class UserGameHelperImp not found.");
    }

    public void showGDPRInAppCallback(int callbackFlag, int code, String msg) {
        LogUtil.log(TAG, "Cant invoke showGDPRInAppCallback(), class UserGameHelperImp not found.");
    }

    public void setWallpaperForResult(boolean result) {
        LogUtil.log(TAG, "Cant invoke setWallpaperForResult(), class UserGameHelperImp not found.");
    }

    public void copy2SystemDCIMCallback(int code) {
        LogUtil.log(TAG, "Cant invoke copy2SystemDCIMCallback(), class UserGameHelperImp not found.");
    }

    public void onAppEnterForeground() {
        LogUtil.log(TAG, "Cant invoke onAppEnterForeground(), class UserGameHelperImp not found.");
    }

    public void onAppEnterBackground() {
        LogUtil.log(TAG, "Cant invoke onAppEnterBackground(), class UserGameHelperImp not found.");
    }

    /**
     * The name begins with a capital letter, and an override must match that exact case to replace
     * this stub.
     */
    public void OnlineIsoCountryCodeCallback(String onlineIso) {
        LogUtil.log(TAG, "Cant invoke OnlineIsoCountryCodeCallback(), class UserGameHelperImp not found.");
    }

    public void exchangeCodeVerifyCallback(String code, String msg) {
        LogUtil.log(TAG, "Cant invoke exchangeCodeVerifyCallback(), class UserGameHelperImp not found.");
    }

    public void exchangeCodeConfirmCallback(String code, String msg) {
        // Both exchange-code callbacks take the code as a String, not the int codes used by most
        // other callbacks here.
        LogUtil.log(TAG, "Cant invoke exchangeCodeConfirmCallback(), class UserGameHelperImp not found.");
    }
}
