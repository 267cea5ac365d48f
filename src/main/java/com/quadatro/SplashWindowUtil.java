/*
 * showVSplashWindow detaches the view last given to setVSpalshWindow from its parent and drops the
 * reference, and does nothing else. Both methods share the one windowView field of the singleton.
 */
package com.quadatro;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SplashWindowUtil {
    private static SplashWindowUtil instance;
    private View windowView;
    private static final String TAG = "VSplashUtil  ";

    public static SplashWindowUtil getInstance() {
        if (instance == null) {
            synchronized (SplashWindowUtil.class) {
                if (instance == null) {
                    instance = new SplashWindowUtil();
                }
            }
        }
        return instance;
    }

    private SplashWindowUtil() {
    }

    /**
     * Removes the previously set small window from its parent if it is still attached.
     */
    public void showVSplashWindow(Context context) {
        if (windowView != null) {
            ViewGroup parent = (ViewGroup) windowView.getParent();
            // A view with no parent is kept, so a later call can still remove it once it has been
            // attached.
            if (parent != null) {
                parent.removeView(windowView);
                Log.d(TAG, "zoomOut \u79fb\u9664\u4e0a\u4e00\u4e2a\u5b58\u5728\u7684\u5c0f\u7a97");
                windowView = null;
            }
        }
    }

    public void setVSpalshWindow(View view) {
        // This replaces the reference without detaching any view that was set earlier.
        this.windowView = view;
    }

}
