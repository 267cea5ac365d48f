/*
 * Gives welcome-screen code one shared route object. On the first getInstance call it loads
 * WelcomeActImp by name and keeps the instance that class returns. If the lookup fails, it keeps a
 * plain instance of this class, whose methods only log and return 0, false or nothing. Callers can
 * therefore always call through the route, even when the implementation class is not bundled.
 */
package com.weltaria.route;

import android.content.Context;

import com.weltaria.common.utils.LogUtil;

import java.lang.reflect.Method;

public class WelcomeActRoute
{
    private static final String TAG = "WelcomeActRoute";
    private static WelcomeActRoute mWelcomeActRoute = null;

    /**
     * The first call fixes the choice; later calls return the cached object without repeating the
     * lookup.
     */
    public static WelcomeActRoute getInstance(){
        if(mWelcomeActRoute == null){
            // Use the implementation class when it is bundled, otherwise fall back to these logging stubs
            try {
                Class welcomeActRouteClass = Class.forName("com.weltaria.route.WelcomeActImp");
                // Requires a public no-argument static getInstance, since invoke below passes null
                // as its target.
                Method method = welcomeActRouteClass.getMethod("getInstance");
                // A missing class or method, an exception inside getInstance, or a result that is
                // not a WelcomeActRoute all end in the catch below.
                mWelcomeActRoute = (WelcomeActRoute) method.invoke(null);
            }
            catch (Exception e){
                // The fallback answers false to checkContextIsWelcomeAct, so callers that test
                // before casting treat every context as not being a WelcomeAct.
                mWelcomeActRoute = new WelcomeActRoute();
            }
        }
        return mWelcomeActRoute;
    }

    public void setIsInitReady(Context context, int isInitReady){
        LogUtil.log(TAG, "Cant invoke setIsInitReady(), class WelcomeActImp not found.");
    }

    public boolean checkContextIsWelcomeAct(Context context){
        LogUtil.log(TAG, "Cant invoke checkContextIsWelcomeAct(), class WelcomeActImp not found.");
        return false;
    }

    public int getShowMaxTime(Context context){
        LogUtil.log(TAG, "Cant invoke getShowMaxTime(), class WelcomeActImp not found.");
        return 0;
    }

    public int getTotalAniCounter(Context context){
        LogUtil.log(TAG, "Cant invoke getTotalAniCounter(), class WelcomeActImp not found.");
        return 0;
    }

    public void setShowMaxTime(Context context, int maxTime){
        LogUtil.log(TAG, "Cant invoke setShowMaxTime(), class WelcomeActImp not found.");
    }

    public void initSuccess(Context context){
        LogUtil.log(TAG, "Cant invoke initSuccess(), class WelcomeActImp not found.");
    }
}
