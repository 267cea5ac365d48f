/*
 * Runs a waterfall of ad platform requests for one ad slot. startRequestAd builds a fresh
 * single-thread scheduler and RotaTask, and each run of the task picks the next platform config,
 * builds its adapter through the subclass and starts it. Configs are picked by lowest priority
 * value, with a weighted random choice among ties, and each pick is removed from the task's list,
 * so one rotation tries a config at most once. Adapter callbacks schedule a refresh on success, or
 * rerun the task on failure until the list empties or the total timeout passes. Banner slots also
 * weigh waterfall prices against bidding results and retry after a refresh delay.
 */
package com.jh.ad.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ads.adapters.BaseBannerAdapter;
import com.ads.adapters.BaseAdapter;
import com.jh.config.AdPlatConfig;
import com.jh.config.BannerConfig;
import com.jh.configmanager.AdTypes;
import com.quadatro.AdLimitController;
import com.quadatro.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AdWaterfall extends BidAdController {
	
	/**
	 * Single-thread executor that runs rotaTask; startRequestAd replaces it, and the retry and
	 * refresh paths use it only while it is not shut down.
	 */
	ScheduledExecutorService scheduler;
	/**
	 * The rotation currently in force; adapter callbacks compare themselves against it.
	 */
	RotaTask rotaTask;
	/**
	 * Last allowed request time in ms, keyed by plat id, read and written only by canReqInter.
	 */
	private HashMap<Integer, Long> mReqTime = new HashMap<>();
	/**
	 * When true, banner adapters that report themselves as high memory are skipped during
	 * rotation.
	 */
	private boolean isHighMemorySDK = false;

	@Override
	public void init(Context context) {
		// A no-argument Handler binds to the calling thread's Looper, so init must run on a thread
		// that has one; requestRefreshAd posts bid requests through it.
		mHandler = new Handler();
		super.init(context);
	}

	public void setHighMemorySDK(boolean isHighMemorySDK){
		this.isHighMemorySDK = isHighMemorySDK;
	}
	
	/**
	 * Pairs the adapter class found for a plat id with the config it was chosen from, so run can
	 * build the adapter and key the limit counters.
	 */
	class AdapterHolder {
		Class<?> adapterClass;
		AdPlatConfig platConfig;

		public Class<?> getAdapterClass() {
			return adapterClass;
		}

		public void setAdapterClass(Class<?> adapterClass) {
			this.adapterClass = adapterClass;
		}

		public AdPlatConfig getAdPlatConfig() {
			return platConfig;
		}

		public void setAdPlatConfig(AdPlatConfig platConfig) {
			this.platConfig = platConfig;
		}

		public AdapterHolder(Class<?> adapterClass, AdPlatConfig platConfig) {
			this.adapterClass = adapterClass;
			this.platConfig = platConfig;
		}

	}

	// 轮询任务
	class RotaTask implements Runnable {
		
		private int reqCount;//请求数量
		
		/**
		 * Copy of the configured platforms still untried in this rotation; picks remove entries,
		 * and setDefault refills it.
		 */
		List<AdPlatConfig> remainingConfigs;
		int skipTimeoutMs; // 单个平台轮询超时时长ms;
		int reqTimeoutMs; // 总轮询超时时间ms
		int queryCount = 0; // 查询轮询次数
		long startTimeMillis = -1; // 开始请求广告时间
		
		public RotaTask() {
			setDefault();
		}

		/**
		 * Converts the configured seconds to ms. Example: reqOutTime 1.5 and skipOutTime 2 give
		 * 1500 and 2000; because the per-platform limit exceeds the total, both fall back to 9000
		 * and 3000. Resetting queryCount makes the next run stamp a new start time.
		 */
		private void setDefault() {
			remainingConfigs = Collections
					.synchronizedList(new ArrayList<AdPlatConfig>(
							config.adPlatDistribConfigs));
			reqTimeoutMs = new Double(config.reqOutTime * 1000)
					.intValue();
			skipTimeoutMs = new Double(config.skipOutTime * 1000)
					.intValue();
			if (skipTimeoutMs > reqTimeoutMs) {
				DebugLog.LogDByDebug("服务器配置异常");
				reqTimeoutMs = 9000;
				skipTimeoutMs = 3000;
			}
			queryCount = 0;
		}
		
		/**
		 * Passed unchanged to each adapter's handle call.
		 */
		public void setReqCount(int reqCount) {
			this.reqCount = reqCount;
		}
		

		@Override
		public void run() {
			// Only the first query of a rotation records the start time; rotaStartTime keeps a
			// copy for the bid success report.
			if (queryCount == 0) {
				startTimeMillis = System.currentTimeMillis();
				rotaStartTime = startTimeMillis;
			}

			// A config is pulled and removed from the list before the timeout check, so a pick
			// made after the timeout is discarded.
			AdapterHolder adptHolder = getAdapterRotate(remainingConfigs);

			if (System.currentTimeMillis() - startTimeMillis > reqTimeoutMs) {
				reportReqOutAdFail();//上报服务器请求回传超时
				adptHolder = null;
			}

			// 轮询结束，无适配器
			if (adptHolder == null) {
				// Reached when the list is exhausted, when no adapter class exists for any
				// remaining config, or when the total time has passed; banners then schedule a new
				// rotation after the larger of their refresh time and the last failure delay.
				DebugLog.LogDByDebug("无适配器, 跳出循环");
				if (config.adzType != AdTypes.ADS_TYPE_INTERS) {//统计控制， 插屏不需要
					reportRotaRequestAd();
					reportRotaRequestAdFail();
				}
				notifyReceiveAdFailed("No Ad Loaded 请求超时");
				DebugLog.LogDByDebug("无适配器, 跳出循环 config.adzType : " + config.adzType);
				if(config.adzType == AdTypes.ADS_TYPE_BANNER){
					int refreshTime = new Double(
							((BannerConfig) config).banRefreshTime * 1000)
							.intValue();
					DebugLog.LogDByDebug("run refreshTime : " + refreshTime);
					setRequestFailAd(refreshTime);
				}
				return;
			}
			
			
			// Skips call run directly on the same thread; each pick already removed one config, so
			// the recursion ends once the list empties.
			if (!canReqInter(adptHolder.platConfig)) {// 不满足请求间隔，继续轮询
				DebugLog.LogDByDebug("请求间隔不足，轮转到次优先级广告");
				run();
				return;
			}
			
			//判断是否在请求量，展示量，点击量 上限的范围内
			if(!AdLimitController.getInstance().canReqMaxNum(adptHolder.platConfig, config.adzType)){
				DebugLog.LogDByDebug("请求or返回or展示or点击，超过上线，轮转到次优先级广告");
				run();
				return;
			}

			// Built by the subclass for the chosen class and config.
			final BaseAdapter adapter = newDAUAdapter(adptHolder.adapterClass,
					adptHolder.platConfig);

			// Example: with skipTimeoutMs 3000 and reqTimeoutMs 9000, an adapter asking for 5000
			// gets 5000; since 9000 < 10000 the total grows to 14000 and config.reqOutTime becomes
			// 14 by integer division, which setDefault reads again on later rotations.
			int rotaTimeout = adapter.getRotaTimeOut();
			if(rotaTimeout > skipTimeoutMs){
				adapter.setReqOutTime(rotaTimeout);
				if(reqTimeoutMs < rotaTimeout*2){
					reqTimeoutMs = reqTimeoutMs + rotaTimeout;
					config.reqOutTime = reqTimeoutMs/1000;
					DebugLog.LogDByDebug(" setReqOutTime reqOutTime: " + reqTimeoutMs);
				}
			}else{
				adapter.setReqOutTime(skipTimeoutMs);//三方超时时长与轮询超时时长保持一致
			}
			// Counted only after the interval and limit checks pass, so skips before this point
			// leave queryCount at 0 and a later run stamps the start time again.
			queryCount++;
			DebugLog.LogDByDebug(String.format("开始查询第%s次", queryCount));

			if(isHighMemory(adapter)){
				DebugLog.LogDByDebug("该平台请求消耗cpu导致游戏卡顿，跳过此平台，轮转到次优先级广告");
				run();
				return;
			}
			// For banners with bidding on: if a bid result exists and beats this adapter's price,
			// the bid ad is loaded instead and this adapter is never started; otherwise the
			// adapter gets the bidding win-price map, or a default map built from its own price
			// when bidding has no result yet.
			if (config.adzType == AdTypes.ADS_TYPE_BANNER && isBidOpen()) {
				if (isSuccessBid() || isBidWonFailed()) {// 竞价位置，竞价已有结果
					if (isBiddingWon(adapter.getAdPrice(), adapter.getAdPlatId())) {
						AdState = STATE_BIDDING_WIN;
						DebugLog.LogDByDebug("isSuccessBid  isBiddingWon ");
						loadBid();
						setSelectAdapter(adapter);
						return;
					} else {
						AdState = STATE_WATERFALL_WIN;
						adapter.setWinMap(getWinPriceMap());
					}
				} else {
					DebugLog.LogDByDebug("isSuccessBid  false ");
					adapter.setWinMap(getDefaultPriceMap(adapter.getAdPrice()));
				}
			}
			// The listener is attached before handle starts the request, so the request's
			// callbacks reach it.
			setReqListener(adptHolder, adapter);
			// A false return means the adapter could not start, and the next config is tried at
			// once; on success the request counters are bumped, skipped when timesLimit is null or
			// "0,0,0,0".
			if (!adapter.handle(reqCount)) {
				DebugLog.LogDByDebug("高优先级启动失败，轮转到次优先级广告");
				run();
			}else{
				if(!(adptHolder.platConfig.timesLimit == null || TextUtils.equals(adptHolder.platConfig.timesLimit, "0,0,0,0"))){
					AdLimitController.getInstance().setNumCount(config.adzType + "_" + adptHolder.platConfig.platId + "_0");
				}
				if(!(config.timesLimit == null || TextUtils.equals(config.timesLimit, "0,0,0,0"))){
					AdLimitController.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_0");
				}
			}

		}

		/**
		 * Counter keys are adzType_platId or adzType_adzId_all with suffix 0 for a started
		 * request, 1 for a returned ad, 2 for a show and 3 for a click, matching where each is
		 * bumped here and in run.
		 */
		private void setReqListener(final AdapterHolder adptHolder,
				final BaseAdapter adapter) {
			adapter.setReaAdListener(new BaseAdapter.ReaAdListener() {

				@Override
				public void ReqCallBack(Boolean state) {
					if (state) {
						if (config.adzType != AdTypes.ADS_TYPE_INTERS) {
							reportRotaRequestAd();//上报服务器请求成功
							reportRotaRequestAdSuccess(startTimeMillis);//上报服务器，请求单个平台广告所消耗时间
						}
						
						if(!(adptHolder.platConfig.timesLimit == null || TextUtils.equals(adptHolder.platConfig.timesLimit, "0,0,0,0"))){
							AdLimitController.getInstance().setNumCount(config.adzType + "_" + adptHolder.platConfig.platId + "_1");
						}
						if(!(config.timesLimit == null || TextUtils.equals(config.timesLimit, "0,0,0,0"))){
							AdLimitController.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_1");
						}
						// Success ends this rotation; banner adapters then schedule the next one
						// after their own refresh time.
						setRequestRefreshAd(adapter);
					} else if (RotaTask.this == rotaTask) {// a failure from a rotation that a newer request replaced is dropped
						// Stores the banner adapter's failure delay for setRequestFailAd in case
						// the whole rotation fails.
						setRequestFailAdTime(adapter);
						if (remainingConfigs.size() == 0) {// 全部轮询结束
							if (remainingConfigs.size() == 0) {
								DebugLog.LogDByDebug("适配器全部轮转完，退出轮转");
							} else {
								DebugLog.LogDByDebug("总时长超时，退出轮转");
							}
							if (config.adzType != AdTypes.ADS_TYPE_INTERS) {// 插屏不统计
								reportRotaRequestAd();//上报服务器请求
								reportRotaRequestAdFail();//上报服务器请求失败
							}
							notifyReceiveAdFailed("No Ad Loaded 请求超时");
							if(config.adzType == AdTypes.ADS_TYPE_BANNER){
								int refreshTime = new Double(
										((BannerConfig) config).banRefreshTime * 1000)
										.intValue();
								DebugLog.LogDByDebug("else refreshTime : " + refreshTime);
								setRequestFailAd(refreshTime);
							}

						} else {// 继续轮转
							DebugLog.LogDByDebug("高优先级请求失败或者超时，轮转到次优先级广告");
							// The retry goes through the scheduler instead of calling run
							// directly, so nothing runs once the scheduler has been shut down.
							if (scheduler != null && !scheduler.isShutdown() && rotaTask != null) {
								scheduler.execute(rotaTask);
							}
						}
					}
				}

				@Override
				public void ShowCallBack() {
					if(!(adptHolder.platConfig.timesLimit == null || TextUtils.equals(adptHolder.platConfig.timesLimit, "0,0,0,0"))){
						AdLimitController.getInstance().setNumCount(config.adzType + "_" + adptHolder.platConfig.platId + "_2");
					}
					if(!(config.timesLimit == null || TextUtils.equals(config.timesLimit, "0,0,0,0"))){
						AdLimitController.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_2");
					}
					// Shows for plat id 521 also bump a separate adzType_521_show counter,
					// regardless of timesLimit.
					if(adptHolder.platConfig.platId == 521){
						AdLimitController.getInstance().setNumCount(config.adzType + "_" + "521_show");
					}
				}

				@Override
				public void ClickCallBack() {
					if(!(adptHolder.platConfig.timesLimit == null || TextUtils.equals(adptHolder.platConfig.timesLimit, "0,0,0,0"))){
						AdLimitController.getInstance().setNumCount(config.adzType + "_" + adptHolder.platConfig.platId + "_3");
					}
					if(!(config.timesLimit == null || TextUtils.equals(config.timesLimit, "0,0,0,0"))){
						AdLimitController.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_3");
					}
				}
			});
		}

	}

	/**
	 * 获取随机平台 按优先级 、百分比进行获取
	 */
	private AdapterHolder getAdapterRotate(
			List<AdPlatConfig> adPlatDistribConfigList) {

		DebugLog.LogDByDebug("getAdapterRotate adPlatDistribConfigs.size() : "
				+ adPlatDistribConfigList.size());
		// Picks a config and then resolves its adapter; both steps work on the same list, which
		// the second step shrinks.
		return getPlatAdapterConfig(adPlatDistribConfigList, getRotaPlatConfig(adPlatDistribConfigList));
	}

	/**
	 * Removes the chosen config from the list whether or not an adapter class exists for its plat
	 * id; with no class it recurses over what remains, and returns null once the list is empty.
	 */
	private AdapterHolder getPlatAdapterConfig(
			List<AdPlatConfig> adPlatDistribConfigList,
			AdPlatConfig adPlatDistribConfig) {
		AdapterHolder adptHolder = null;
		if (adPlatDistribConfig != null) {
			Class<?> adapterClass = getAdapterClassByPlatId(adPlatDistribConfig.platId);
			DebugLog.LogDByDebug("getPlatAdapterConfig adPlatDistribConfig.platId : " + adPlatDistribConfig.platId);
			if (adapterClass != null) {
				adptHolder = new AdapterHolder(adapterClass, adPlatDistribConfig);
				adPlatDistribConfigList.remove(adPlatDistribConfig);
			} else {
				// 无相应平台的适配器
				adPlatDistribConfigList.remove(adPlatDistribConfig);
				if (adPlatDistribConfigList.size() > 0) {
					DebugLog.LogDByDebug("getPlatAdapterConfig 高优先级适配器无法创建, 循环到次优先级");
					adptHolder = getAdapterRotate(adPlatDistribConfigList);
				}
			}
		}
		return adptHolder;
	}

	/**
	 * Returns null for a null or empty list. Lower priority numbers win; among configs sharing the
	 * lowest number, one is drawn with weight percent*100 truncated to int. Example: priorities
	 * 2,1,1 with percents 0.5,0.3,0.2 keep the last two with total 50; a roll of 25 stops at the
	 * first (cumulative 30), and a roll of 40 reaches the second (cumulative 50).
	 */
	private AdPlatConfig getRotaPlatConfig(
			List<AdPlatConfig> adPlatDistribConfigList) {
		if (adPlatDistribConfigList == null
				|| adPlatDistribConfigList.size() == 0) {
			return null;
		}
		AdPlatConfig adPlatDistribConfig = null;
		if (adPlatDistribConfigList.size() == 1) {
			// 只有一个平台
			adPlatDistribConfig = adPlatDistribConfigList.get(0);
		} else if (adPlatDistribConfigList.size() > 1) {
			// 获得最高优先级
			Integer priorityInteger = adPlatDistribConfigList.get(0).priority;
			List<AdPlatConfig> highDistribConfigs = new ArrayList<AdPlatConfig>();
			highDistribConfigs.add(adPlatDistribConfigList.get(0));

			// 获得总权重
			int totalPercent = new Double(
					adPlatDistribConfigList.get(0).percent * 100).intValue();

			for (int index = 1; index < adPlatDistribConfigList.size(); index++) {
				int priority = adPlatDistribConfigList.get(index).priority;

				if (priority < priorityInteger) {
					highDistribConfigs.clear();
					highDistribConfigs.add(adPlatDistribConfigList.get(index));
					priorityInteger = priority;
					totalPercent = new Double(
							adPlatDistribConfigList.get(index).percent * 100)
							.intValue();
				} else if (priority == priorityInteger) {
					highDistribConfigs.add(adPlatDistribConfigList.get(index));
					totalPercent += new Double(
							adPlatDistribConfigList.get(index).percent * 100)
							.intValue();
				} else {
					continue;
				}

			}
			if (highDistribConfigs.size() == 1) {
				adPlatDistribConfig = highDistribConfigs.get(0);
			} else if (highDistribConfigs.size() > 1) {
				// 高优先级为多个平台时 根据百分比获取
				int roll = 0;
				int plotPercent = 0;
				// nextInt yields 0 to totalPercent-1, so each config wins for a run of rolls as
				// wide as its weight.
				roll = new Random().nextInt(totalPercent);

				for (int index = 0; index < highDistribConfigs.size(); index++) {
					adPlatDistribConfig = highDistribConfigs.get(index);
					plotPercent += new Double(
							highDistribConfigs.get(index).percent * 100)
							.intValue();
					if (roll < plotPercent) {
						break;
					}
				}
			}
			highDistribConfigs.clear();
		}
		return adPlatDistribConfig;
	}
	
	/**
	 * 启动请求bid
	 */
	public void startRequestBid() {
		setBidConifig();
		DebugLog.LogDByDebug("startRequestAd isBidOpen : " + isBidOpen());
		setRequestBid();
	}
	
	@Override
	public boolean isBidShow(){
		return super.isBidShow();
	}

	@Override
	public BaseAdapter getBidAdapter() {
		return super.getBidAdapter();
	}
	
	/**
	 * Restarts the waterfall with the ad count from the last startRequestAd call.
	 */
	public void checkRequestComplete(){
		startRequestAd(nativeReqCount);
	}
	
	/**
	 * Casts config to BannerConfig, so it only works on banner slots; reports success timed from
	 * the rotation start and schedules the next refresh.
	 */
	public void setBidShowSuccess() {// 竞价位置，当bid广告开始展示时
		onBidAdStarted();//回调竞价广告的show
		reportRotaRequestAd();//上报服务器 请求成功
		reportRotaRequestAdSuccess(rotaStartTime);//上报服务器，当前平台，请求所消耗的时间
		int refreshTime = new Double(
				((BannerConfig)config).banRefreshTime * 1000)
				.intValue();
		DebugLog.LogDByDebug("run setBidShowSuccess : " + refreshTime);
		requestRefreshAd(refreshTime);
	}
	
	/**
	 * Written by RotaTask.run at each rotation's first query and read by setBidShowSuccess.
	 */
	double rotaStartTime = 0;//请求开始的时间
	private int nativeReqCount;
	
	/**
	 * 启动请求广告
	 */
	public void startRequestAd(int adCount) {
		nativeReqCount = adCount;
		if (adapters == null || adapters.size() == 0) {
			DebugLog.LogDByDebug("无适配器");
			notifyReceiveAdFailed("无适配器");
			return;
		}
		if (config == null) {
			return;
		}
		
		// shutdownNow drops pending retries and refreshes; together with the new rotaTask, late
		// callbacks from the old rotation find a different task and their failures are ignored.
		if(scheduler != null){
			scheduler.shutdownNow();//关闭当前所有线程
			scheduler = null;
		}
		scheduler = Executors.newScheduledThreadPool(1);
		if(rotaTask != null){
			rotaTask = null;
		}
		rotaTask = new RotaTask();
		
		rotaTask.setReqCount(adCount);
		
		// Runs the first pick at once on the scheduler thread.
		scheduler.execute(rotaTask);
	}
	
	/**
	 * Only checked when the high-memory flag is set, and only banner adapters can answer true.
	 */
	private boolean isHighMemory(BaseAdapter adapter){
		if(isHighMemorySDK){
			 if(adapter != null && adapter instanceof BaseBannerAdapter){
				 return ((BaseBannerAdapter)adapter).isHighMemoryBanner();
			 }
		}
		return false;
	}
	
	/**
	 * reqInter is in seconds, and anything below 1 always passes. Example: with reqInter 30 and
	 * the last allowed request 20 s ago it returns false; at 31 s it returns true and the stored
	 * time moves to now. The time is stored whenever the check passes, even if a later check skips
	 * the platform.
	 */
	public boolean canReqInter(AdPlatConfig platConfig){//请求间隔,时间单位s
		int platId = platConfig.platId;
		double reqInter = platConfig.reqInter;
		if(reqInter < 1){
			mReqTime.put(platId, System.currentTimeMillis());
			return true;
		}
		if(mReqTime.containsKey(platId)){
			long lastReqTime = mReqTime.get(platId);
			long now = System.currentTimeMillis();
			DebugLog.LogDByDebug("canReqInter reqInter : " + reqInter);
			if(now - lastReqTime > reqInter*1000){
				mReqTime.put(platId, now);
				return true;
			}else{
				return false;
			}
		}else{
			mReqTime.put(platId, System.currentTimeMillis());
			return true;
		}
		
	}
	
	private Handler mHandler;
	private int bannerFailRefreshTime;
	
	
	
	/**
	 * Only banner adapters refresh; a refresh time of 600000 ms or more leaves the slot with no
	 * scheduled refresh.
	 */
	private void setRequestRefreshAd(BaseAdapter adapter){
			if (adapter != null && adapter instanceof BaseBannerAdapter) {
				int refreshTime = getRefreshTime(adapter);
				DebugLog.LogDByDebug("setRequestRefreshAd refreshtime ： "
						+ refreshTime);
				if (refreshTime < 10 * 60 * 1000)// 小于10分钟 刷新策略有效
				{
					requestRefreshAd(refreshTime);
				}
			}
	}
	
	/**
	 * setDefault refills the task's config list and resets its counters before the task is
	 * scheduled again after time ms. Separately, whether or not the task was scheduled, a bid
	 * request is posted on mHandler 3 s later if bidding is open.
	 */
	private void requestRefreshAd(final int time) {
		DebugLog.LogDByDebug("requestRefreshAd refreshtime ： "
				+ time);

		if (scheduler != null && !scheduler.isShutdown() && rotaTask != null) {
			rotaTask.setDefault();
			DebugLog.LogDByDebug("requestRefreshAd reqTimer ： "
					+ scheduler);
			scheduler.schedule(rotaTask, time, TimeUnit.MILLISECONDS);
		}
		
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(isBidOpen()){//支持竞价才去轮询竞价
					DebugLog.LogDByDebug("requestRefreshAd run ： "
							+ time);
					setRequestBid();
				}
			}
		}, 3*1000);
	}
	
	/**
	 * Casts without checking; its only caller passes BaseBannerAdapter instances.
	 */
	private int getRefreshTime(BaseAdapter adapter) {
		return (int) ((BaseBannerAdapter) adapter).getBannerRefreshTime();
	}
	
	private void setRequestFailAdTime(BaseAdapter adapter){
		if(adapter != null && adapter instanceof BaseBannerAdapter){
			bannerFailRefreshTime = (int) ((BaseBannerAdapter) adapter).getBannerFailTime();
			DebugLog.LogDByDebug("setRequestFailAdTime bannerFailRefreshTime ： "
					+ bannerFailRefreshTime);
		}
		
	}
	
	/**
	 * Uses the larger delay: a stored failure delay of 30000 with a configured 20000 waits 30000
	 * ms. bannerFailRefreshTime is not reset anywhere in this class, so it keeps the last banner
	 * failure delay.
	 */
	private void setRequestFailAd(int time) {
		int refreshTime;
		if(bannerFailRefreshTime > time){
			refreshTime = bannerFailRefreshTime;
		}else{
			refreshTime = time;
		}
		requestRefreshAd(refreshTime);
	}
	
	/**
	 * Called when a whole rotation fails, possibly on the scheduler thread.
	 */
	protected abstract void notifyReceiveAdFailed(String error);
	
	protected abstract BaseAdapter newDAUAdapter(Class<?> adapterClass,
			AdPlatConfig adPlatDistribConfig);

}
