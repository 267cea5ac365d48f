/*
 * Runs one banner slot. The constructor loads the adapter classes registered for "banner",
 * initialises the base and starts bidding with bidAdListener. show() tears down any earlier state,
 * builds a fresh BannerContainer and starts a waterfall request. Each adapter is built by
 * reflection around that container, and the adapter that reports a show replaces the shared
 * adapter field. The bid listener can also put its own adapter there. resume() and pause() set
 * visibleState and stop or rebuild the rotation scheduler. The close button hides the banner for a
 * while and then resumes it.
 */
package com.jh.ad.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.biddingkitsample.YI.WDn.BidAdListener;
import com.ads.adapters.BaseAdapter;
import com.ads.adapters.BaseBannerAdapter;
import com.jh.config.AdPlatConfig;
import com.jh.config.BannerConfig;
import com.jh.listener.AdConfigListener;
import com.jh.listener.BannerListener;
import com.jh.manager.AdConfigManager;
import com.quadatro.DebugLog;
import com.jh.view.BannerContainer;
import com.weltaria.common.CommonConfigReader;
import com.weltaria.common.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * banner 广告 controller
 *
 */
public class BannerAdController extends AdWaterfall implements AdConfigListener {

	/**
	 * Used to build the container, the adapters and the close button; destroy() clears it, and
	 * onShowAd and onShowBidAd return early once it is null.
	 */
	Context context;

	/**
	 * Created by show() and removed from its parent and nulled by close(), so getAdView() returns
	 * null before show() and after close().
	 */
	BannerContainer adView;
	/**
	 * Called without null checks throughout, so the constructor needs a non-null listener.
	 */
	BannerListener adListener;
	
    String logTag = "DAUBannerController";

  	// 可见状态: 1 resume, 0 pause, -1 初始
  	int visibleState= -1 ;

	/**
	 * AdType is written into the shared config so it carries the same "banner" tag, and the
	 * adapter class list is looked up by that tag before super.init(context) runs.
	 */
	public BannerAdController(BannerConfig config, Context context,
			BannerListener listener) {
		this.config = config;
		this.context = context;
		adListener = listener;
		AdType = "banner" ;
		config.AdType = AdType;
	    adapters = AdConfigManager.getInstance().getAdapterClass().get(AdType);
		
		
		super.init(context);

		//    getBidAdapter / showBid 等方法 , 必须 先调用此方法
		initBid(context,bidAdListener);
		
		//     必须先调用 initBid() 方法,在调用 此方法
		startRequestBid();
		
	}
	
	
	/**获取展示的view
	 * @return
	 */
	public RelativeLayout getAdView() {
		// Returned as a RelativeLayout; it is null until show() and again after close().
		return adView;
	}

	/**开始请求广告
	 */
	public void show() {
		// close() runs first, so a repeated show() finishes the old adapter, stops the scheduler
		// and detaches the old container; adView is then always null and a new container is built.
		close();
		if (adView == null) {
			adView = new BannerContainer(context);
		}
		adView.setVisibility(View.VISIBLE);
		
		startRequestAd();
	}
   
	/**
	 * Same as show(), but the high-memory flag is passed to the base first so that it applies to
	 * the request that follows.
	 */
	public void show(boolean isHighMemorySDK) {
		setHighMemorySDK(isHighMemorySDK);
		close();
		if (adView == null) {
			adView = new BannerContainer(context);
		}
		adView.setVisibility(View.VISIBLE);
		
		startRequestAd();
	}
	
	/** banner ---- 需要对外提供此方法, 硬编码 int = 0
	 */
	public void startRequestAd() {

		super.startRequestAd(0);	
	}

	/**
	 * Looks up the adapter's public (ViewGroup, Context, BannerConfig, AdPlatConfig,
	 * AdConfigListener) constructor and passes the current adView, so show() must have created the
	 * container first. Any reflection or cast failure is printed and null is returned.
	 */
	@Override
	protected BaseAdapter newDAUAdapter(Class<?> adapterClass,
			AdPlatConfig adconfig) {
		BaseAdapter adapter = null;
		try {
			Constructor<?> constructor = adapterClass.getConstructor(ViewGroup.class, Context.class,
					BannerConfig.class, AdPlatConfig.class,
					AdConfigListener.class);
			adapter = (BaseBannerAdapter) constructor
					.newInstance(adView, context, config, adconfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return adapter;
	}
	
	
    /**
     * The scheduler is rebuilt only when there is no banner adapter or its refresh time is at most
     * 600000 ms (10*60*1000). Even then, only a scheduler that is non-null and shut down is
     * replaced: a new one-thread pool runs a new RotaTask once after 5000 ms. A null scheduler
     * (after close()) and a running one are left alone.
     */
    public void resume() {
    	
    	visibleState = 1;
    	
    	if ((adapter == null) || !(adapter instanceof BaseBannerAdapter)
				|| ((BaseBannerAdapter) adapter).getBannerRefreshTime() <= 10 * 60 * 1000) {
			if (scheduler != null) {
				if (scheduler.isShutdown()) {
					scheduler = null;
					// 初始化一个线程池 max = 1
					scheduler = Executors.newScheduledThreadPool(1);
					if (rotaTask != null) {
						rotaTask = null;
					}
					rotaTask = new RotaTask();
					scheduler.schedule(rotaTask, 5000, TimeUnit.MILLISECONDS);
				}
			}
		}
    	
   	 	// The adapter is resumed whatever the refresh-time branch decided.
   	 	if (adapter != null) {
			adapter.onResume();
		}
    	
	}
    
	
   public void pause() {
	   
	   // visibleState 0 makes bidAdListener.onAdLoaded drop any bid ad that finishes loading while
	   // paused.
	   visibleState = 0;
	   
	   	// The scheduler is shut down but kept non-null under the same refresh-time test as
	   	// resume(), which lets resume() see isShutdown() and rebuild it.
	   	if ((adapter == null) || !(adapter instanceof BaseBannerAdapter)
				|| ((BaseBannerAdapter) adapter).getBannerRefreshTime() <= 10 * 60 * 1000) {
			if (scheduler != null) {
				scheduler.shutdownNow();
			}
		}
	   
		if (adapter != null) {
				adapter.onPause();
		}
	}

	/**关闭广告
	 */
	@Override
	public void close() {
		// The listener is detached before finish(), so the adapter is cut off from this controller
		// before it is torn down.
		if (adapter != null){
			adapter.setReaAdListener(null);
			adapter.finish();
			adapter = null;
		}
		

		// Nulling the scheduler, not only shutting it down, makes resume() skip its rebuild
		// branch, which needs a non-null, shut-down scheduler.
		if (scheduler != null) {
			scheduler.shutdownNow();
			scheduler = null;
		}
		if (rotaTask != null) {
			rotaTask = null;
		}
		// The container is emptied and detached from its parent before being dropped.
		if (adView != null) {
			adView.removeAllViews();
			ViewGroup viewParent = (ViewGroup) adView.getParent();
			if (viewParent != null) {
				viewParent.removeView(adView);
			}
			adView = null;
		}
		
	}

	/**销毁
	 */
	public void destroy() {
		// close() runs while context is still set, and only then is context cleared.
		close();
		context = null;
	}

    /**回退键
     * @return
     */
	public boolean onBackPressed() {
		if (adapter != null) {
			return adapter.onBackPressed();
		} else {
			return false;
		}
	}
	
	@Override
    public void onReceiveAdSuccess(BaseBannerAdapter adapter ){
		
		// Only success is forwarded here; the adapter becomes current in onShowAd.
		adListener.onReceiveAdSuccess();
	}
    
	@Override
    public void onReceiveAdFailed(BaseBannerAdapter adapter , String error){
		
		// The failed adapter is detached and finished, and the outer listener is not told from
		// here.
		if (null != adapter ) {
			adapter.setReaAdListener(null);
			adapter.finish();		
		}
	}
    
	@Override
    public void onShowAd(BaseBannerAdapter adapter){
		
		// Drops show callbacks that arrive after close() or destroy() has nulled the container or
		// context.
		if (null == adView || null == context) {
			return;
		}
		
		// The close button is added only if the adapter sets showCloseBtn, the banner config has
		// closeBtn == 1 and ShowBannerCloseButton is true (default false).
		if (null != adapter ) {
			if (adapter.showCloseBtn) {
				//  广告加载显示关闭按钮  
				if (((BannerConfig)config).closeBtn == 1 && CommonConfigReader.getBoolean("ShowBannerCloseButton", false)) {
					adView.addView(getCloseButton(context, adView));
				}
			}
		}		
		
		log( "onShowAd------this.adapter 111 : "+this.adapter);
		//      释放 之前 的 adapter
		if (null != this.adapter ) {
			// The adapter shown before is detached and finished before the field is overwritten.
			this.adapter.setReaAdListener(null);
			this.adapter.finish();
			this.adapter = null;
		}
		// adapter 赋值
		this.adapter = adapter;
		
		log( "onShowAd------this.adapter 222 : "+this.adapter);
		
		adListener.onShowAd();
	}
	
	@Override
    public void onClickAd(BaseBannerAdapter adapter){
		adListener.onClickAd();
	}
	
	@Override
    public void onCloseAd(BaseBannerAdapter adapter){
		adListener.onCloseAd();
	}

	@Override
	protected void notifyReceiveAdFailed(String error) {
		adListener.onReceiveAdFailed(error);
	}
	
	/**
	 * 获取广告关闭时长
	 */
	private int getBannerCloseTime() {
		int stopTime= 0;
		// Uses the current adapter's close time if there is one. Otherwise banCloseTime is
		// converted from seconds to ms with the fraction truncated, e.g. 30 → 30000 and 12.3456 →
		// 12345.
		if(adapter != null) {
			stopTime = ((BaseBannerAdapter)adapter).getBannerCloseTime();
		}else {
			stopTime = new Double( ((BannerConfig)config).banCloseTime * 1000.0).intValue();
	    }
		
		return stopTime;
	}
	
	
	/**获取关闭按钮
	 * @param context
	 * @return
	 */
	private Button getCloseButton(final Context context, final View adView) {
		// ic_ad_close is looked up by name among the app's drawable resources; getIdentifier
		// returns 0 when no such resource exists.
		int buttonId = getResourcesID(context, "drawable", "ic_ad_close");
		Drawable drawable = context.getResources().getDrawable(buttonId);
		Button closeButton = new Button(context);
		closeButton.setBackgroundDrawable(drawable);
		closeButton.setPadding(0, 0, 0, 0);
		closeButton.setOnClickListener(closeBtnClick);
		
		// The button is a 20 dp square, converted to pixels for the screen density.
		int width =  CommonUtil.dip2px(context, 20f);
		int height =CommonUtil.dip2px(context, 20f);
		
		
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(width, height);
		// View.NO_ID is -1, so a container with no id gets the button pinned to its top-right
		// corner. Otherwise the button aligns to the top and right of the view with that id.
		int layoutId=adView.getId();
	    // getId() == -1
	    if (layoutId == -1) {
	    	buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    	buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	    } else {
	    	buttonLayoutParams.addRule(RelativeLayout.ALIGN_TOP, layoutId);
	    	buttonLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, layoutId);
	    }
	    
		buttonLayoutParams.setMargins(0, 0, 0, 0);
		closeButton.setLayoutParams(buttonLayoutParams);
		
		return closeButton;
	}

    
	private int getResourcesID(Context context, String type, String resName) {
		return context.getResources().getIdentifier(resName, type, context.getApplicationInfo().packageName);
	}
	
	/**
	 * Hides the banner and pauses it, then resumes and shows it after the close time. Times under
	 * 15000 ms, including 0, become 60000 ms: banCloseTime 10 gives 10000 and then 60000, while 20
	 * stays 20000.
	 */
	private View.OnClickListener closeBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			log("closeBtnClick"+"------onClick : ");
			/* 显示关闭时先隐藏广告， 关闭时长 后 显示广告. 默认1分钟*/
			if (adView != null) {
				adView.setVisibility(View.GONE);
				
				pause();
				
				int showTime = getBannerCloseTime();
				
				if (showTime < 15 * 1000)  {
					
					showTime = 60 * 1000;
				}
				
				log("closeBtnClick"+"------closeTime "+showTime);
				
				// new Handler() binds to the clicking thread's looper, so resume() and
				// setVisibility run on the UI thread after the delay.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
		                
		                resume();
		                
		                log("closeBtnClick"+"------onClick adView : "+adView);
						// adView is read again after the delay; if close() ran in between it is
						// null and only resume() takes effect.
						if (adView != null) {
							
							adView.setVisibility(View.VISIBLE);
						}
					}
				}, showTime);
			}
			
			// The outer listener hears onCloseAd on every click, even when adView was already
			// null.
			adListener.onCloseAd();
		}
	};
	
	//  -----------------------------------------------   bid  -----------------------------------------------
	// 竞价 广告监听
    BidAdListener bidAdListener = new BidAdListener() {
		
    	
		// Bid callbacks drive display. onAdRequest hands the container to the bid side, onAdLoaded
		// shows the bid unless paused, and onAdShow makes the bid adapter current. Load or show
		// failures go to checkRequestComplete().
		@Override
		public void onAdBidAuction() {
			
			log( "bidAdListener"+"------onAdBidAuction  ");
			
			reportBidderRequest();
		}
		
		@Override
		public void onAdBidPrice(int maxBid) {
			log( "bidAdListener"+"------onAdBidPrice  ");
	
		}
		
		@Override
		public void onAdRequest() {
			
			log( "bidAdListener"+"------onAdRequest  ");
			
			setRootView(adView);
		}
			
		@Override
		public void onAdLoaded() {
			
			log( "bidAdListener"+"------onAdLoaded  ");
			
			
			// Only the paused state 0 blocks showing; the initial -1 and resumed 1 both let the
			// bid ad through.
			if (visibleState == 0) {
				return;
			}
			// The container is emptied so the bid ad replaces any waterfall banner and close
			// button.
			if (adView != null) {
				adView.removeAllViews();
			}
			
			showBid();
		}

		@Override
		public void onAdLoadFailed() {
			
			log( "bidAdListener"+"------onAdLoadFailed  ");		
			
			checkRequestComplete();
		}

		@Override
		public void onAdShow() {
			
			log( "bidAdListener"+"------onAdShow  ");
			
			onShowBidAd();	
			
			setBidShowSuccess();
		}

		
		@Override
		public void onAdClick() {
			log( "bidAdListener"+"------onAdClick  ");
		}

		@Override
		public void onAdCompleted() {
			
			log( "bidAdListener"+"------onAdCompleted  ");
			
		}


		@Override
		public void onAdShowFailed(String msg) { 
			log( "bidAdListener"+"------onAdShowFailed  ");
			
			checkRequestComplete();
		}

		@Override
		public void onAdClosed() {

			log( "bidAdListener"+"------onAdClosed  ");
			
		}

		
		@Override
		public void onAdRewarded(String reward) {
			log( "bidAdListener"+"------onAdRewarded reward : "+reward);
		}
	};

	/**
	 * Handles a bid show like onShowAd, with the same config checks for the close button but no
	 * showCloseBtn test. The current adapter is replaced by getBidAdapter() without the earlier
	 * one being finished.
	 */
	private void onShowBidAd() {
		if (null == adView || null == context) {
			return;
		}
		
		//  广告加载显示关闭按钮  
		if (((BannerConfig)config).closeBtn == 1 && CommonConfigReader.getBoolean("ShowBannerCloseButton", false)) {
			adView.addView(getCloseButton(context, adView));
		}
		log( "onShowBidAd------this.adapter 111 : "+adapter);
		//      获取 showBid adapter 		
		adapter = getBidAdapter();
		
		log( "onShowBidAd------this.adapter 222 : "+adapter);
		
		adListener.onShowAd();
	}
	

	private void log(String msg) {
	    // Debug lines are tagged with logTag and AdType.
	    DebugLog.LogDByDebug(logTag + "-" +AdType + "-"+ msg);
	}


}
