/*
 * Forwards platform-side events such as login, payment, ads, sharing, certification, rank lists,
 * account and app lifecycle events into the game's native code through static methods of
 * UserGameHelper. One lazily created instance, obtained through getInstance, serves every
 * callback. Most methods look up the GLSurfaceView of the current activity, which must be a
 * MainGameAct, and post a Runnable with queueEvent, so the native call runs on the GL thread
 * instead of the caller's thread. When that view is null, the event is dropped and nothing retries
 * it. The methods that return a value call native code directly on the caller's thread and hand
 * its result back.
 */
package com.weltaria.game.callback;

import android.opengl.GLSurfaceView;

import com.weltaria.common.act.v2.AppActivityHolder;
import com.weltaria.game.MainGameAct;
import com.weltaria.game.UserGameHelper;

import java.util.List;
import java.util.Map;

/**
 * 游戏回调Native实现类<br />
 * 备注：<br />
 * Android游戏的界面由GLSurfaceView托管的线程处理，因此Activity的回调无法直接执行Native方法，否则会崩溃<br />
 * 需要使用getGameGLSurfaceView().queueEvent()往GLSurfaceView线程上添加执行点，由GLSurfaceView线程进行Native调用<br />
 */
public class GameNativeCallback extends GameCallback {

    /**
     * Written only inside the locked block in getInstance. Being volatile makes the fully
     * constructed object visible to threads that read it in the unlocked first check.
     */
    private static volatile GameNativeCallback instance = null;


    /**
     * Uses double-checked locking. The outer null test skips the lock once the instance exists.
     * The inner test stops two threads that both passed the outer test from each creating an
     * instance. Callers receive the base type GameCallback, so they see only the overridden
     * methods.
     */
    public static GameCallback getInstance() {
        if (instance == null) {
            synchronized (GameNativeCallback.class) {
                if (instance == null) {
                    instance = new GameNativeCallback();

                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an object of this class.
     */
    private GameNativeCallback() {

    }

    @Override
    public int getGameId() {
        // Runs synchronously on whatever thread calls it, unlike the queued callbacks below,
        // because the caller needs the native value immediately.
        return UserGameHelper.nativeGetGameID();
    }

    @Override
    public int changeUserGold(int payNum) {
        // Passes payNum unchanged to native code and returns its int result. Nothing here checks
        // the sign or range of payNum.
        return UserGameHelper.nativeChangeUserGold(payNum);
    }

    @Override
    public int getTotalUserGold() {
        return UserGameHelper.nativeGetTotalUserGold();
    }


    @Override
    public void loginCallback(final int code, final String userInfo) {
        // The log line is written before the view is fetched, so it appears even when the view is
        // null and the event is then dropped.
        log("游戏登入回调, code:" + code + ",userInfo:" + userInfo);

        // The cast requires the current activity to be a MainGameAct. Any other Activity type
        // throws ClassCastException here, and a null activity passes the cast but throws
        // NullPointerException on getGameGLSurfaceView. Every queued method below repeats this
        // same lookup.
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        // A null view leaves no GL thread to post to, so the login result is lost; nothing stores
        // it for delivery later.
        if (v != null) {
            // queueEvent only enqueues the work, so this method returns before the native call
            // runs. code and userInfo are final so the anonymous Runnable can capture them, and
            // native code receives the values they had when this method was called.
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLoginCallback(code, userInfo);
                }
            });
        }
    }

    @Override
    public void loginGetUserInfoCallback(final String userInfo) {
        log("loginGetUserInfoCallback, userInfo:" + userInfo);

        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLoginGetUserInfoCallback(userInfo);
                }
            });
        }
    }

    @Override
    public void loginAppServerCallback(final int code, final String userInfo) {
        log("loginAppServerCallback, code:" + code + ",userInfo:" + userInfo);

        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLoginAppServerCallback(code, userInfo);
                }
            });
        }
    }

    @Override
    public void loginUploadUserDataCallback(final int code, final String key) {
        log("loginUploadUserDataCallback, code:" + code + ",key:" + key);

        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLoginUploadUserDataCallback(code, key);
                }
            });
        }
    }

    @Override
    public void loginGetUserDataCallback(final int code, final String key, final String info) {
        log("loginGetUserDataCallback, code:" + code + ",key:" + key + ",info:" + info);

        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLoginGetUserDataCallback(code, key, info);
                }
            });
        }
    }

    @Override
    public void loginGetUserDataWithUserIdCallback(final int code, final String key, final String info, final String userId) {
        // Only code is logged here, unlike the sibling user-data callback. key, info and userId
        // still reach native code unchanged.
        log("loginGetUserDataWithUserIdCallback, code:" + code);
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLoginGetUserDataWithUserIdCallback(code, key, info, userId);
                }
            });
        }
    }

    @Override
    public void platSucceedCallback(final String orderId, final String json) {
        log("platSucceedCallback, orderId:" + orderId + ",json:" + json);

        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Payment success, payment failure and new-order events all use the same
                    // native entry and differ only in the first argument: 3 here, 4 in
                    // payFailedCallback and 2 in startNewOrderCallback. Changing any of these
                    // values changes which case native code handles.
                    UserGameHelper.nativeStartNewOrderCallback(3, orderId, json);
                }
            });
        }
    }

    @Override
    public void payFailedCallback(final String orderId, final String errorMsg) {
        log("payFailedCallback, orderId:" + orderId + ",errorMsg:" + errorMsg);

        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The third argument here carries errorMsg, in the position where the success
                    // path carries the json payload.
                    UserGameHelper.nativeStartNewOrderCallback(4, orderId, errorMsg);
                }
            });
        }
    }

    @Override
    public void startNewOrderCallback(final String orderId) {
        log("startNewOrderCallback, orderId:" + orderId);

        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // This event has no payload, so an empty string fills the third position
                    // instead of null.
                    UserGameHelper.nativeStartNewOrderCallback(2, orderId, "");
                }
            });
        }
    }

    @Override
    public void afterShareApp(final int platType) {
        log("afterShareApp， platType：" + platType);
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        // The early return has the same effect as the if-guard used in other methods: with no
        // view, the share result is discarded.
        if (v == null) {
            return;
        }
        v.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeAfterShareApp(platType);
            }
        });
    }

    @Override
    public void afterComment() {
        log("afterComment");
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v == null) {
            return;
        }
        v.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeAfterComment();
            }
        });
    }

    @Override
    public void afterVideo(final int videoFlag) {
        // Nothing is logged before queuing, so an event dropped because the view is null leaves no
        // trace in the log.
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v == null) {
            return;
        }
        v.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeAfterVideo(videoFlag);
                // Logged inside the Runnable after the native call. The line is therefore written
                // on the GL thread and only after nativeAfterVideo returns; if that call throws,
                // no log line is written. The failure, interstitial and video-button methods below
                // follow the same order.
                log("afterVideo, videoFlag:" + videoFlag);
            }
        });
    }

    @Override
    public void afterVideoFailed(final int videoFlag) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v == null) {
            return;
        }
        v.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeAfterVideoFailed(videoFlag);
                log("afterVideoFailed, videoFlag:" + videoFlag);
            }
        });
    }

    @Override
    public void showInterstitialResult(final int result) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v == null) {
            return;
        }
        v.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeInterstitialResultCallback(result);
                log("showInterstitialResultCallback, result:" + result);
            }
        });
    }

    @Override
    public void interstitialClosed() {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v == null) {
            return;
        }
        v.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeInterstitialCloseCallback();
                log("nativeInterstitialCloseCallback");
            }
        });
    }

    @Override
    public void setVideoButtonStatus(final int status) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v == null) {
            return;
        }
        v.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeSetVideoButtonStatus(status);
                log("nativeSetVideoButtonStatus, status:" + status);
            }
        });
    }

    @Override
    public void backKeyBoard() {
        log("backKeyBoard");
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v == null) {
            return;
        }
        v.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeBackKeyBoard();
            }
        });
    }

    @Override
    public String gameSocket(String gameKey, String gameValue, short gameFlag) {
        // Synchronous like getGameId. The native reply string is returned on the caller's own
        // thread, and gameFlag is passed to native code as a short.
        return UserGameHelper.nativeGameSocket(gameKey, gameValue, gameFlag);
    }

    @Override
    public void trackPayResult(final String orderId, final String orderStatus, final String msg, final long finishDate) {
        log("trackPayResultToServer, ordrID:" + orderId + ",ordrStatus:" + orderStatus + ", msg:" + msg + ", finishDate:" + finishDate);
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // finishDate is a primitive long captured by value, so the queued call uses
                    // the value from the moment this method ran.
                    UserGameHelper.nativeTrackPayResultToServer(orderId, orderStatus, msg, finishDate);
                }
            });
        }
    }

    @Override
    public void trackPlatPayResult(final String orderId, final String orderStatus, final String resMsg, final String platOrderId, final long finishDate, final String receipt) {
        log("trackPlatPayResultToServer---ordrID:" + orderId + ",orderStatus:" + orderStatus + ",resMsg:" + resMsg + ",platOrderID:" + platOrderId + ",finishDate:" + finishDate + ",receipt:" + receipt);
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeTrackPlatPayResultToServer(orderId, orderStatus, resMsg, platOrderId, finishDate, receipt);
                }
            });
        }
    }

    @Override
    public void subscriptionResultCallback(final String pProductID, final int iStatue, final String expiresDate) {
        log("getSubscriptionResultCallBack---pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeGetSubscriptionResultCallBack(pProductID, iStatue, expiresDate);
                }
            });
        }
    }




    @Override
    public boolean isInstallVersion() {
        // Returns the native boolean directly; it is not queued because the caller needs the
        // answer immediately.
        return UserGameHelper.nativeIsInstallVersion();
    }

    @Override
    public void imagePickCallback(final String path) {
        log("图片相册和拍照获取成功的回调, path:" + path);
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeImagePickCallback(path);

                }
            });
        }
    }

    @Override
    public void cameraAlbumPermissionCallback(final boolean permission) {
        log("图片相册和拍照权限的回调, permission:" + permission);
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCameraAlbumPermissionCallback(permission);

                }
            });
        }
    }

    @Override
    public void showPhotoCameraAuthorizationCallback(int result, int requestCode) {
        log("showPhotoCameraAuthorizationCallback, 暂无需求，暂不实现");
    }

    @Override
    public void createQRcodeCallback(final String path) {
        log("获取二维码的回调, path:" + path);
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCreateQRcodeCallback(path);

                }
            });
        }
    }

    /**
     * This method and the next two certification methods write no log line, so only the queued
     * native call records the event.
     */
    @Override
    public void needCertificationCallback(final int code) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeNeedCertificationCallback(code);
                }
            });
        }
    }

    @Override
    public void certificationCallback(final int code) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCertificationCallback(code);
                }
            });
        }
    }

    @Override
    public void checkCertificationedCallback(final int code) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCheckCertificationedCallback(code);
                }
            });
        }
    }

    @Override
    public void requestGameOverBigAdsCallback(final int result) {
        log("requestGameOverBigAdsCallback, result:" + result);
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRequestGameOverBigAdsCallback(result);
                }
            });
        }
    }

    /**
     * Takes a list of string maps instead of scalar values and writes no log line before queuing.
     */
    @Override
    public void fixOrdersByPlatCallback(final List<Map<String, String>> list) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The Runnable hands the same list object to native code when it runs, and
                    // nothing here copies it. If the caller changes the list after this method
                    // returns but before the GL thread runs the event, native code sees those
                    // changes.
                    UserGameHelper.nativeFixOrdersByPlatCallback(list);
                }
            });
        }
    }

    @Override
    public void failedOrdersByPlatCallback(final List<Map<String, String>> list) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeFailedOrdersByPlatCallback(list);
                }
            });
        }
    }

    /**
     * None of the hongbao callbacks write a log line. Each forwards code and userInfo to its
     * native counterpart unchanged and in the same order.
     */
    @Override
    public void hongbaoLoginCallback(final int code, final String userInfo) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeHongbaoLoginCallback(code, userInfo);
                }
            });
        }
    }

    @Override
    public void hongbaoThirdUserLoginCallback(final int code, final String userInfo) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeHongbaoThirdUserLoginCallback(code, userInfo);
                }
            });
        }
    }

    @Override
    public void hongbaoGetUserScoreCallback(final int code, final String userInfo) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeHongbaoGetUserScoreCallback(code, userInfo);
                }
            });
        }
    }

    @Override
    public void hongbaoGetUserRuleCallback(final int code, final String userInfo) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeHongbaoGetUserRuleCallback(code, userInfo);
                }
            });
        }
    }

    @Override
    public void hongbaoExchangeScoreCallback(final int code, final String userInfo) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeHongbaoExchangeScoreCallback(code, userInfo);
                }
            });
        }
    }

    @Override
    public void onStringEvent(String s) {

    }

    @Override
    public void onListEvent(List<Map<String, String>> list) {

    }



    /**
     * Each rank list result arrives as an int code and a JSON string. The string is passed to
     * native code without being parsed or checked here.
     */
    @Override
    public void ranklistAddRankDataCallback(final int code, final String strJson) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRanklistAddRankDataCallback(code, strJson);
                }
            });
        }
    }

    @Override
    public void ranklistQueryRankCallback(final int code, final String strJson) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRanklistQueryRankCallback(code, strJson);
                }
            });
        }
    }

    @Override
    public void ranklistQueryUserRankListCallback(final int code, final String strJson) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRanklistQueryUserRankListCallback(code, strJson);
                }
            });
        }
    }

    @Override
    public void ranklistQueryRankListCallback(final int code, final String data) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRanklistQueryRankListCallback(code, data);
                }
            });
        }
    }

    @Override
    public void changeGlViewSize(final int width, final int height) {
        //屏幕方向切换时可以通过该回调更改GlView面板的大小
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        // width and height are queued rather than applied immediately. Native code therefore
        // resizes on the GL thread only after any events already waiting in the queue have run.
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeChangeGlViewSize(width, height);
                }
            });
        }
    }



    @Override
    public int launcherMiniGameCallback(int code, String appId) {
        // Returns the native int directly on the caller's thread, so this method does not wait for
        // the GL thread the way the queued callbacks do.
        return UserGameHelper.nativeLauncherMiniGameCallback(code, appId);
    }

    /**
     * adId and amount reach native code exactly as received; this layer does not transform or
     * validate them.
     */
    @Override
    public void offerWallAdsRewardCallback(final String adId, final int amount) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeOfferWallAdsRewardCallback(adId, amount);
                }
            });
        }
    }

    @Override
    public void closedOfferWallAdsPageCallback(final String adId) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeClosedOfferWallAdsPageCallback(adId);
                }
            });
        }
    }

    @Override
    public void getCancelAccountStatusCallback(final int callbackFlag, final int code, final String msg) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeGetCancelAccountStatusCallback(callbackFlag, code, msg);
                }
            });
        }
    }

    @Override
    public void cancelAccountCallback(final int callbackFlag, final int code, final String msg) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCancelAccountCallback(callbackFlag, code, msg);
                }
            });
        }
    }

    @Override
    public void gameServiceGetUserInfoCallback(final int resultCode, final String userInfo) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeGameServiceGetUserInfoCallback(resultCode, userInfo);
                }
            });
        }
    }

    @Override
    public void locationCallback(final int callbackFlag, final String countryCode, final String province, final String city, final String regionCode, final double longitude, final double latitude) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The coordinates travel as doubles alongside the region strings. Null strings
                    // are passed through to native code as they are.
                    UserGameHelper.nativeLocationCallback(callbackFlag, countryCode, province, city, regionCode, longitude, latitude);
                }
            });
        }
    }

    @Override
    public void showGDPRInAppCallback(final int callbackFlag, final int code, final String msg) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeShowGDPRInAppCallback(callbackFlag, code, msg);
                }
            });
        }
    }

    /**
     * A primitive boolean is captured, so the result value is fixed when the Runnable is created.
     */
    @Override
    public void setWallpaperForResult(final boolean result) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeSetWallpaperForResult(result);
                }
            });
        }
    }

    @Override
    public void copy2SystemDCIMCallback(final int code) {
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCopy2SystemDCIMCallback(code);
                }
            });
        }
    }

    @Override
    public void onAppEnterForeground() {
        log("onAppEnterForeground");
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Lifecycle changes are queued like every other event. Native code learns of
                    // them on the GL thread, after any previously queued events, and not at the
                    // moment the activity changes state.
                    UserGameHelper.nativeOnAppEnterForeground();
                }
            });
        }
    }

    @Override
    public void onAppEnterBackground() {
        log("onAppEnterBackground");
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeOnAppEnterBackground();
                }
            });
        }
    }

	@Override
    public void exchangeCodeVerifyCallback(final String code, final String msg) {
        log("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Forwards to a native method whose name has no Callback suffix. Here code is
                    // a String, unlike the int codes that most other callbacks pass.
                    UserGameHelper.nativeExchangeCodeVerify(code, msg);
                }
            });
        }
    }

    @Override
    public void exchangeCodeConfirmCallback(final String code, final String msg) {
        log("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView v = ((MainGameAct) AppActivityHolder.getInstance().getCurrentActivity()).getGameGLSurfaceView();
        if (v != null) {
            v.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeExchangeCodeConfirm(code, msg);
                }
            });
        }
    }
}
