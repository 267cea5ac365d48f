/*
 * Presents a video ad by loading it through a VideoController and playing it in a separate
 * VideoAct activity. doVideo must run before showView, because showView reads every playback value
 * from mVideoController. The load result becomes RequestSuccess or RequestFail. The activity's
 * returned Intent reports a click and completion back through onActivityResult, which then closes
 * the ad.
 */
package com.weltaria.api.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.weltaria.api.act.VideoAct;
import com.weltaria.api.base.BaseView;
import com.weltaria.api.utils.AdData;
import com.weltaria.api.utils.DebugLogger;
import com.weltaria.api.video.VideoController;
import com.weltaria.common.UserApp;

public class VideoView2 extends BaseView {
	private static final String ADAPTERTYPE = "video";
	/**
	 * Null until doVideo creates it; showView dereferences it without a check.
	 */
	private VideoController mVideoController;
	public VideoView2(Context context, int apiId, String appId, String unitId, AdData listener) {
		super(context, ADAPTERTYPE, apiId, appId, unitId, listener);
	}

	@Override
	protected void addRootView(RelativeLayout parent) {
		DebugLogger.LogD(ADAPTERTYPE, "addRootView");
		RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
														    			RelativeLayout.LayoutParams.MATCH_PARENT,
														    			RelativeLayout.LayoutParams.MATCH_PARENT);
		rootView.setBackgroundColor(Color.BLACK);
		// Returning true consumes every touch on the black full-screen root, so taps do not reach
		// views beneath the ad.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		addView(rootView, vlp);
	}

	@Override
	protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
		RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		vlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		vlp.setMargins(0, 0, 0, 0);
		return vlp;
	}

    @Override
    public void doVideo() {
		mVideoController = new VideoController(ctx);
		mVideoController.setVideoData(data);
		mVideoController.setVideoStateListener(new VideoController.VideoStateListener() {
			@Override
			public void LoadSuccess(Boolean succ) {
				// The controller reports a single load outcome, which is mapped directly onto the
				// ad status.
				setAdStatus(succ?AdStatus.RequestSuccess:AdStatus.RequestFail);
			}
		});
		mVideoController.load();
    }

	@Override
	public void showView(){
		Bundle bundle = new Bundle();
		// Each key names an extra the launched activity receives in its Bundle, covering file
		// paths, duration, tracking maps, deep links and display text.
		bundle.putString("videoPath", mVideoController.getFilePath());
		bundle.putInt("videoDura", mVideoController.getVideoDura());
		bundle.putSerializable("videoPgtMap", mVideoController.getPgtMap());
		bundle.putSerializable("videoEvtMap", mVideoController.getEvtMap());
		bundle.putString("cadStart",mVideoController.getCadStartFile());
		bundle.putString("cadEnd",mVideoController.getCadEndFile());
		bundle.putString("dpUrl",mVideoController.getDeepLink());
		bundle.putSerializable("dpUrlList", mVideoController.getDeepLinkList());
		bundle.putInt("urlAtt", mVideoController.getUrlAtt());
		bundle.putString("urlAtu", mVideoController.getUrlAtu());
		bundle.putInt("clickPosType", mVideoController.getClickPosType());
		bundle.putSerializable("trackMap", mVideoController.getTrackMap());
		bundle.putString("positionType", positionType);
		bundle.putInt("apiId", mApiID);
		bundle.putString("dlpkg", mVideoController.getDlPkg());
		bundle.putInt("keep", mVideoController.getKeepTime());
		bundle.putString("icon", mVideoController.getIconFile());
		bundle.putString("title",mVideoController.getTitle());
		bundle.putString("subtitle",mVideoController.getSubhead());
		bundle.putString("text",mVideoController.getText());
		UserApp.startActivityForResult(ctx, VideoAct.class, false, bundle);
		// The base class runs only after the video activity has been started.
		super.showView();
	}

	@Override
	public void removeVideo() {
		DebugLogger.LogD(ADAPTERTYPE, "removeVideo");
		super.removeVideo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLogger.LogD(ADAPTERTYPE, "onActivityResult  requestCode : " + requestCode + "  resultCode : " + resultCode + "  data : " + data);
		// data is null when the started Activity returns no Intent, e.g. the user backs out.
		if (data == null) return;
		// The defaults of -1 and a null position type make a result without these extras fail the
		// match below.
		int apiId = data.getIntExtra("api_id", -1);
		String positionType = data.getStringExtra("position_type");
 		// A result is acted on only when it is RESULT_OK, carries this view's mApiID and has
 		// position type "video"; results meant for other ads are ignored.
 		if (resultCode == Activity.RESULT_OK && mApiID == apiId && TextUtils.equals(positionType, ADAPTERTYPE)) {
			// A click and completion can both be reported by one result; the click status is set
			// first, then completion, and the ad always closes afterwards.
			if (data.getBooleanExtra("video_click", false)) setAdStatus(AdStatus.ClickAPI,"");
			if (data.getBooleanExtra("video_complete", false)) setAdStatus(AdStatus.Complete);
			close();
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
