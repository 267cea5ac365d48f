/*
 * Routes calls made through the UserGameHelperRoute type to the static methods of UserGameHelper,
 * with one override per operation. Each override first passes TAG and its own method name to
 * LogUtil.log. It then forwards its arguments unchanged and returns the delegate's result where
 * there is one. The single instance comes from getInstance, which creates it on first use and
 * keeps it in a static field; the class holds no other mutable state. Only changeUserGold is
 * synchronized, so the other wrappers add no locking and rely on whatever UserGameHelper does.
 */
package com.weltaria.route;

import com.weltaria.common.utils.LogUtil;
import com.weltaria.game.UserGameHelper;

import java.util.List;
import java.util.Map;

/**
 * Extends UserGameHelperRoute so callers can hold the route type while each override here ends in
 * UserGameHelper. The overrides share no helper and each calls UserGameHelper directly, so
 * changing the delegate means editing every one of them.
 */
public class UserGameHelperImp extends UserGameHelperRoute{

    /**
     * Holds the instance built lazily by getInstance; it stays null until the first call and no
     * code in this class resets it.
     */
    private static UserGameHelperImp mUserGameHelperImp;
    /**
     * Label given to every LogUtil.log call in this class, so all its entries share one tag and
     * differ only by the method name passed with it.
     */
    private static final String TAG = "UserGameHelperImp";


    /**
     * Returns the route type rather than UserGameHelperImp, so callers see only the
     * UserGameHelperRoute contract. The first call builds the instance, and later calls return
     * that same object.
     */
    public static UserGameHelperRoute getInstance() {
        // Null means no instance has been built yet; after the assignment below, the field stays
        // non-null.
        if (mUserGameHelperImp == null) {
            mUserGameHelperImp = new UserGameHelperImp();
        }
        return mUserGameHelperImp;
    }

    @Override
    public int getGameID() {
        // Logging comes before the delegate call in every override, so an entry is written even if
        // UserGameHelper then throws.
        LogUtil.log(TAG, "getGameID");
        // Nothing is cached here, so each call asks the delegate again for the id.
        return UserGameHelper.getGameID();
    }

    /**
     * The only synchronized method in the class. It locks this instance, so two gold changes
     * through the same instance run one after the other, while getTotalUserGold takes no lock here
     * and can overlap them.
     */
    @Override
    public synchronized int changeUserGold(int cash) {
        LogUtil.log(TAG, "changeUserGold");
        // cash is passed as given, whether positive or negative, and the returned int comes from
        // the delegate rather than being computed here.
        return UserGameHelper.changeUserGold(cash);
    }

    @Override
    public int getTotalUserGold() {
        LogUtil.log(TAG, "getTotalUserGold");
        // The total is read straight from the delegate each time; this class keeps no running
        // balance alongside changeUserGold.
        return UserGameHelper.getTotalUserGold();
    }

    @Override
    public void afterShareApp(int platType) {
        LogUtil.log(TAG, "afterShareApp");
        // platType is forwarded without a range check; any meaning its values have lies in
        // UserGameHelper.
        UserGameHelper.afterShareApp(platType);
    }

    @Override
    public void afterComment() {
        LogUtil.log(TAG, "afterComment");
        UserGameHelper.afterComment();
    }

    @Override
    public void afterVideo(int videoFlag) {
        LogUtil.log(TAG, "afterVideo");
        // videoFlag passes through as is, and afterVideoFailed below forwards the same kind of
        // flag to a separate delegate method, so success and failure reach UserGameHelper by
        // different calls.
        UserGameHelper.afterVideo(videoFlag);
    }

    @Override
    public void afterVideoFailed(int videoFlag) {
        LogUtil.log(TAG, "afterVideoFailed");
        UserGameHelper.afterVideoFailed(videoFlag);
    }

    @Override
    public void showInterstitialResultCallback(int result) {
        LogUtil.log(TAG, "showInterstitialResultCallback");
        // result reaches the delegate unchanged, with no check made here.
        UserGameHelper.showInterstitialResultCallback(result);
    }

    @Override
    public void showInterstitialCloseCallback() {
        LogUtil.log(TAG, "showInterstitialCloseCallback");
        // Takes no arguments, so the delegate learns only that the close happened.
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
     * Passes gameKey, gameValue and gameFlag through unchanged, and returns the delegate's string,
     * which may be null if UserGameHelper returns null.
     */
    @Override
    public String gameSocket(String gameKey, String gameValue, short gameFlag) {
        LogUtil.log(TAG, "gameSocket");
        return UserGameHelper.gameSocket(gameKey, gameValue, gameFlag);
    }

    /**
     * paytype is a long here, while trackPlatPayResultToServer takes its paytype as a String; each
     * is forwarded in its own type.
     */
    @Override
    public void trackPayResultToServer(String server, String role,
                                       String ordersn, long paytype) {
        LogUtil.log(TAG, "trackPayResultToServer");
        UserGameHelper.trackPayResultToServer(server, role, ordersn, paytype);
    }

    /**
     * Differs from trackPayResultToServer by also forwarding product and sum, and it keeps the
     * arguments in exactly the order received.
     */
    @Override
    public void trackPlatPayResultToServer(String server, String product,
                                           String role, String ordersn, long sum, String paytype) {
        LogUtil.log(TAG, "trackPlatPayResultToServer");
        UserGameHelper.trackPlatPayResultToServer(server, product, role, ordersn, sum, paytype);
    }

    /**
     * orderid arrives as an int and fee as a String, and both go to the delegate unchanged.
     */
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
    public void loginCallback(int code, String userInfo) {
        // code and userInfo are forwarded as a pair; userInfo is not parsed or checked in this
        // wrapper.
        LogUtil.log(TAG, "loginCallback");
        UserGameHelper.loginCallback(code, userInfo);
    }

    @Override
    public void loginGetUserInfoCallback(String userInfo) {
        LogUtil.log(TAG, "loginGetUserInfoCallback");
        UserGameHelper.loginGetUserInfoCallback(userInfo);
    }

    /**
     * Returns the delegate's boolean as is, with no default applied here.
     */
    @Override
    public boolean isInstallVersion() {
        LogUtil.log(TAG, "isInstallVersion");
        return UserGameHelper.isInstallVersion();
    }

    @Override
    public void imagePickCallback(String path) {
        LogUtil.log(TAG, "imagePickCallback");
        UserGameHelper.imagePickCallback(path);
    }

    @Override
    public void cameraAlbumPermissionCallback(boolean permission) {
        LogUtil.log(TAG, "cameraAlbumPermissionCallback");
        UserGameHelper.cameraAlbumPermissionCallback(permission);
    }

    /**
     * result and requestCode keep their argument order when forwarded, so swapping them at the
     * call site would reach the delegate swapped.
     */
    @Override
    public void showPhotoCameraAuthorizationCallback(int result, int requestCode) {
        LogUtil.log(TAG, "showPhotoCameraAuthorizationCallback");
        UserGameHelper.showPhotoCameraAuthorizationCallback(result, requestCode);
    }

    @Override
    public void createQRcodeCallback(String path) {
        LogUtil.log(TAG, "createQRcodeCallback");
        UserGameHelper.createQRcodeCallback(path);
    }

    @Override
    public void needCertificationCallback(int code) {
        LogUtil.log(TAG, "needCertificationCallback");
        UserGameHelper.needCertificationCallback(code);
    }

    @Override
    public void certificationCallback(int code) {
        LogUtil.log(TAG, "certificationCallback");
        UserGameHelper.certificationCallback(code);
    }

    @Override
    public void checkCertificationedCallback(int code) {
        LogUtil.log(TAG, "checkCertificationedCallback");
        UserGameHelper.checkCertificationedCallback(code);
    }

    @Override
    public void requestGameOverBigAdsCallback(int result) {
        LogUtil.log(TAG, "requestGameOverBigAdsCallback");
        UserGameHelper.requestGameOverBigAdsCallback(result);
    }

    /**
     * The list is handed over by reference, so any change the delegate makes to it is also seen by
     * the caller.
     */
    @Override
    public void getFixOrdersByPlatCallback(List<Map<String, String>> info) {
        LogUtil.log(TAG, "getFixOrdersByPlatCallback");
        UserGameHelper.getFixOrdersByPlatCallback(info);
    }

    @Override
    public void getFailedOrdersByPlatCallback(List<Map<String, String>> info) {
        LogUtil.log(TAG, "getFailedOrdersByPlatCallback");
        UserGameHelper.getFailedOrdersByPlatCallback(info);
    }

    /**
     * This and the other hongbao callbacks below each take a code and a string and forward both in
     * the same order.
     */
    @Override
    public void hongbaoLoginCallback(int code, String userInfo) {
        LogUtil.log(TAG, "hongbaoLoginCallback");
        UserGameHelper.hongbaoLoginCallback(code, userInfo);
    }

    @Override
    public void hongbaoThirdUserLoginCallback(int code, String userInfo) {
        LogUtil.log(TAG, "hongbaoThirdUserLoginCallback");
        UserGameHelper.hongbaoThirdUserLoginCallback(code, userInfo);
    }

    @Override
    public void hongbaoGetUserScoreCallback(int code, String userInfo) {
        LogUtil.log(TAG, "hongbaoGetUserScoreCallback");
        UserGameHelper.hongbaoGetUserScoreCallback(code, userInfo);
    }

    @Override
    public void hongbaoGetUserRuleCallback(int code, String userInfo) {
        LogUtil.log(TAG, "hongbaoGetUserRuleCallback");
        UserGameHelper.hongbaoGetUserRuleCallback(code, userInfo);
    }

    @Override
    public void hongbaoExchangeScoreCallback(int code, String userInfo) {
        LogUtil.log(TAG, "hongbaoExchangeScoreCallback");
        UserGameHelper.hongbaoExchangeScoreCallback(code, userInfo);
    }

    @Override
    public void loginAppServerCallback(int code, String userInfo) {
        LogUtil.log(TAG, "loginAppServerCallback");
        UserGameHelper.loginAppServerCallback(code, userInfo);
    }

    @Override
    public void loginUploadUserDataCallback(int code, String key) {
        LogUtil.log(TAG, "loginUploadUserDataCallback");
        UserGameHelper.loginUploadUserDataCallback(code, key);
    }

    /**
     * Java selects this form for callers passing three arguments; the four-argument overload below
     * also forwards userId.
     */
    @Override
    public void loginGetUserDataCallback(int code, String key, String info) {
        LogUtil.log(TAG, "loginGetUserDataCallback");
        UserGameHelper.loginGetUserDataCallback(code, key, info);
    }

    /**
     * Overload of the three-argument form that also passes userId; both log the same name, so
     * the log alone cannot tell which overload ran.
     */
    @Override
    public void loginGetUserDataCallback(int code, String key, String info, String userId) {
        LogUtil.log(TAG, "loginGetUserDataCallback");
        UserGameHelper.loginGetUserDataCallback(code, key, info, userId);
    }

    @Override
    public void ranklistQueryRankCallback(int code, String strJson) {
        LogUtil.log(TAG, "ranklistQueryRankCallback");
        UserGameHelper.ranklistQueryRankCallback(code, strJson);
    }

    @Override
    public void ranklistAddRankDataCallback(int code, String strJson) {
        LogUtil.log(TAG, "ranklistAddRankDataCallback");
        UserGameHelper.ranklistAddRankDataCallback(code, strJson);
    }

    @Override
    public void ranklistQueryUserRankListCallback(int code, String strJson) {
        LogUtil.log(TAG, "ranklistQueryUserRankListCallback");
        UserGameHelper.ranklistQueryUserRankListCallback(code, strJson);
    }

    /**
     * Unlike the other ranklist callbacks, the string parameter here is named data, but it is
     * forwarded in the same way.
     */
    @Override
    public void ranklistQueryRankListCallback(int code, String data) {
        LogUtil.log(TAG, "ranklistQueryRankListCallback");
        UserGameHelper.ranklistQueryRankListCallback(code, data);
    }

    /**
     * platSucceedCallback and payFailedCallback share the same two-string shape. The caller must
     * pick the right one, since this class does not inspect server or orderinfo.
     */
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
     * data is passed by reference to the delegate, like the other list-of-map callbacks in this
     * class.
     */
    @Override
    public void startRestoreStaticCallback(List<Map<String, String>> data) {
        LogUtil.log(TAG, "startRestoreStaticCallback");
        UserGameHelper.startRestoreStaticCallback(data);
    }

    /**
     * width and height are not validated, so zero or negative sizes reach the delegate as given.
     */
    @Override
    public void notifyScreenSizeChanged(int width, int height) {
        LogUtil.log(TAG, "notifyScreenSizeChanged");
        UserGameHelper.notifyScreenSizeChanged(width, height);
    }

    /**
     * Returns the delegate's int result unchanged; this wrapper neither reads nor alters
     * code or appId.
     */
    @Override
    public int launcherMiniGameCallback(int code, String appId) {
        LogUtil.log(TAG, "launcherMiniGameCallback");
        return UserGameHelper.launcherMiniGameCallback(code, appId);
    }

    @Override
    public void offerWallAdsRewardCallback(String adId, int amount) {
        LogUtil.log(TAG, "offerWallAdsRewardCallback");
        UserGameHelper.offerWallAdsRewardCallback(adId, amount);
    }

    @Override
    public void closedOfferWallAdsPageCallback(String adId) {
        LogUtil.log(TAG, "closedOfferWallAdsPageCallback");
        UserGameHelper.closedOfferWallAdsPageCallback(adId);
    }

    /**
     * callbackFlag, code and msg keep their order when forwarded; cancelAccountCallback below has
     * the same shape and the same pass-through.
     */
    @Override
    public void getCancelAccountStatusCallback(int callbackFlag, int code, String msg) {
        LogUtil.log(TAG, "getCancelAccountStatusCallback");
        UserGameHelper.getCancelAccountStatusCallback(callbackFlag, code, msg);
    }

    @Override
    public void cancelAccountCallback(int callbackFlag, int code, String msg) {
        LogUtil.log(TAG, "cancelAccountCallback");
        UserGameHelper.cancelAccountCallback(callbackFlag, code, msg);
    }

    @Override
    public void gameServiceGetUserInfoCallback(int resultCode, String userInfo) {
        LogUtil.log(TAG, "gameServiceGetUserInfoCallback");
        UserGameHelper.gameServiceGetUserInfoCallback(resultCode, userInfo);
    }

    /**
     * The four location strings go first, then longitude and latitude as unrounded doubles,
     * matching the parameter order.
     */
    @Override
    public void locationCallback(int callbackFlag, String countryCode, String province, String city, String regionCode, double longitude, double latitude) {
        LogUtil.log(TAG, "locationCallback");
        UserGameHelper.locationCallback(callbackFlag, countryCode, province, city, regionCode, longitude, latitude);
    }

    @Override
    public void showGDPRInAppCallback(int callbackFlag, int code, String msg) {
        LogUtil.log(TAG, "showGDPRInAppCallback");
        UserGameHelper.showGDPRInAppCallback(callbackFlag, code, msg);
    }

    @Override
    public void setWallpaperForResult(boolean result) {
        LogUtil.log(TAG, "setWallpaperForResult");
        UserGameHelper.setWallpaperForResult(result);
    }

    @Override
    public void copy2SystemDCIMCallback(int code) {
        LogUtil.log(TAG, "copy2SystemDCIMCallback");
        UserGameHelper.copy2SystemDCIMCallback(code);
    }

    /**
     * onAppEnterForeground and onAppEnterBackground carry no data and reach the delegate as
     * separate calls.
     */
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
     * onlineIso is forwarded unchanged, and a null value is passed on as null.
     */
    @Override
    public void OnlineIsoCountryCodeCallback(String onlineIso) {
        LogUtil.log(TAG, "OnlineIsoCountryCodeCallback");
        UserGameHelper.OnlineIsoCountryCodeCallback(onlineIso);
    }

    /**
     * code is a String here, unlike the int codes of most callbacks in this class;
     * exchangeCodeConfirmCallback below takes the same pair.
     */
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
