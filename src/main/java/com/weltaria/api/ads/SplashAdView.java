/*
 * Builds a full-screen splash ad in which HTML and GIF creatives simply fill the parent. Image
 * creatives flagged as DbtApiResponse show the main image with an optional sub-image taken from
 * the ad data. Other image creatives show the image with a logo and a close button, plus an icon
 * that may arrive before or after the image. mHasLoadImg and mIconBitmap record which half has
 * arrived, so the icon is placed and the base addImages runs in whichever call completes the pair.
 * Text and image-text creatives are rejected with RequestFail.
 */
package com.weltaria.api.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltaria.api.base.BaseView;
import com.weltaria.api.utils.DebugLogger;
import com.weltaria.api.utils.AdData;
import com.weltaria.common.BaseActivityHelper;

/**
 * 开屏广告界面
 */

public class SplashAdView extends BaseView {
	private static final String ADAPTERTYPE = "splash";
	/**
	 * Set once the non-Dbt main image is in place, so a later addIcon knows it can add the icon.
	 */
	private boolean mHasLoadImg = false;
	/**
	 * Icon kept in case it arrives before the main image.
	 */
	private Bitmap mIconBitmap;

	public SplashAdView(Context context, int apiId, String appId,
			String unitId, AdData listener) {
		super(context, ADAPTERTYPE, apiId, appId, unitId, listener);
	}

	@Override
	protected void addRootView(RelativeLayout parentView) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.setBackgroundColor(0xb0000000);
		addView(rootView,params);
	}

	@Override
	protected LayoutParams getHtmlLayoutParams() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		params.setMargins(0, 0, 0, 0);
		return params;
	}
	
	@Override
	protected void addImages(Bitmap bitmap) {
		DebugLogger.LogD(ADAPTERTYPE, " addImages bitmap : "  + bitmap);
		DebugLogger.LogD(ADAPTERTYPE, "图片广告获取成功,开始填充图片广告");
		
		if (data.getDbtApiResponse()) {
			addDbtView(bitmap);
			super.addImages(null);
		} else {
			
			LayoutParams imgLayParam = new LayoutParams( 
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imgLayParam.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			imgLayParam.setMargins(0, 0, 0, 0);
			
			ImageView imageView = new ImageView(ctx);
			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setId(100);
			imageView.setPadding(0, 0, 0, 0);
			rootView.addView(imageView, imgLayParam);
			
			addLogo(imageView);
			addAdsFont();
			addCloseButton(imageView);
			imageView.setOnTouchListener(onTouchListener);
			mHasLoadImg = true;
			// If the icon came first it is added now; otherwise addIcon adds it when it arrives,
			// so the base addImages runs only once an icon is present.
			if (mIconBitmap != null) {
				addDbtSubImg(mIconBitmap);
				super.addImages(null);
			}
		}
	}
	
	@Override
	protected void addIcon(Bitmap bitmap) {
		DebugLogger.LogD(ADAPTERTYPE, " addIcon bitmap : "  + bitmap);
		mIconBitmap = bitmap;
		// Adds the icon straight away only if the main image is already in place; otherwise it
		// waits in mIconBitmap.
		if (mHasLoadImg) {
			addDbtSubImg(mIconBitmap);
			super.addImages(null);
		}
	}
	
	private void addDbtView(Bitmap bitmap) {
		addDbtImages(bitmap);
		// The sub-image comes from the ad data rather than from a separate addIcon call.
		Bitmap subImg = data.getsubImgView();
		
		DebugLogger.LogD(ADAPTERTYPE, " subImg : "  + subImg);
		
		if (subImg != null) {
			addDbtSubImg(subImg);
		}
		addAdsFont();
	}
	
	private void addDbtImages(Bitmap bitmap){
		DebugLogger.LogD(ADAPTERTYPE, " addDbtImages");
		
		ImageView imageView = new ImageView(ctx);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setId(100);
		imageView.setPadding(0, 0, 0, 0);
		imageView.setOnTouchListener(onTouchListener);
		LayoutParams imgLayParam = new LayoutParams( 
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.addView(imageView, imgLayParam);
		addCloseButton(imageView);
	}
	
	private void addDbtSubImg(Bitmap bitmap) {
		DebugLogger.LogD(ADAPTERTYPE, " addDbtSubImg");
		
		// WRAP_CONTENT lets the view take the size of the already-resized bitmap, centred over the
		// main image.
		LayoutParams subImgLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subImgLp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		
		ImageView subImgView = new ImageView(ctx);
		subImgView.setImageBitmap(resizeSubImage(bitmap));
		subImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		subImgView.setPadding(0, 0, 0, 0);
		subImgView.setOnTouchListener(onTouchListener);
		rootView.addView(subImgView, subImgLp);
	}
	
	@Override
	protected void doImageTxt(Bitmap bitmap) {
		setAdStatus(AdStatus.RequestFail, "开屏暂不支持使用图文拼装广告");
	}

	@Override
	protected void doTxt() {
		setAdStatus(AdStatus.RequestFail, "开屏暂不支持使用文本拼装广告");
	}
	
	private Bitmap resizeSubImage(Bitmap bitmap){
		int width =  bitmap.getWidth();
		int height =  bitmap.getHeight();
		
		DebugLogger.LogD(ADAPTERTYPE, "resizeSubImage width : " + width + " height : " + height);
		
		int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
		int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
		float widthScaleSize = (float)screenWidth / (float)width;
		float heightScaleSize = (float)screenHeight / (float) height;
		float scaleSize;
		// Uses the smaller of the two ratios so the image fits both dimensions, then shrinks it to
		// 90%. On a 1080x1920 screen a 200x100 image gives ratios 5.4 and 19.2, so the scale is
		// 4.86 and the result is 972x486.
		if (widthScaleSize < heightScaleSize) {
			scaleSize = (float) (widthScaleSize * 0.9);
		} else {
			scaleSize = (float) (heightScaleSize * 0.9);
		}
		
        //取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleSize,scaleSize);
        
        //得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,true);
        
        DebugLogger.LogD(ADAPTERTYPE, "resizeSubImage getWidth : " + newbm.getWidth() + " getHeight : " + newbm.getHeight());
		return newbm;
	}

	@Override
	protected LayoutParams getGifParams(byte[] data) {
		LayoutParams imgLayParam = new LayoutParams( 
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imgLayParam.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		imgLayParam.setMargins(0, 0, 0, 0);
		
		return imgLayParam;
	}
}
