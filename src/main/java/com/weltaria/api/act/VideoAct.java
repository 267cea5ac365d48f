/*
 * The start card lies over the video until onPrepared hides it, starts playback, sends "pbtk" and
 * begins a once-a-second progress check. Completion or a playback error replaces the video with an
 * end card built in code and shows the close button. Otherwise the close button appears after the
 * "keep" extra runs out. Touches and the end card's button set mClicked and go to
 * VideoTrackHelper. mClicked and mCompleted build up over the run and go back to the caller when
 * the Activity finishes.
 */
package com.weltaria.api.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.weltaria.api.utils.StorageDirHelper;
import com.weltaria.api.video.VideoTrackHelper;
import com.weltaria.common.ct.CtUrlHelper;

import java.io.File;

/**
 * Plays a cached house-ad video full screen (start card until it plays), then its end card.
 * Closing returns RESULT_OK with api_id, position_type, video_click and video_complete.
 */
public class VideoAct extends Activity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Bundle mExtras;
    private VideoTrackHelper mTrack;
    private FrameLayout mRoot;
    private VideoView mVideoView;
    private ImageView mCover;
    private ImageView mCloseView;
    private boolean mClicked;
    private boolean mCompleted;
    private int mTrackedSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later read, from the video path to the result ids, comes from this bundle.
        mExtras = getIntent().getExtras();
        mTrack = new VideoTrackHelper(this);
        // The tracking helper reads the same extras.
        mTrack.setBundle(mExtras);
        mRoot = new FrameLayout(this);
        mRoot.setBackgroundColor(Color.BLACK);
        setContentView(mRoot);

        mVideoView = new VideoView(this);
        mVideoView.setVideoPath(mExtras.getString("videoPath"));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The start card covers the video only until playback can begin.
                mCover.setVisibility(View.GONE);
                mVideoView.start();
                mTrack.doVideoEvtTrack("pbtk");
                // The first progress check runs one second after playback starts.
                mHandler.postDelayed(mProgress, 1000);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Set before the end card, so a close from there reports the video as complete.
                mCompleted = true;
                showEndCard();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error also ends on the end card but leaves mCompleted false; returning true
                // marks the error handled, so VideoView shows no error dialog and the completion
                // listener does not run.
                showEndCard();
                return true;
            }
        });
        // clickPosType 1: only the end card's button is clickable.
        if (mExtras.getInt("clickPosType") != 1) {
            // Any touch that ends with a finger lift counts as a click; returning true consumes
            // the whole gesture.
            mVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) click();
                    return true;
                }
            });
        }
        mRoot.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Added after the video, so the FrameLayout draws it on top.
        mCover = new ImageView(this);
        // With cadStart empty or the file unreadable, the bitmap is null and the black background
        // shows.
        mCover.setImageBitmap(cachedImage(mExtras.getString("cadStart")));
        mCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mRoot.addView(mCover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mCloseView = new ImageView(this);
        mCloseView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mCloseView.setContentDescription("close");
        mCloseView.setVisibility(View.GONE);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // Added last, so the button stays above every other child.
        mRoot.addView(mCloseView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The close button shows after the ad's keep time (s).
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With "keep" absent, getInt gives 0 and the button shows on the next main-loop
                // turn; keep 5 delays it by 5000 ms.
                mCloseView.setVisibility(View.VISIBLE);
            }
        }, mExtras.getInt("keep") * 1000L);
    }

    /** Sends the progress tracking of each second played so far. */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            // Example: at 3400 ms the second is 3; with mTrackedSecond at 1, seconds 2 and 3 are
            // sent, so each second is sent once and in order even after a late tick.
            int second = mVideoView.getCurrentPosition() / 1000;
            while (mTrackedSecond < second) {
                mTrackedSecond++;
                mTrack.doVideoProgressTrack(mTrackedSecond);
            }
            // Rescheduling stops once the video has completed.
            if (!mCompleted) mHandler.postDelayed(this, 1000);
        }
    };

    private void showEndCard() {
        // Stops the ticks on both the completion path and the error path.
        mHandler.removeCallbacks(mProgress);
        mVideoView.setVisibility(View.GONE);
        mCover.setVisibility(View.GONE);
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(this);
        icon.setImageBitmap(cachedImage(mExtras.getString("icon")));
        card.addView(icon);
        // Three text rows, in this order, under the icon.
        for (String key : new String[]{"title", "subtitle", "text"}) {
            TextView text = new TextView(this);
            text.setText(mExtras.getString(key));
            text.setTextColor(Color.BLACK);
            card.addView(text);
        }
        ImageView image = new ImageView(this);
        image.setImageBitmap(cachedImage(mExtras.getString("cadEnd")));
        image.setAdjustViewBounds(true);
        card.addView(image);
        // urlAtt 2: an app to install.
        ImageView action = new ImageView(this);
        action.setContentDescription("action");
        action.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                mExtras.getInt("urlAtt") == 2 ? "install_bn_normal_bg_img" : "btn_action"));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        card.addView(action);
        // Index 0 puts the card beneath the other children, so the close button stays above it.
        mRoot.addView(card, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // On the end card the close button shows at once, whatever the keep time.
        mCloseView.setVisibility(View.VISIBLE);
    }

    private Bitmap cachedImage(String fileName) {
        if (TextUtils.isEmpty(fileName)) return null;
        // File names are relative to the local storage directory; BitmapFactory returns null for a
        // missing or undecodable file.
        return BitmapFactory.decodeFile(new File(StorageDirHelper.getLocatDirPath(), fileName).getPath());
    }

    private void click() {
        mClicked = true;
        // Every click is passed to the tracker, not only the first.
        mTrack.onClickAction(this, null);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the close button is visible, so the ad cannot be left before its
        // keep time.
        if (mCloseView.getVisibility() == View.VISIBLE) finishWithResult();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending close-button reveal and any progress tick, so none run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void finishWithResult() {
        // "stk" is sent on every close, from the button or from back.
        mTrack.doVideoEvtTrack("stk");
        Intent result = new Intent();
        result.putExtra("api_id", mExtras.getInt("apiId"));
        result.putExtra("position_type", mExtras.getString("positionType"));
        result.putExtra("video_click", mClicked);
        result.putExtra("video_complete", mCompleted);
        // The result is always RESULT_OK; the two flags tell the caller what happened.
        setResult(RESULT_OK, result);
        finish();
    }
}
