/*
 * Runs the waterfall for native ads: the constructor loads the native adapter classes and
 * initialises the base controller, requestAds starts a rotation, and each picked platform is built
 * by reflection with this object as its listener. Ads received from a platform go straight to the
 * callback, while a failure reaches the callback only through notifyReceiveAdFailed when a
 * rotation fails. The last shown platform is kept for pause and resume.
 */
package com.jh.ad.controller;

import android.content.Context;

import com.ads.adapters.AdPlatNativeBase;
import com.ads.adapters.BaseAdapter;
import com.ads.adapters.NativeAdData;
import com.jh.config.AdConfig;
import com.jh.config.AdPlatConfig;
import com.jh.listeners.AdapterListener;
import com.jh.listener.NativeAdCallback;
import com.jh.manager.AdConfigManager;
import com.weltaria.common.UserApp;

import java.lang.reflect.Constructor;
import java.util.List;

public class NativeAdWaterfall extends AdWaterfall implements AdapterListener {

	Context context;
	NativeAdCallback callback;
	AdPlatNativeBase currentAd;
	
	public NativeAdWaterfall(AdConfig config, Context context,
			NativeAdCallback callback) {
		this.config = config;
		this.context = context;
		this.callback = callback;
		// adapters must be set before init and before any request, since startRequestAd reports
		// failure when it is empty; init creates a Handler, so construct this on a Looper thread.
		adapters = AdConfigManager.getInstance().getAdapterClass().get("native");
		super.init(context);
	}

	public void requestAds(int adCount)
	{
	  startRequestAd(adCount);
	}
	
	@Override
	public void startRequestAd(int adCount)
	{
		super.startRequestAd(adCount);
	}
	
	@Override
	protected BaseAdapter newDAUAdapter(Class<?> adapterClass,
			AdPlatConfig adPlatDistribConfig) {
		try {
			// Needs a public constructor taking Context, AdConfig, AdPlatConfig and
			// AdapterListener; any exception, including a class that is not an AdPlatNativeBase,
			// yields null.
			Constructor<?> ctor = adapterClass.getConstructor(Context.class, AdConfig.class, AdPlatConfig.class, AdapterListener.class);
			return (AdPlatNativeBase) ctor.newInstance(context, config, adPlatDistribConfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onReceiveNativeAdSuccess(AdPlatNativeBase nativeAdPlat,
			List<NativeAdData> list) {
		callback.onReceiveNativeAdSuccess(list);
	}

	/**
	 * Left empty; failures reach the callback only through notifyReceiveAdFailed when a rotation
	 * fails.
	 */
	@Override
	public void onReceiveNativeAdFailed(AdPlatNativeBase nativeAdPlat,
			String error) {
	}

	@Override
	public void notifyReceiveAdFailed(String msg) {
		callback.onReceiveNativeAdFailed(msg);
	}
	
	public void resume(){
		if(currentAd != null){
			currentAd.onResume();
		}
	}
	
	public void pause(){
		if(currentAd != null){
			currentAd.onPause();
		}
		
	}
	
	@Override
	public void close(){
		
	}

	/**
	 * Remembers the shown platform so pause and resume reach it.
	 */
	@Override
	public void onShowNativeAd(AdPlatNativeBase nativeAdPlat) {
		currentAd = nativeAdPlat;
	}

	@Override
	public void onClickNativeAd(AdPlatNativeBase nativeAdPlat) {
		// A click on a native ad turns off interstitial display through UserApp.
		UserApp.setAllowShowInter(false);
	}
	
}
