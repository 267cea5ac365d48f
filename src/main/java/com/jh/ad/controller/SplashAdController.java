/*
 * Runs a splash ad waterfall into a container the caller supplies. The constructor loads the
 * classes registered under "splash" and initialises the base, and show() starts a request. Each
 * adapter is built by reflection with the container and this controller as status listener. The
 * adapter that reports success becomes the one that close, resume, pause and back presses reach.
 * Callbacks reach the outer listener only while it is set, because remove() clears it along with
 * the container and context.
 */
package com.jh.ad.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.ads.adapters.BaseAdapter;
import com.ads.adapters.BaseSplashAdapter;
import com.jh.config.AdPlatConfig;
import com.jh.config.SplashAdConfig;
import com.jh.listener.SplashListener;
import com.jh.listener.SplashStatusListener;
import com.jh.manager.AdConfigManager;

import java.lang.reflect.Constructor;

/**
 * 闪屏 广告 controller
 * 
 */
public class SplashAdController extends AdWaterfall implements SplashStatusListener {

	ViewGroup container;
	SplashListener listener;
	Context context;

	public SplashAdController(ViewGroup container, SplashAdConfig config,
			Context context, SplashListener listener) {
		this.config = config;
		this.context = context;
		this.container = container;
		this.listener = listener;
		// AdType is not set here; the adapter list is looked up by the literal "splash".
		adapters = AdConfigManager.getInstance().getAdapterClass().get("splash") ;
				
		super.init(context);
	}

	/**
	 * 开始请求广告
	 */
	public void show() {
		startRequestAd();
	}

	/**
	 * 开始请求
	 */
	public void startRequestAd() {
		super.startRequestAd(0);
	}

	@Override
	protected BaseAdapter newDAUAdapter(Class<?> adapterClass,
			AdPlatConfig adconfig) {
		BaseAdapter adapter = null;
		try {
			// Any reflection or cast failure is printed and null is returned.
			Constructor<?> constructor = adapterClass.getConstructor(
					ViewGroup.class, Context.class, SplashAdConfig.class,
					AdPlatConfig.class, SplashStatusListener.class);
			adapter = (BaseSplashAdapter) constructor.newInstance(container,
					context, config, adconfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return adapter;
	}

	/**
	 * 销毁
	 */
	public void remove() {
		// close() finishes the current adapter first; the adapter field itself is not cleared.
		close();
		
		if (container != null) {
			container = null;
		}
		if (listener != null) {
			listener = null;
		}
		if (context != null) {
			context = null;
		}
	}

	/**
	 * 关闭广告
	 */
	@Override
	public void close() {
		// The adapter is finished but kept, so resume, pause and onBackPressed still reach it
		// afterwards.
		if (adapter != null) {
			adapter.finish();
		}
	}

	/**
	 * 回退键
	 * 
	 * @return
	 */
	public boolean onBackPressed() {
		if (adapter != null) {
			return adapter.onBackPressed();
		} else {
			return false;
		}
	}

	/**
	 * resum
	 */
	public void resume() {
		if (adapter != null) {
			adapter.onResume();
		}
	}

	/**
	 * pause
	 */
	public void pause() {
		if (adapter != null) {
			adapter.onPause();
		}

	}

	@Override
	public void onReceiveAdSuccess(BaseSplashAdapter adapter) {
		// Success makes this the current adapter without finishing any earlier one.
		this.adapter = adapter;
		if (listener != null) {
			listener.onReceiveAdSuccess();
		}
	}

	@Override
	public void onReceiveAdFailed(BaseSplashAdapter adapter, String error) {
	}


	/**
	 * Writes an int to the private TEST_SPLASH preferences with a synchronous commit();
	 * getTestPreference reads it back and gives 0 for a missing key.
	 */
	public void setTestPreference( Context context, String key , int value) {
		SharedPreferences testSP = context.getSharedPreferences("TEST_SPLASH",
				android.content.Context.MODE_PRIVATE);
		testSP.edit().putInt(key, value).commit();
	}
	
	public int getTestPreference( Context context , String key) {
		SharedPreferences testSP = context.getSharedPreferences("TEST_SPLASH",
				android.content.Context.MODE_PRIVATE);
		return testSP.getInt(key, 0);
	}

	@Override
	public void onShowAd(BaseSplashAdapter adapter) {
		if (listener != null)
			listener.onShowAd();
	}

	@Override
	public void onClickAd(BaseSplashAdapter adapter) {
		if (listener != null)
			listener.onClickAd();
	}

	@Override
	public void onCloseAd(BaseSplashAdapter adapter) {
		if (listener != null)
			listener.onCloseAd();
	}

	@Override
	protected void notifyReceiveAdFailed(String error) {
		if (listener != null)
			listener.onReceiveAdFailed(error);
	}

}
