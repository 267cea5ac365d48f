package com.weltaria.game;

import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.weltaria.common.act.BaseAct;
import com.weltaria.common.utils.LogUtil;

/**
 * The game's Activity: hosts the game's GL view.
 */
public class MainGameAct extends BaseAct {
    private static final String TAG = "MainGameAct";
    private GLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLSurfaceView = new GLSurfaceView(this);
        setContentView(mGLSurfaceView);
        LogUtil.log(TAG, "game view created");
        com.telrabex.doconfig.UpdateChecker.start(this);
    }

    public GLSurfaceView getGameGLSurfaceView() {
        return mGLSurfaceView;
    }
}
