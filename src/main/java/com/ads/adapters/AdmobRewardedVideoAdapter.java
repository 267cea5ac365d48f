/*
 * Loads an AdMob rewarded ad through RewardedAd.load and shows it on request, reporting load,
 * show, reward, click and revenue events to the base rewarded adapter. startRequestAd posts the
 * load with mRewardedAdLoadCallback. Its onAdLoaded keeps the ad, decides from the serving adapter
 * name whether data is reported directly, and attaches the paid-event and full-screen callbacks.
 * isLoaded combines the loaded flag with an expiry check, and startShowAd places a full-screen
 * overlay before showing the ad on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatConfig2;
import com.jh.configmanager.AdTypes;
import com.jh.listener.AdRequestConfig;
import com.quadatro.DebugLog;
import com.quadatro.ErrorMsgManager;
import com.quadatro.FullScreenViewUtil;
import com.weltaria.common.utils.PriceFormatter;

public class AdmobRewardedVideoAdapter extends BaseRewardedAdapter {

	public static final int ADPLAT_ID = 108;
	private RewardedAd mVideoAd = null;
	private String mPid;
	private RewardItem item;
	/**
	 * True between a successful load and the moment the ad shows or a load fails; isLoaded depends
	 * on it.
	 */
	private boolean loaded = false;
	/**
	 * Load time in epoch seconds for direct AdMob fills, or 0 when a mediated ad loaded, which
	 * turns expiry off.
	 */
	private long mVideoLoadedTime = 0;
	/**
	 * Expiry window in seconds, compared with the age computed in isReadyShow.
	 */
	private static long ONE_HOUR_TIME = 3600; // 过期时间 3600s
	private String mVideoLoadName = "";//当前加载成功的广告名称
	/**
	 * Limits notifyClickAd to one call per request; startRequestAd resets it.
	 */
	private boolean isClick = false;

	public AdmobRewardedVideoAdapter(Context context, AdPlatConfig2 videoConfig,
									 AdPlatConfig adPlatConfig, AdRequestConfig adRequestConfig) {
		super(context, videoConfig, adPlatConfig, adRequestConfig);
	}

	@Override
	public boolean startRequestAd() {

		log("广告开始");
		if (AdapterUtils.getInstance().isUnderAndroid6()){
			return false;
		}
		String[] adIds = adPlatConfig.adIdVals.split(",");
		if (adIds.length < 1) {
			return false;
		}
		loaded = false;
		isClick = false;
		mPid = adIds[0];
		log("pid : " + mPid);
		if (TextUtils.isEmpty(mPid)) {
			return false;
		}

		if(ctx == null || ((Activity) ctx).isFinishing())
		{
			return false;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 初始化Video
				log("RewardedVideo:初始化Video");
				RewardedAd.load(ctx, mPid, getRequest(), mRewardedAdLoadCallback);
			}
		});


		return true;
	}


	@Override
	public boolean isCacheRequest() {
		return false;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void startShowAd() {
		if (ctx == null || ((Activity) ctx).isFinishing())
		{
			return;
		}
		isVideoClose = false;
		// The overlay is added before showing so that a touch on it can end the session through
		// customCloseAd.
		FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
			@Override
			public void onTouchCloseAd() {
				customCloseAd();
			}
		});
		log("startShowAd");
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mVideoAd != null) {
					mVideoAd.show((Activity) ctx, new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
							// Handle the reward.
							log("onUserEarnedReward:" + rewardItem.getType()+rewardItem.getAmount());
							// A reward notifies rewarded and then completed, with an empty reward
							// string.
							notifyVideoRewarded("");
							notifyVideoCompleted();
						}
					});
				}
			}
		});
	}


	private RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
		@Override
		public void onAdLoaded(RewardedAd ad) {
			log("RewardedVideoLoaded");
			loaded = true;
			mVideoAd = ad;
			if (mVideoAd.getResponseInfo() != null){
				mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
			}
			log(" Loaded name : " + mVideoLoadName);
			// A direct AdMob fill stamps the load time and reports the request; a mediated fill
			// turns data reporting off and leaves the load time at 0, so it never expires in
			// isReadyShow.
			if (!TextUtils.equals(mVideoLoadName, AdapterUtils.ADMOB_ADAPTER_NAME)) {
				canReportData = false;
				mVideoLoadedTime = 0;
			} else {
				canReportData = true;
				mVideoLoadedTime = System.currentTimeMillis() / 1000;
				reportRequestAd();
				reportRequest();
			}

			notifyRequestAdSuccess();
			ErrorMsgManager.getInstance().reportAdSuccess();

			mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
				@Override
				public void onPaidEvent(@NonNull AdValue adValue) {
					DebugLog.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
					// Same split as in the banner adapter: every positive value goes to
					// reportAppPurchase, and PRECISE values go to reportPrice for direct fills or
					// to ReportManager under the video type otherwise.
					if (adValue != null && adValue.getValueMicros() > 0){
						AdapterUtils.getInstance().reportAppPurchase(adValue.getValueMicros(), adPlatConfig.platId, adzConfig.adzCode, mVideoLoadName, adValue.getPrecisionType());

						int precisionType = adValue.getPrecisionType();
						String revenue = PriceFormatter.formatMicros(adValue.getValueMicros());
						if (precisionType == AdValue.PrecisionType.PRECISE){
							if (TextUtils.equals(mVideoLoadName, AdapterUtils.ADMOB_ADAPTER_NAME)){
								// 上报广告收益
								reportPrice(revenue,1);
							}  else {
								ReportManager.getInstance().putPriceValues(AdTypes.ADS_TYPE_VIDEO, revenue);
							}
						}
					}
				}
			});

			item = mVideoAd.getRewardItem();
			mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
					// Called when fullscreen content failed to show.
					log("onRewardedAdFailedToShow:"+adError.getCode());
					// A failed show still signals a start, then closes and reports the error, so
					// listeners see a start and close pair before the error.
					notifyVideoStarted();
					customCloseAd();
					notifyShowAdError(adError.getCode(), adError.getMessage());
				}

				@Override
				public void onAdShowedFullScreenContent() {
					// Called when fullscreen content is shown.
					log("onRewardedAdOpened");
					// Clearing loaded here makes isLoaded report false once the ad is on screen.
					loaded = false;
					notifyVideoStarted();
				}

				@Override
				public void onAdDismissedFullScreenContent() {
					// Called when fullscreen content is dismissed.
					log("onRewardedAdClosed");
					customCloseAd();
				}

				@Override
				public void onAdImpression() {
					log("onAdImpression");
					// Called when an impression is recorded for an ad.
				}

				@Override
				public void onAdClicked() {
					// Called when ad is clicked.
					log("onAdClicked");
					if (!isClick) {
						notifyClickAd();
						isClick = true;
					}
				}
			});


		}

		@Override
		public void onAdFailedToLoad(LoadAdError adError) {
			loaded = false;
			reportRequestAd();
			log("RewardedVideoAdFailedToLoad = " + adError.getCode());
			notifyRequestAdFail("RewardedVideoAdFailedToLoad = " + adError.getCode());
			ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(adError.getCode(),adError.getMessage()));
		}
	};

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}

	
	private AdRequest getRequest() {
		return AdapterUtils.getInstance().getRequest(ctx);
	}

	/**
	 * Age is measured in seconds. A load stamped at 1000 and checked at 4601 gives 3601, which is
	 * above 3600, so it is stale; a stamp of 0 always passes.
	 */
	private boolean isReadyShow() {
		long interval = System.currentTimeMillis() / 1000 - mVideoLoadedTime;
		DebugLog.LogE("isLoaded time : " + interval);
		if (mVideoLoadedTime != 0 && interval  > ONE_HOUR_TIME) {
			DebugLog.LogE("isLoaded over time  ");
			return false;
		}

		return true;

	}

	@Override
	public boolean isLoaded() {
		return loaded && isReadyShow();
	}
	
	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");

		if(mVideoAd != null)
		{
			mVideoAd = null;
		}

		if(mRewardedAdLoadCallback != null)
		{
			mRewardedAdLoadCallback = null;
		}

	}


	private void log(String msg) {
		String tag = adPlatConfig.platId + "------Admob Video ";
		DebugLog.LogDByDebug(tag + msg);
	}


	

}
