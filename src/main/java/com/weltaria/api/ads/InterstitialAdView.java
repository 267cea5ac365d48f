/*
 * Shows an interstitial ad on a dimmed full-screen overlay that blocks touches to whatever lies
 * beneath it. HTML, image and GIF creatives are each scaled to fit within 80% of the screen while
 * keeping their aspect ratio, and then centred. Video ads are loaded through a VideoController in
 * doVideo, and showView launches VideoAct with the controller's data. doVideo must therefore run
 * before showView, and onActivityResult turns the returned extras into click and complete statuses
 * before closing. setClsBtn stores a position and width that change how the close button is sized
 * and placed.
 */
package com.weltaria.api.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltaria.api.act.VideoAct;
import com.weltaria.api.base.BaseView;
import com.weltaria.api.utils.DensityUtils;
import com.weltaria.api.utils.DebugLogger;
import com.weltaria.api.utils.AdData;
import com.weltaria.api.video.VideoController;
import com.weltaria.common.UserApp;

/**
 * 平台插屏广告界面
 */
public class InterstitialAdView extends BaseView {
	private static final String ADAPTERTYPE = "itst";
	/**
	 * Close button position code: 1 and 2 pick specific close button types and heights, and any
	 * other value defers to the base class.
	 */
	private int mClsPosition = 0;
	/**
	 * Close button width in pixels; values of 10 or less mean the base width is used.
	 */
	private int mClsWidth = 0;

	private VideoController mVideoController;

	public InterstitialAdView(Context context, int apiId, String appId,
			String unitId, AdData listener) {
		super(context, ADAPTERTYPE, apiId, appId, unitId, listener);
	}

	@Override
	protected void addRootView(RelativeLayout parentView) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Semi-transparent black in ARGB (alpha 0xb0 is about 69% opacity), so the app stays
		// faintly visible behind the ad.
		rootView.setBackgroundColor(0xb0000000);
		// Consuming every touch stops taps on the overlay from reaching views beneath it.
		rootView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});

		// A view with a parent cannot be added again, so rootView is detached first; without this
		// a repeated call would throw.
		if (rootView != null && rootView.getParent() != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		DebugLogger.LogD(ADAPTERTYPE, "addRootView rootView " + rootView);
		addView(rootView, params);
	}

	@Override
	protected LayoutParams getHtmlLayoutParams() {
		// Video creatives keep the base layout, because playback happens in a separate activity.
		if (data.getIsVideoAd()) {
			return super.getHtmlLayoutParams();
		}
		int adWidth = data.getWidth();
		int adHeight = data.getHeight();

		// Missing or non-positive sizes fall back to 480x700, which also avoids dividing by zero
		// below.
		if (adWidth <= 0 || adHeight <= 0) {
			adWidth = 480;
			adHeight = 700;
		}

		int maxWidth = (int) (DensityUtils.getDeviceSceenWidth(ctx) * 0.8);
		int maxHeight = (int) (DensityUtils.getDeviceSceenHeight(ctx) * 0.8);

		float sx = (float) maxWidth / (float) adWidth;
		float sy = (float) maxHeight / (float) adHeight;
		// Picks the largest scale that fits both limits. On a 1080x1920 screen the limits are
		// 864x1536; for 480x700, sx=1.8 and sy≈2.19, 1.8*700=1260<1536, so s=1.8 and the view is
		// 864x1260.
		float s = sx * adHeight < maxHeight ? sx : sy;

		int w = (int) (adWidth * s);
		int h = (int) (adHeight * s);

		LayoutParams htmlLp = new LayoutParams(w, h);

		htmlLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		htmlLp.setMargins(0, 0, 0, 0);
		DebugLogger.LogD(ADAPTERTYPE, "html webview size:" + w + "-" + h);
		return htmlLp;
	}

	@Override
	protected void addImages(Bitmap bitmap) {
		// Nothing is built when there is no context or the hosting Activity is already finishing.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		DebugLogger.LogD(ADAPTERTYPE, "图片广告获取成功,开始填充图片广告");

		int adWidth = bitmap.getWidth();
		int adHeight = bitmap.getHeight();

		int maxWidth = (int) (DensityUtils.getDeviceSceenWidth(ctx) * 0.8);
		int maxHeight = (int) (DensityUtils.getDeviceSceenHeight(ctx) * 0.8);

		float sx = (float) maxWidth / (float) adWidth;
		float sy = (float) maxHeight / (float) adHeight;
		float s = sx * adHeight < maxHeight ? sx : sy;

		int w = (int) (adWidth * s);
		int h = (int) (adHeight * s);

		LayoutParams imgLayParam = new LayoutParams(w, h);
		imgLayParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imgLayParam.setMargins(0, 0, 0, 0);

		ImageView imageView = new ImageView(ctx);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setId(100);
		imageView.setPadding(0, 0, 0, 0);
		rootView.addView(imageView, imgLayParam);

		// The logo is added only for creatives that are not flagged as DbtApiResponse.
		if (!data.getDbtApiResponse()) {
			addLogo(imageView);
		}

		addAdsFont();
		addCloseButton(imageView);

		imageView.setOnTouchListener(onTouchListener);
		// The bitmap is already placed in the view, so the base class receives null.
		super.addImages(null);
	}

	@Override
	protected void doImageTxt(Bitmap bitmap) {
		setAdStatus(AdStatus.RequestFail, "插屏暂不支持使用图文拼装广告");
	}

	@Override
	protected void doTxt() {
		setAdStatus(AdStatus.RequestFail, "插屏暂不支持使用文本拼装广告");
	}

	public void setClsBtn(int pos, int width) {
		mClsPosition = pos;
		mClsWidth = width;
	}

	@Override
	protected CloseButtomType getCloseButtomType() {
		if (mClsPosition == 1) {
			return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
		}
		if (mClsPosition == 2) {
			return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW;
		}
		return super.getCloseButtomType();
	}

	@Override
	protected int getCloseBtnWidth() {
		// Widths of 10 or less are treated as unset.
		if (mClsWidth > 10) {
			return mClsWidth;
		}
		return super.getCloseBtnWidth();
	}

	@Override
	protected int getCloseBtnHeight() {
		if (mClsPosition == 1) {
			return getCloseBtnWidth();
		}
		if (mClsPosition == 2) {
			// Out-of-view buttons are taller than they are wide at a 53:32 ratio; a width of 64
			// gives a height of 106 under integer division.
			return (getCloseBtnWidth() * 53) / 32;
		}
		return super.getCloseBtnHeight();
	}

	@Override
	protected LayoutParams getGifParams(byte[] data) {
		// Decodes the first frame only to measure it, then scales with the same fit-in-80% rule;
		// returns null if the bytes cannot be decoded.
		Bitmap gifBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (gifBitmap == null) {
			return null;
		}
		int width = gifBitmap.getWidth();
		int height = gifBitmap.getHeight();
		DebugLogger.LogD(ADAPTERTYPE, "width : " + width + " height : " + height);

		int maxWidth = (int) (DensityUtils.getDeviceSceenWidth(ctx) * 0.8);
		int maxHeight = (int) (DensityUtils.getDeviceSceenHeight(ctx) * 0.8);

		float sx = (float) maxWidth / (float) width;
		float sy = (float) maxHeight / (float) height;
		float s = sx * height < maxHeight ? sx : sy;

		int w = (int) (width * s);
		int h = (int) (height * s);

		LayoutParams imgLayParam = new LayoutParams(w, h);
		imgLayParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imgLayParam.setMargins(0, 0, 0, 0);
		return imgLayParam;
	}

	@Override
	public void doVideo() {
		DebugLogger.LogD(ADAPTERTYPE, "开始处理视频做插屏广告");

		// A new controller is created on each call, and its load result maps directly to
		// RequestSuccess or RequestFail.
		mVideoController = new VideoController(ctx);
		mVideoController.setVideoData(data);
		mVideoController.setVideoStateListener(new VideoController.VideoStateListener() {
			@Override
			public void LoadSuccess(Boolean isSuccess) {
				setAdStatus(isSuccess ? AdStatus.RequestSuccess : AdStatus.RequestFail);
			}
		});
		mVideoController.load();
	}

	@Override
	public void showView() {
		DebugLogger.LogD(ADAPTERTYPE, "showView");

		Bundle extras = new Bundle();
		// Every value is read from the controller built in doVideo, so calling this before doVideo
		// has no controller to read from.
		extras.putString("videoPath", mVideoController.getFilePath());
		extras.putInt("videoDura", mVideoController.getVideoDura());
		extras.putSerializable("videoPgtMap", mVideoController.getPgtMap());
		extras.putSerializable("videoEvtMap", mVideoController.getEvtMap());
		extras.putString("cadStart", mVideoController.getCadStartFile());
		extras.putString("cadEnd", mVideoController.getCadEndFile());
		extras.putString("dpUrl", mVideoController.getDeepLink());
		extras.putSerializable("dpUrlList", mVideoController.getDeepLinkList());
		extras.putInt("urlAtt", mVideoController.getUrlAtt());
		extras.putString("urlAtu", mVideoController.getUrlAtu());
		extras.putInt("clickPosType", mVideoController.getClickPosType());
		extras.putSerializable("trackMap", mVideoController.getTrackMap());
		extras.putString("positionType", positionType);
		extras.putInt("apiId", mApiID);
		extras.putString("dlpkg", mVideoController.getDlPkg());
		extras.putInt("keep", mVideoController.getKeepTime());
		UserApp.startActivityForResult(ctx, VideoAct.class, false, extras);
		super.showView();
	}

	@Override
	public void removeVideo() {
		DebugLogger.LogD(ADAPTERTYPE, "removeVideo");
		super.removeVideo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLogger.LogD(ADAPTERTYPE, "onActivityResult " + " requestCode : " + requestCode
				+ "  resultCode : " + resultCode + "  data : " + data);
		// The data parameter shadows the ad data field inside this method.
		if (data == null) {
			return;
		}
		int id = data.getIntExtra("api_id", -1);
		String type = data.getStringExtra("position_type");
		// The result is acted on only when it is RESULT_OK and carries this view's api id and the
		// "itst" position type, so results meant for other ad views are ignored.
		if (resultCode == Activity.RESULT_OK && mApiID == id
				&& TextUtils.equals(type, ADAPTERTYPE)) {
			// A click is reported before completion, and the view then closes whether or not
			// either flag was set.
			if (data.getBooleanExtra("video_click", false)) {
				setAdStatus(AdStatus.ClickAPI, "");
			}
			if (data.getBooleanExtra("video_complete", false)) {
				setAdStatus(AdStatus.Complete);
			}
			close();
		}
	}
}
