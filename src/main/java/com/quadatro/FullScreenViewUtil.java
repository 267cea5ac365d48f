package com.quadatro;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Shared by all callers. The Context passed to the latest getInstance call is kept and is cast to
 * Activity, so it must be an Activity.
 */
public class FullScreenViewUtil {
    private static FullScreenViewUtil instance;
    private static final String TAG = "FullScreenViewUtil  ";
    private Context mContext;
    private Handler mHandler;
    private RelativeLayout fullScreenView;

    public interface FullScreenCloseListener {
        void onTouchCloseAd();
    }

    /**
     * The double-checked lock reads a field that is not volatile, so the instance may be built
     * more than once when threads race. Each call takes the given Context, so overlays go to the
     * caller's current Activity.
     */
    public static FullScreenViewUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (FullScreenViewUtil.class) {
                if (instance == null) {
                    instance = new FullScreenViewUtil(context);
                }
            }
        }
        instance.mContext = context;
        return instance;
    }

    private FullScreenViewUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Adds a transparent full screen overlay that blocks touches; after 5 seconds it lets
     * touches through and notifies the listener on the first touch.
     */
    public void addFullScreenView(FullScreenCloseListener fullScreenCloseListener) {
        Log.d(TAG, "addFullScreenView");
        if (mContext == null) {
            return;
        }
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created on the UI thread, so the delayed callback also runs
                // there.
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                // Only one overlay exists at a time. This removal is posted to the UI queue, so it
                // runs after the new overlay assignment below, and by then the reference it checks
                // may already point to the new view.
                if (fullScreenView != null) {
                    removeFullScreenView();
                }
                fullScreenView = new RelativeLayout(mContext);
                fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes every touch during the first 5 seconds, so
                        // nothing underneath receives input.
                        return true;
                    }
                });
                ((Activity)mContext).addContentView(fullScreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // an earlier overlay's pending unlock must not unlock this one early
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "fullScreenView Runnable \u8bbe\u7f6e\u900f\u660e\u9875\u4e0d\u62e6\u622a \u53ef\u4e0e\u6e38\u620f\u4ea4\u4e92");
                        // Checks for null because removeFullScreenView may have cleared the field
                        // before the 5000 ms delay elapses.
                        if (fullScreenView != null) {
                            fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // a touch on the overlay closes the ad, the touch itself passes through
                                    if (fullScreenView != null && fullScreenView.getParent() != null) {
                                        Log.d(TAG, "OnTouchListener \u89e6\u53d1onTouch \u5173\u95edFullScreenView ");
                                        fullScreenCloseListener.onTouchCloseAd();
                                    }
                                    // Returning false lets the touch reach the views below. The
                                    // listener can fire on every later touch event until the
                                    // overlay is removed.
                                    return false;
                                }
                            });
                        }
                    }
                }, 5000);
            }
        });
    }

    public void removeFullScreenView() {
        Log.d(TAG, "removeFullScreenView");
        if (mContext == null) {
            return;
        }
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullScreenView != null && fullScreenView.getParent() != null && fullScreenView.getParent() instanceof ViewGroup) {
                    ((ViewGroup)fullScreenView.getParent()).removeView(fullScreenView);
                    // The field is cleared only on a successful detach. When the view has no
                    // parent, the stale reference stays.
                    fullScreenView = null;
                    Log.d(TAG, "removeFullScreenView success");
                } else {
                    Log.d(TAG, "removeFullScreenView fail");
                }
            }
        });
    }
}
