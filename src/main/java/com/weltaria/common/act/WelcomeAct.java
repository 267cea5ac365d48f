/*
 * Shows an empty frame that the ad code fills, then polls every 100 ms on the main thread. It
 * stops when init is flagged ready or the helper's maximum show time has passed, and then opens
 * the game. initSuccess can also be called directly. Its guard makes the move happen once,
 * whichever path arrives first.
 */
package com.weltaria.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jh.adsmanager.AppAds;
import com.weltaria.common.utils.LogUtil;
import com.weltaria.game.MainGameAct;

/**
 * The splash screen: shown until initSuccess() or until its show time is over, then the game.
 */
public class WelcomeAct extends BaseAct {
    private static final String TAG = "WelcomeAct";
    private static final int ANI_STEP = 100;

    /**
     * Outside code sets this to 1 to end the wait at the next tick; any other value keeps waiting.
     */
    public int bIsInitReady = 0;
    public WelcomeActHelper theHelper = new WelcomeActHelper();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mMovedOn = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            theHelper.countAni();
            // Elapsed time is the counter times 100. For example, with a show time of 3000 and a
            // counter at 30, 30 * 100 >= 3000 ends the wait.
            if (bIsInitReady == 1 || theHelper.getTotalAniCounter() * ANI_STEP >= theHelper.getShowMaxTime()) {
                initSuccess();
            } else {
                mHandler.postDelayed(this, ANI_STEP);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        setContentView(layout);
        LogUtil.log(TAG, "welcome screen shown");
        AppAds.onWelcomeCreate(this, layout);
        mHandler.postDelayed(mTick, ANI_STEP);
    }

    public void initSuccess() {
        if (mMovedOn) {
            return;
        }
        mMovedOn = true;
        // Removes a pending tick so it cannot run after the game has opened.
        mHandler.removeCallbacks(mTick);
        LogUtil.log(TAG, "initSuccess, opening the game");
        startActivity(new Intent(this, MainGameAct.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the tick here keeps it from running on a destroyed Activity if the user leaves
        // before the wait ends.
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }
}
