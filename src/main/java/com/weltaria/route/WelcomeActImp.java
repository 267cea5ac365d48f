/*
 * Forwards welcome-screen route calls to a WelcomeAct activity. It is the subclass that
 * WelcomeActRoute.getInstance looks up by name. Each override logs its own name. Every override
 * except checkContextIsWelcomeAct then casts the given Context to WelcomeAct and sets its
 * bIsInitReady field, uses its theHelper object, or calls its initSuccess method.
 */
package com.weltaria.route;

import android.content.Context;

import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.utils.LogUtil;

public class WelcomeActImp extends WelcomeActRoute {
    private static final String TAG = "WelcomeActImp";
    private static WelcomeActImp mWelcomeActImp = null;

    /**
     * Must stay public, static and parameterless, because WelcomeActRoute finds it by reflection
     * and invokes it with no target.
     */
    public static WelcomeActImp getInstance() {
        if (mWelcomeActImp == null) {
            mWelcomeActImp = new WelcomeActImp();
        }
        return mWelcomeActImp;
    }

    /**
     * The cast throws ClassCastException for any Context that is not a WelcomeAct; callers can
     * check first with checkContextIsWelcomeAct.
     */
    @Override
    public void setIsInitReady(Context context, int isInitReady) {
        LogUtil.log(TAG, "setIsInitReady");
        ((WelcomeAct) context).bIsInitReady = isInitReady;
    }

    @Override
    public boolean checkContextIsWelcomeAct(Context context) {
        LogUtil.log(TAG, "checkContextIsWelcomeAct");
        // instanceof is false for null, so a null context is reported as not a WelcomeAct rather
        // than raising an exception.
        return (context instanceof WelcomeAct);
    }

    @Override
    public int getShowMaxTime(Context context) {
        LogUtil.log(TAG, "getShowMaxTime");
        return ((WelcomeAct) context).theHelper.getShowMaxTime();
    }

    @Override
    public int getTotalAniCounter(Context context) {
        LogUtil.log(TAG, "getTotalAniCounter");
        return ((WelcomeAct) context).theHelper.getTotalAniCounter();
    }

    @Override
    public void setShowMaxTime(Context context, int showMaxTime) {
        LogUtil.log(TAG, "setShowMaxTime");
        ((WelcomeAct) context).theHelper.setShowMaxTime(showMaxTime);
    }

    @Override
    public void initSuccess(Context context) {
        LogUtil.log(TAG, "initSuccess");
        ((WelcomeAct) context).initSuccess();
    }
}
