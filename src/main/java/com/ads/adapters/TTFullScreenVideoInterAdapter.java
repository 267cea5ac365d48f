/*
 * Loads and shows a full-screen video interstitial through the openadsdk SDK, using a 1080 x 1920
 * image slot rather than an express slot. startRequestAd splits adIdVals into an app id and a
 * placement id, checks TTAdManager's failure state, then starts the load on the UI thread and
 * returns true before any result. The shared listener keeps the ad on load, and on caching sets
 * isloaded, reports success and wires show, close and click reporting; it ignores callbacks after
 * a timeout or while the activity is finishing. startShowAd adds a close overlay and then plays
 * the kept ad, and onFinishClearCache releases both.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatListener;
import com.jh.listener.AdStatusListener;
import com.quadatro.DebugLog;
import com.quadatro.FullScreenViewUtil;

public class TTFullScreenVideoInterAdapter extends BaseInterstitialAdapter {

	//TT穿山甲全屏视频插屏
	public static final int ADPLAT_ID = 649;
	public static final int ADPLAT_ID2 = 673;
	public static final boolean IS_VIDEO_INTERS = true;

	/**
	 * Static and shared by all instances; log rewrites it with adPlatConfig.platId on each call.
	 */
	private static String TAG = ADPLAT_ID+"------TTAd Full Screen Video Inters ";
	/**
	 * Filled by the load callback; startShowAd and the cache callback both depend on it being
	 * non-null.
	 */
	private TTFullScreenVideoAd mTTFullVideoAd;
	private boolean isloaded = false;
	private boolean isFirst = true;

	/**
	 * One instance serves every request; onFinishClearCache sets it to null.
	 */
	TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
		@Override
		public void onError(int code, String message) {
			// Results arriving after the base class marked a timeout are dropped.
			if (isTimeOut){
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) return;

			// Error code -2 is not added to TTAdManager's failure count; any other code is.
			if (code != -2){
				TTAdManager.getInstance().setFailCount();
			}
			String msg = "paramInt : " + code + " paramString : " + message;
			log(" 请求失败 msg : "+msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
			if (isTimeOut){
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) return;
			if(ad == null){
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
				return;
			}
			log(" ==onFullScreenVideoAdLoad==  ");
			// Success waits for onFullScreenVideoCached, which needs this stored ad.
			mTTFullVideoAd = ad;
		}

		@Override
		public void onFullScreenVideoCached() {
			if (isTimeOut){
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) return;
			log(" onFullScreenVideoCached 加载成功");
			// A cache callback with no ad from the load callback is reported as a failure.
			if (mTTFullVideoAd == null){
				notifyRequestAdFail(" cached failed");
				return;
			}
			// Set before the success is reported so isLoaded() is already true inside that
			// callback.
			isloaded = true;
			notifyRequestAdSuccess();
			mTTFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
				@Override
				public void onAdShow() {
					log(" onAdShow 展示广告");
					notifyShowAd();
				}

				@Override
				public void onAdClose() {
					log(" onAdClose 关闭广告");
					// The SDK's close and the overlay's touch-close both go through customCloseAd.
					customCloseAd();
				}

				@Override
				public void onAdVideoBarClick() {
					log(" onAdVideoBarClick 点击广告");
					notifyClickAd();
				}

				@Override
				public void onSkippedVideo() {
					log(" ==onSkippedVideo==");
				}

				@Override
				public void onVideoComplete() {
					log(" ==onVideoComplete==");
				}
			});
		}
	};

	public TTFullScreenVideoInterAdapter(Context ctx, AdPlatListener adPlatListener,
			AdPlatConfig adPlatConfig,
							 AdStatusListener intersListener) {
		super(ctx, adPlatListener, adPlatConfig, intersListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		if (AdapterUtils.getInstance().isUnderAndroid6()){
			return false;
		}
		isloaded = false;
		// Expects "appid,pid"; "a1,p1" gives appid a1 and pid p1. A trailing empty field is
		// dropped by split, so "a1," is refused.
		String [] ids = adPlatConfig.adIdVals.split(",");
		log("ids.length : "+ids.length);
		if (ids.length < 2)
			return false;
		final String appid = ids[0];
		final String pid = ids[1];
		log("appid : "+appid);
		log("pid : "+pid);
		// Refused while TTAdManager reports isFailRequest, which onError's counted errors feed.
		if (TTAdManager.getInstance().isFailRequest()){
			return false;
		}
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
			return false;
		}
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log(" ==loadFullScreenVideoAd== ");
				TTAdManager.getInstance().createAdNative(ctx, appid)
						.loadFullScreenVideoAd(getAdSlot(pid), fullScreenVideoAdListener);
			}
		});
		return true;
	}

	private AdSlot getAdSlot(String codeId){
		// The slot asks for 1080 x 1920 images and is not marked as an express ad.
		return new AdSlot.Builder().setCodeId(codeId)
				.setImageAcceptedSize(1080, 1920).build();
	}

	@Override
	public void startShowAd() {
		log(" ==startShowAd==");
		if (ctx == null || ((Activity) ctx).isFinishing()) return;
		// Cleared for the new show, before the overlay and the SDK video are put up.
		isInterClose = false;
		FullScreenViewUtil.getInstance(ctx).addFullScreenView(
				new FullScreenViewUtil.FullScreenCloseListener() {
					@Override
					public void onTouchCloseAd() {
						customCloseAd();
					}
				});
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mTTFullVideoAd != null)
					mTTFullVideoAd.showFullScreenVideoAd((Activity)ctx);
			}
		});
	}

	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	@Override
	public void onFinishClearCache() {
		// Cleared first so isLoaded() returns false from here on.
		isloaded = false;
		if (fullScreenVideoAdListener != null){
			fullScreenVideoAdListener = null;
		}
		if (mTTFullVideoAd != null){
			// Detaching the interaction listener stops later SDK events from reaching this
			// adapter.
			mTTFullVideoAd.setFullScreenVideoAdInteractionListener(null);
			mTTFullVideoAd = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg){
		TAG = adPlatConfig.platId+"------TTAd Full Screen Video Inters ";
		DebugLog.LogDByDebug(TAG+msg);
	}
}
