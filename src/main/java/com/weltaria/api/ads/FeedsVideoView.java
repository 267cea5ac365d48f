/*
 * Loads a video feed ad through a VideoController and plays it muted and looping in a VideoView
 * that fills this view. If playback fails, it shows an end card in rootView instead. doVideo must
 * run before showView: addData reads from mVideoController, and the prepared listener reports
 * through mVideoTrack. A touch on the video goes to click(), which reports through the track
 * helper and sets the ClickAPI status. onPause saves the playback position and onResume seeks back
 * to it; onDestroy runs removeVideo, which reports the stop event and deletes the cached video
 * after an error.
 */
package com.weltaria.api.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.weltaria.api.base.BaseView;
import com.weltaria.api.utils.AdClickInfo;
import com.weltaria.api.utils.AdData;
import com.weltaria.api.utils.DebugLogger;
import com.weltaria.api.utils.DensityUtils;
import com.weltaria.api.utils.StorageDirHelper;
import com.weltaria.api.video.VideoController;
import com.weltaria.api.video.VideoTrackHelper;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ct.CtUrlHelper;

import java.io.File;

public class FeedsVideoView extends BaseView {

	/**
	 * Passed to the base view as the ad type and used as the log tag in most log calls here.
	 */
	private static final String ADAPTERTYPE = "feeds";

	private VideoController mVideoController;
	private VideoView mWidgetVideoView;
	/**
	 * Zero means the video has not yet been paused mid-play; onPause sets it, and it gates the
	 * playback-begin event, the background clearing and the seek in onResume.
	 */
	private int mSeekPosition = 0;
	private String mVideoPath;
	private String mCadEndFile;
	private int mUrlAtt;
	private VideoTrackHelper mVideoTrack;
	/**
	 * Set only by the error listener; removeVideo then deletes the cached video file.
	 */
	private boolean mPlayError;
	private String mIconFile;
	private String mTitle;
	private String mSubTitle;
	/**
	 * Captured when the first video frame renders, so it holds the player that is actually
	 * drawing.
	 */
	private MediaPlayer mMediaPlayer;

	public FeedsVideoView(Context context, int apiId, String appId, String unitId,
			AdData listener) {
		super(context, ADAPTERTYPE, apiId, appId, unitId, listener);

	}

	/**
	 * Image variant: the bitmap fills rootView stretched with FIT_XY, then rootView itself is
	 * added to this view before the base handling runs with a null bitmap.
	 */
	@Override
	protected void addImages(Bitmap bitmap) {
		DebugLogger.LogD(ADAPTERTYPE, "图片广告获取成功,开始填充图片广告");

		RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		adsParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		adsParams.setMargins(0, 0, 0, 0);
		ImageView imgView = new ImageView(ctx);
		imgView.setImageBitmap(bitmap);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setId(100);
		imgView.setPadding(0, 0, 0, 0);

		rootView.addView(imgView, adsParams);
		addAdsFont();
		// Uses the inherited onTouchListener, not this class's mOnTouchListener, so image taps
		// take the base click path.
		imgView.setOnTouchListener(onTouchListener);
		rootView.setVisibility(View.VISIBLE);
		addView(rootView);

		DebugLogger.LogD(ADAPTERTYPE, " 添加view ");

		super.addImages(null);
	}

	/**
	 * These accessors read straight from the ad data, not from the video controller.
	 */
	public Bitmap getImg() {
		return this.data.getImgView();
	}

	public Bitmap getIcon() {
		return this.data.getIconView();
	}

	public String getTitle() {
		return this.data.getTitle();
	}

	public String getText() {
		return this.data.getText();
	}

	/**
	 * The controller must exist before initTrack, because the track helper's bundle is copied from
	 * it; with the order reversed, getBundle would return an empty bundle.
	 */
	@Override
	public void doVideo() {
		DebugLogger.LogD(positionType, "doVideo");
		initVideoController();
		initTrack();
	}

	private void initVideoController() {

		mVideoController = new VideoController(ctx);
		mVideoController.setVideoData(data);
		mVideoController
				.setVideoStateListener(new VideoController.VideoStateListener() {

					@Override
					public void LoadSuccess(Boolean bl) {
						DebugLogger.LogD(positionType, "LoadSuccess : " + bl);

						// Maps the load result directly to RequestSuccess or RequestFail.
						setAdStatus(bl ? AdStatus.RequestSuccess
								: AdStatus.RequestFail);
					}
				});

		mVideoController.load();

	}

	private void initTrack() {
		mVideoTrack = new VideoTrackHelper(ctx);
		mVideoTrack.setBundle(this.getBundle());
	}

	/**
	 * Snapshot of the controller's values under fixed keys, plus positionType and mApiID from this
	 * view; with no controller it returns an empty bundle.
	 */
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		if (mVideoController != null) {
			bundle.putString("videoPath", mVideoController.getFilePath());
			bundle.putInt("videoDura", mVideoController.getVideoDura());
			bundle.putSerializable("videoPgtMap", mVideoController.getPgtMap());
			bundle.putSerializable("videoEvtMap", mVideoController.getEvtMap());

			bundle.putString("cadStart", mVideoController.getCadStartFile());
			bundle.putString("cadEnd", mVideoController.getCadEndFile());

			bundle.putString("dpUrl", mVideoController.getDeepLink());
			bundle.putSerializable("dpUrlList",
					mVideoController.getDeepLinkList());
			bundle.putInt("urlAtt", mVideoController.getUrlAtt());
			bundle.putString("urlAtu", mVideoController.getUrlAtu());
			bundle.putInt("clickPosType", mVideoController.getClickPosType());
			bundle.putSerializable("trackMap", mVideoController.getTrackMap());
			bundle.putString("positionType", positionType);
			bundle.putInt("apiId", mApiID);
			bundle.putString("dlpkg", mVideoController.getDlPkg());
			bundle.putInt("keep", mVideoController.getKeepTime());
			bundle.putString("icon", mVideoController.getIconFile());
			bundle.putString("title", mVideoController.getTitle());
			bundle.putString("subtitle", mVideoController.getSubhead());
			bundle.putString("text", mVideoController.getText());
		}

		return bundle;
	}

	/**
	 * Requires doVideo first: addData dereferences mVideoController, which is null until then.
	 */
	@Override
	public void showView() {
		addData();
		addVideoView();

		super.showView();
	}

	/**
	 * Caches the controller values that showCadView and removeVideo need.
	 */
	private void addData() {
		mVideoPath = mVideoController.getFilePath();
		mCadEndFile = mVideoController.getCadEndFile();
		mUrlAtt = mVideoController.getUrlAtt();
		mIconFile = mVideoController.getIconFile();
		mTitle = mVideoController.getTitle();
		mSubTitle = mVideoController.getSubhead();

	}

	/**
	 * The black background covers the surface until the first frame renders, and the z-order calls
	 * place the video surface above the window. The view goes into this view directly, not into
	 * rootView, where the end card is built.
	 */
	private void addVideoView() {
		DebugLogger.LogD(ADAPTERTYPE, " addVideoView mVideoPath " + mVideoPath);
		mWidgetVideoView = new VideoView(ctx);
		mWidgetVideoView.setBackgroundColor(Color.BLACK);
		mWidgetVideoView.setVideoPath(mVideoPath);

		mWidgetVideoView.setOnPreparedListener(mPreparedListener);
		mWidgetVideoView.setOnErrorListener(mOnErrorListener);
		mWidgetVideoView.setOnTouchListener(mOnTouchListener);
		mWidgetVideoView.setZOrderOnTop(true);
		mWidgetVideoView.setZOrderMediaOverlay(true);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		DebugLogger.LogD(ADAPTERTYPE, " addView mWidgetVideoView ");

		addView(mWidgetVideoView, lp);
	}

	/**
	 * Installs the info listener each time the player is prepared, then starts playback.
	 */
	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {

			DebugLogger.LogD(ADAPTERTYPE, "showView onPrepared");

			mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					DebugLogger.LogD(ADAPTERTYPE, "showView what : " + what);
					// On the first rendered frame the player loops and is muted. The black cover
					// is removed only while no paused position has been saved.
					if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
						mMediaPlayer = mp;
						mMediaPlayer.setLooping(true);
						mMediaPlayer.setVolume(0, 0);
						DebugLogger.LogD(ADAPTERTYPE, "showView mSeekPosition : " + mSeekPosition);
						if(mSeekPosition==0){
							mWidgetVideoView.setBackgroundColor(Color.TRANSPARENT);
						}
					}

					// Returning true marks every info event as handled.
					return true;
				}
			});

			mWidgetVideoView.start();
			// Reports the playback-begin event on the first start only; a resume re-prepares the
			// player from a saved position.
			if (mSeekPosition == 0) {
				mVideoTrack.doVideoEvtTrack("pbtk");
			}
		}
	};
	
	/**
	 * Returning true marks the error as handled, so VideoView shows no error dialog of its own and
	 * does not call a completion listener; the end card is shown instead.
	 */
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			DebugLogger.LogD(ADAPTERTYPE, "showView onError");
			mPlayError = true;
			showCadView();
			return true;
		}
	};

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			DebugLogger.LogD(ADAPTERTYPE, "onTouch 2222 " + event.getAction());
			if (event.getAction() == MotionEvent.ACTION_UP) {
				click();
			}
			// Returning true keeps the gesture on this view (a VideoView is not clickable, so false on
			// the down event would drop the up); the click fires once per ACTION_UP.
			return true;
		}
	};

	/**
	 * The track helper is null until doVideo runs, so a click before that skips its report. Only
	 * when mApiID is 21 does it also run adsClickAction, with an empty AdClickInfo. ClickAPI is
	 * set in every case.
	 */
	public void click() {

		if (mVideoTrack != null) {
			mVideoTrack.onClickAction(ctx, null);
		}
		
		if(mApiID == 21){
			AdClickInfo adClickInfo = new AdClickInfo();
			adsClickAction(adClickInfo);
		}

		setAdStatus(AdStatus.ClickAPI);

	}

	/**
	 * Builds the end card in rootView: a gray square 90% of the screen width sits centered, with
	 * subtitle, icon and title above it and an action image below. For a 1080-pixel-wide screen
	 * the square is 972 pixels.
	 */
	private void showCadView() {
		DebugLogger.LogD(ADAPTERTYPE, "showCadView mSubTitle ： " + mSubTitle
				+ " mTitle ： " + mTitle + " mUrlAtt ： " + mUrlAtt
				+ " mIconFile ： " + mIconFile);

		rootView.setBackgroundColor(Color.WHITE);

		int padding = 0;
		int width = BaseActivityHelper.getScreenWidth(ctx);

		RelativeLayout imageLayout = new RelativeLayout(ctx);// 传进来的Context
		imageLayout.setId(1000);
		imageLayout.setBackgroundColor(Color.GRAY);
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
				(int) (width * 0.9), (int) (width * 0.9));
		imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		rootView.addView(imageLayout, imageLayoutParams);

		ImageView imgView = new ImageView(ctx);
		// The end image is scaled to the full screen width, then fitted into the smaller square by
		// the ImageView's default FIT_CENTER scaling.
		imgView.setImageBitmap(getImgByPath(mCadEndFile, width));

		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		imageLayout.addView(imgView, imgParams);

		TextView subTitle = new TextView(ctx);
		subTitle.setId(1002);
		subTitle.setText(mSubTitle);
		subTitle.setTextSize(16);
		subTitle.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams subTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		subTitleParams.addRule(RelativeLayout.ABOVE, imageLayout.getId());
		// A margin of 5% lines text up with the square's left edge: (1080 - 972) / 2 = 54 = 1080 *
		// 0.05.
		padding = (int) (width * 0.05);
		subTitleParams.setMargins(padding, 0, 0, DensityUtils.changeDensity(ctx, 10));
		rootView.addView(subTitle, subTitleParams);

		ImageView imgIcon = new ImageView(ctx);
		imgIcon.setId(1003);
		imgIcon.setImageBitmap(getImgByPath(mIconFile,
				DensityUtils.changeDensity(ctx, 100)));
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.ABOVE, imageLayout.getId());
		// An 80dp bottom margin lifts the icon above the subtitle, which sits 10dp above the
		// square.
		iconParams.setMargins(padding, 0, 0, DensityUtils.changeDensity(ctx, 80));
		rootView.addView(imgIcon, iconParams);

		TextView title = new TextView(ctx);
		title.setId(1004);
		title.setText(mTitle);
		title.setTextSize(24);
		title.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ABOVE, imageLayout.getId());
		// With no icon file the title is centered; otherwise it sits to the icon's right, aligned
		// with its top.
		if (TextUtils.isEmpty(mIconFile)) {
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			titleParams.setMargins(0, 0, 0, DensityUtils.changeDensity(ctx, 80));
		} else {
			titleParams.addRule(RelativeLayout.RIGHT_OF, imgIcon.getId());
			titleParams.addRule(RelativeLayout.ALIGN_TOP, imgIcon.getId());
			titleParams.setMargins(DensityUtils.changeDensity(ctx, 10), 0, 0, DensityUtils.changeDensity(ctx, 80));
		}
		rootView.addView(title, titleParams);

		// 按钮样式
		int dlButtonId = CtUrlHelper.getIdByName("drawable", "btn_action");
		int buttonId = 0;
		// mUrlAtt equal to 2 picks the install drawable; any other value, including the default 0,
		// uses btn_action.
		if (mUrlAtt == 2) {
			buttonId = CtUrlHelper.getIdByName("drawable",
					"install_bn_normal_bg_img");
		} else {
			buttonId = dlButtonId;
		}
		ImageView dlButton = new ImageView(ctx);

		dlButton.setBackgroundDrawable(getResources().getDrawable(buttonId));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		// Placed under the square with an 80dp gap.
		layoutParams.addRule(RelativeLayout.BELOW, imageLayout.getId());
		layoutParams.setMargins(0, DensityUtils.changeDensity(ctx, 80), 0, 0);
		rootView.addView(dlButton, layoutParams);
	}

	/**
	 * Resolves the path against the local storage directory. It returns null when the file is
	 * missing, and decodeFile's null result for an unreadable file passes through resizeSubImage
	 * unchanged.
	 */
	private Bitmap getImgByPath(String path, int width) {
		File bitmapFile = new File(StorageDirHelper.getLocatDirPath()
				+ File.separator + path);
		if (bitmapFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(bitmapFile.getPath());
			bitmap = resizeSubImage(bitmap, width);

			return bitmap;
		}
		return null;
	}

	/**
	 * A single factor, scaleWidth / width, scales both axes, so the aspect ratio is kept: 540x960
	 * scaled to 1080 gives factor 2.0 and 1080x1920. The filter flag smooths the result.
	 */
	private Bitmap resizeSubImage(Bitmap bm, int scaleWidth) {
		if (bm == null) {
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();

		DebugLogger.LogD(ADAPTERTYPE, "resizeSubImage scaleWidth : " + scaleWidth);
		DebugLogger.LogD(ADAPTERTYPE, "resizeSubImage width : " + width + " height : " + height);
		// 计算缩放比例
		float scale = (float) scaleWidth / width;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale); // 长和宽放大缩小的比例
		Bitmap resizeBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);

		DebugLogger.LogD(ADAPTERTYPE, "resizeSubImage getWidth : " + resizeBitmap.getWidth() + " getHeight : " + resizeBitmap.getHeight());
		return resizeBitmap;
	}

	/**
	 * CloseAPI is set even when doVideo never ran. The stop event and the deletion of the cached
	 * file after a playback error need the track helper.
	 */
	@Override
	public void removeVideo() {

		setAdStatus(AdStatus.CloseAPI);
		
		if (mVideoTrack != null) {
			
			mVideoTrack.doVideoEvtTrack("stk");
			
			if (mPlayError && mVideoPath!=null) {
				VideoController.deleteFile(new File(mVideoPath));
			}
		}

	}

	/**
	 * Acts only after onPause saved a nonzero position and playback is stopped. Because the
	 * position is nonzero, the next prepare skips the playback-begin event.
	 */
	public void onResume() {
		DebugLogger.LogD(positionType, "onResume");
		
		if (mWidgetVideoView != null && mSeekPosition !=0) {
			if(!mWidgetVideoView.isPlaying()){
				
				mWidgetVideoView.seekTo(mSeekPosition);
				mWidgetVideoView.start();
			}
		}
		
	}

	/**
	 * The position is saved only if the video was playing, so pausing before playback starts
	 * leaves it at zero.
	 */
	public void onPause() {
		DebugLogger.LogD(positionType, "onPause");
		
		if (mWidgetVideoView != null) {
			if(mWidgetVideoView.isPlaying()){
				mWidgetVideoView.pause();
				mSeekPosition = mWidgetVideoView.getCurrentPosition();
			}
		}
	}
	
	/**
	 * Delegates to removeVideo, so calling both reports the close status and the stop event twice.
	 */
	@Override
	public void onDestroy() {
		DebugLogger.LogD(positionType, "销毁广告:onDestroy");
		
		removeVideo();
	}
}
