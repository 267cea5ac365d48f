/*
 * Runs one interstitial slot. The constructor loads the "inters" adapter classes, narrows AdType
 * by the ad zone code, initialises the base and registers the bid listener. show() reports a
 * request and shows a loaded ad through the base, guarded by a timeout watchdog. If nothing is
 * loaded, it requests group 1 when autoRequest is on. Waterfall adapters and the bid listener
 * report through the same outer listener, and a show from either cancels the watchdog.
 */
package com.jh.ad.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.facebook.biddingkitsample.YI.WDn.BidAdListener;
import com.ads.adapters.BaseAdapter;
import com.ads.adapters.BaseInterstitialAdapter;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdPlatListener;
import com.jh.listener.AdStatusListener;
import com.jh.listener.InterstitialListener;
import com.jh.manager.AdConfigManager;
import com.quadatro.DebugLog;
import com.weltaria.common.BaseActivityHelper;

import java.lang.reflect.Constructor;

/**
 * 插屏 广告 controller
 */
public class InterstitialAdController extends BaseInterstitialController
		implements AdStatusListener {

	String logTag = "DAUInterstitialController";
	 
	/**
	 * setOrientation() updates this after each show attempt, and onConfigChanged() updates
	 * mShowOrientation.
	 */
	private int mLoadOrientation = Configuration.ORIENTATION_PORTRAIT;
	private int mShowOrientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Called without null checks, so the constructor needs a non-null listener.
	 */
	InterstitialListener listener;

	Context context;

	/**
	 * The adapter classes are fetched under "inters" before AdType changes, so both play variants
	 * use them. A zone code holding 2 or 3 gives "play inters", and one holding 4 but neither of
	 * those gives "tplay inters": "14" → tplay, "34" → play.
	 */
	public InterstitialAdController(AdPlatListener config,
			Context context, InterstitialListener listener) {

		this.config = config;
		this.context = context;
		this.listener = listener;
		AdType = "inters" ;
		adapters=   AdConfigManager.getInstance().getAdapterClass().get(AdType) ;

		if (config.adzCode.contains("2") || config.adzCode.contains("3")) {
			AdType ="play inters" ;
		}else if (config.adzCode.contains("4")){
			AdType = "tplay inters";
		}
		config.AdType = AdType;
		
		super.init(context);
		
		initBid(context,bidAdListener);
	
	}

	/**
	 * 显示
	 */
	public void show() {
		if (config == null) {
			return;
		}
		// The request is reported on every call, whether or not an ad is ready.
		reportIntersRequest();
		
	    if(isLoaded()){
			log(" show " );
			super.show(new ShowListener(){

				@Override
				public void onAdFailedToShow(String error) {
					listener.onReceiveAdFailed(error);
				}

				@Override
				public void onAdSuccessShow() {
					// The watchdog uses the showing adapter's timeout or defaultShowOutTime;
					// onShowAd and the bid onAdShow remove it.
					mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
				}
				
			});
		    
		} else {
			  log(" show false to load " );
			  if (autoRequest) {
				  requestAdaptersByGroup(1);
	          } 
		}
		
		
		// Runs after the show attempt, whether or not an ad was shown.
		setOrientation();
	}


	private Runnable TimeShowRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs only if no show callback cancelled it. The adapter gets onShowDelay(), an
			// InsertTimeOut event is sent with its platform id, event 4 and handle(0) follow, and
			// showingAdapter is cleared.
			if (showingAdapter != null) {
				showingAdapter.onShowDelay();
				int platId = showingAdapter.getAdPlatId();
				log(" inter TimeShowRunnable platId " + platId);
				BaseActivityHelper.onEvent("InsertTimeOut", String.valueOf(platId) );

				showingAdapter.adsOnNewEvent(4);
				
				showingAdapter.handle(0);
				showingAdapter = null;
			}
		}
	};

	// 竞价 广告监听
	BidAdListener bidAdListener = new BidAdListener() {

		@Override
		public void onAdBidAuction() {
			log("bidAdListener onAdBidAuction  ");
			reportBidderRequest();
		}

		@Override
		public void onAdBidPrice(int platform) {
			log("bidAdListener onAdBidPrice platform: " + platform);
			checkRequestComplete();
		}

		@Override
		public void onAdRequest() {
			log("bidAdListener onAdRequest  ");
		}

		@Override
		public void onAdLoaded() {
			log("bidAdListener onAdLoaded  ");
			checkRequestComplete(false, true);
			setOldAdState();
		}

		@Override
		public void onAdLoadFailed() {
			log("bidAdListener onAdLoadFailed  ");
			setDefaultAdState();
			checkRequestComplete();
		}

		@Override
		public void onAdShow() {
			log("bidAdListener onAdShow  ");
			// Matches onShowAd: cancels the watchdog and reports the show, then resets the
			// selected adapter's bid show count.
			if (mHandler != null) {
				mHandler.removeCallbacks(TimeShowRunnable);
			}
			reportIntersBack();
			listener.onShowAd();
			onBidAdStarted();
		}

		@Override
		public void onAdClick() {
			log("bidAdListener onAdClick  ");
			listener.onClickAd();
		}

		@Override
		public void onAdCompleted() {
			log("bidAdListener onAdCompleted  ");
		}

		@Override
		public void onAdShowFailed(String msg) {
			log("bidAdListener onAdShowFailed  ");
		}

		@Override
		public void onAdClosed() {
			log("bidAdListener onAdClosed  ");
			// The base is told through setBidClosed(); group 1 is requested again only if no
			// waterfall ad is still loaded and autoRequest is on.
			setDefaultAdState();
			setBidClosed();
			listener.onCloseAd();
			if (!isWaterfallLoaded() && autoRequest) {
				requestAdaptersByGroup(1);
			}
		}

		@Override
		public void onAdRewarded(String reward) {
			log("bidAdListener onAdRewarded  ");
		}
	};

	
	/**
	 * Picks the showing adapter's value if one is set, otherwise defaultShowOutTime.
	 */
	private int getShowOutTime() {
		if (showingAdapter != null) {
			return showingAdapter.getShowOutTime();
		}
		
		return defaultShowOutTime;
	}

	
	// 主动请求广告时上报数据
	private void reportIntersRequest() {
		log("DAUInterstitialController reportIntersRequest"  );
		
		super.reportPlatformRequest();
	}


	// 广告返回后上报数据
	private void reportIntersBack() {
		log("DAUInterstitialController reportIntersBack" );
		if (config == null) {
			return;
		}
		
		super.reportPlatformBack();
	}

	
	/**
	 * Calls the adapter's (Context, AdPlatListener, AdPlatConfig, AdStatusListener) constructor by
	 * reflection, with this controller as status listener; any failure is printed and null is
	 * returned.
	 */
	@Override
	public  BaseAdapter newDAUAdapter(Class<?> adapterClass,
			AdPlatConfig adconfig){
		
		BaseAdapter adapter =null;
		try {
			Constructor<?> constructor = adapterClass.getConstructor(Context.class,
					AdPlatListener.class, AdPlatConfig.class, AdStatusListener.class);
			adapter = (BaseInterstitialAdapter) constructor.newInstance(context, config,
					adconfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}
	
	@Override
	public void close() {
		
		// Only the context is dropped; a later setOrientation() then returns early.
		context = null;
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	@Override
	public void onReceiveAdSuccess(BaseInterstitialAdapter adapter) {

		// The base records the loaded adapter before the outer listener hears of the success.
		super.onAdLoaded(adapter);
		
		listener.onReceiveAdSuccess();
		
	}
	
	   
	@Override
	public void onReceiveAdFailed(BaseInterstitialAdapter adapter, String error) {
		 log("onReceiveAdFailed adapter " + adapter);
		 // A single adapter failure is logged and passed to checkRequestComplete(); the outer
		 // listener is not told here.
		 super.checkRequestComplete();
	}
      
	@Override
	public void onShowAd(BaseInterstitialAdapter adapter) {
		if (mHandler != null) {
			mHandler.removeCallbacks(TimeShowRunnable);
		}
		reportIntersBack();
		listener.onShowAd();
	}
	
	@Override
	public void onClickAd(BaseInterstitialAdapter adapter) {
		listener.onClickAd();
	}
	
	@Override
	public void onCloseAd(BaseInterstitialAdapter adapter) {
		// Unlike the bid close path, a waterfall close always requests group 1 again, whatever
		// autoRequest is.
		listener.onCloseAd();
		super.onAdClosed(adapter);
		requestAdaptersByGroup(1);
	}

	@Override
	public void notifyReceiveAdFailed(String error) {
	   listener.onReceiveAdFailed(error);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onConfigChanged(int orientation) {
		mShowOrientation = orientation;
	}

	private void setOrientation() {
		if (context == null || context.getResources() == null)
			return;

		mLoadOrientation = context.getResources().getConfiguration().orientation;
	}

	private boolean needReload(BaseInterstitialAdapter adapter) {
		if (adapter.reLoadByConfigChang() && mShowOrientation != mLoadOrientation) {
			return true;
		}
		return false;
	}
	
	private void setBidClosed() {
		// Passes the base's current adapter field to onAdClosed, not an adapter from a callback.
		super.onAdClosed(adapter);
	}
	
	   
    private void log(String msg) {
	    DebugLog.LogDByDebug(logTag + "-" +AdType + "-"+ msg );
	}

	

}
