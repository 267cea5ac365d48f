package com.weltaria.game;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.jh.adsmanager.AdmobAdsManager;
import com.jh.adsmanager.AppAds;
import com.telrabex.doconfig.UpdateChecker;
import com.weltaria.common.act.BaseAct;
import com.weltaria.common.utils.LogUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's Activity: hosts the game's GL view. The renderer starts the view's GL thread, which
 * runs the events queued with queueEvent (the calls into the game's native code).
 */
public class MainGameAct extends BaseAct {
    private static final String TAG = "MainGameAct";
    private GLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLSurfaceView = new GLSurfaceView(this);
        // Requests an OpenGL ES 2.0 context, which the GLES20 calls in GameRenderer need.
        mGLSurfaceView.setEGLContextClientVersion(2);
        // setRenderer starts the GL thread and may be called only once, before the view is
        // attached.
        mGLSurfaceView.setRenderer(new GameRenderer());
        setContentView(mGLSurfaceView);
        LogUtil.log(TAG, "game view created");
        AppAds.onGameSceneLoaded(this);
        UpdateChecker.start(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The view must hear of pause and resume so that its GL thread stops and restarts with the
        // Activity.
        mGLSurfaceView.onPause();
        AdmobAdsManager.getInstance().pause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        AdmobAdsManager.getInstance().resume(this);
    }

    /**
     * Callers can queue work on the GL thread through this view.
     */
    public GLSurfaceView getGameGLSurfaceView() {
        return mGLSurfaceView;
    }

    /**
     * Clears each frame; the game's native code draws its scene on this thread.
     */
    private static class GameRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }
}
