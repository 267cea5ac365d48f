/*
 * Renders a banner ad in a full-width row 100 density-converted units tall, choosing among a full
 * image, an icon with text, and text alone. addImages places the image at the size
 * AdImageUtils.getBannerSize returns. On a portrait screen, if that width is at most half the
 * screen width, it relabels the ad "img_txt" and hands off to doImageTxt. doImageTxt fetches the
 * icon through the Volley queue; a decoded bitmap goes to addIcon, while a null bitmap or a
 * request error falls back to doTxt. addIcon and doTxt both end in addText, which sets
 * RequestSuccess or RequestFail depending on whether any title or description text exists.
 */
package com.weltaria.api.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.weltaria.api.base.BaseView;
import com.weltaria.api.utils.AdData;
import com.weltaria.api.utils.AdImageUtils;
import com.weltaria.api.utils.BannerSize;
import com.weltaria.api.utils.DebugLogger;

public class BannerView extends BaseView {
	private static final String ADAPTERTYPE = "ban";
	/**
	 * Read only by getCloseButtomType, so the close button type stays hidden until showClose(true)
	 * is called.
	 */
	private boolean showClose = false;

	public BannerView(Context context, int apiId, String appId, String unitId, AdData listener) {
		super(context, ADAPTERTYPE, apiId, appId, unitId, listener);
	}

	@Override
	protected void addRootView(RelativeLayout parent) {
		// Detaches rootView from any earlier parent first, because Android's addView throws
		// IllegalStateException for a child that already has a parent.
		if (rootView.getParent() != null) ((ViewGroup)rootView.getParent()).removeView(rootView);
		int width = RelativeLayout.LayoutParams.MATCH_PARENT;
		int height = dbtRequestUtil.changeDensity(ctx, 100);
		RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(width, height);
		addView(rootView, vlp);
	}

	@Override
	protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
		int width = dbtRequestUtil.getDeviceSceenWidth(ctx);
		int height;
		// In landscape (screen width greater than height) the HTML view is capped at 720 converted
		// units instead of the full screen width. The height is always 100 converted units, though
		// the log prints the raw 100.
		if(width > dbtRequestUtil.getDeviceSceenHeight(ctx))
			width = dbtRequestUtil.changeDensity(ctx, 720);
		height = dbtRequestUtil.changeDensity(ctx, 100);
		RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(width, height);
		vlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		vlp.setMargins(0, 0, 0, 0);
		DebugLogger.LogD(ADAPTERTYPE, "html webview size:" + width + "-" + "100");
		return vlp;
	}

	@Override
	protected void addImages(Bitmap bitmap) {
		// ctx is cast to Activity here and in the other render paths, so it must be an Activity or
		// the cast throws. Nothing is drawn once the Activity is finishing.
		if (ctx == null || ((Activity)ctx).isFinishing()) return;
		rootView.removeAllViews();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		BannerSize bannerSize = AdImageUtils.getBannerSize(ctx, w, h);
		// Example: on a 1080x1920 portrait screen, a banner width of 400 is at most 540, so the ad
		// becomes image-and-text. A width of 1080 stays an image banner. In landscape this branch
		// is never taken.
		if (dbtRequestUtil.getDeviceSceenWidth(ctx) < dbtRequestUtil.getDeviceSceenHeight(ctx) && bannerSize.width  <= dbtRequestUtil.getDeviceSceenWidth(ctx)/2) {
			DebugLogger.LogD(ADAPTERTYPE, String.format("当前Banner图片宽高:(%d, %d), 不适合作为Banenr, 转为图文广告处理。", w, h));
			data.setAdType("img_txt");
			// Passing null makes doImageTxt request the icon URL instead of reusing this image.
			doImageTxt(null);
			return;
		}
		DebugLogger.LogD(ADAPTERTYPE, "图片广告获取成功,开始填充图片广告");
		RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(bannerSize.width, bannerSize.height);
		ilp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		ilp.setMargins(0, 0, 0, 0);
		ImageView imageView = new ImageView(ctx);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Id 100 is the same id addIcon gives its icon; the text helpers anchor RIGHT_OF whatever
		// id their icon view carries.
		imageView.setId(100);
		imageView.setPadding(0, 0, 0, 0);
		rootView.addView(imageView,ilp);
		// The logo is added only when getDbtApiResponse is false; the ad label and close button
		// are added in every case.
		if (!data.getDbtApiResponse()) addLogo(imageView);
		addAdsFont();
		addCloseButton(imageView);
		imageView.setOnTouchListener(onTouchListener);
		// The base class runs only after the image, logo, label and close button are attached.
		super.addImages(null);
	}

	@Override
	protected void doImageTxt(Bitmap bitmap){
		if (ctx == null || ((Activity)ctx).isFinishing()) return;
		rootView.removeAllViews();
		DebugLogger.LogD(ADAPTERTYPE, "开始处理图文广告");
		// A null bitmap means the icon still has to be fetched. Max width and height of 0 make
		// Volley decode at full size, and RGB_565 halves memory per pixel compared with ARGB_8888.
		if (bitmap == null) {
			String iconUrl = data.getIconUrl();
			DebugLogger.LogD(ADAPTERTYPE, "图文广告URL:" + iconUrl);
			ImageRequest request = new ImageRequest(iconUrl, doIconSuccess, 0, 0,
					ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, doIconFail);
			volleySingleton.addToRequestQueue(request);
		}else {
			addIcon(bitmap);
		}
	}

	@Override
	protected void doTxt() {
		DebugLogger.LogD(ADAPTERTYPE, "开始处理文本广告");
		addText(null, data.getTitle(), data.getText());
		rootView.setOnTouchListener(onTouchListener);
	}

	/**
	 * Volley callback for the icon request: a decoded bitmap goes to addIcon, and a null one falls
	 * back to the text-only layout.
	 */
	private Response.Listener<Bitmap> doIconSuccess = new Response.Listener<Bitmap>() {
		@Override
		public void onResponse(Bitmap response) {
			if(ctx == null || ((Activity)ctx).isFinishing()) return;
			if (response == null) {
				DebugLogger.LogW(ADAPTERTYPE, "图文广告bitmap为空,转为文字广告处理.");
				doTxt();
			}else{
				addIcon(response);
			}
		}
	};

	/**
	 * On any request error the ad degrades to text only rather than failing outright.
	 */
	private Response.ErrorListener doIconFail = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if(ctx == null||((Activity)ctx).isFinishing()) return;
			DebugLogger.LogW(ADAPTERTYPE, "图文广告bitmap为空,转为文字广告处理.请求错误:"
					+error.getMessage());
			doTxt();
		}
	};

	@Override
	protected void addIcon(Bitmap response) {
		if(!TextUtils.equals(ADAPTERTYPE, "ban")){
			DebugLogger.LogW(ADAPTERTYPE, "图文广告只适配banner广告位。");
			data.setAdType("txt");
			setAdStatus(AdStatus.RequestFail);
			return;
		}
		int iconHeight = 100;
		// The icon is scaled by AdImageUtils.resizeImage with a target of 100 first. The resized
		// width and height are then passed through changeDensity to size its layout.
		response = AdImageUtils.resizeImage(ctx ,response,iconHeight);
		int bitmapWidth = response.getWidth();
		int bitmapHeight = response.getHeight();
		DebugLogger.LogD(ADAPTERTYPE, "图文广告获取成功,开始填充图文广告");
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dbtRequestUtil.changeDensity(ctx,bitmapWidth), dbtRequestUtil.changeDensity(ctx, bitmapHeight));
		iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.TRUE);
		// Pinned to the left edge; setMargins takes raw pixels, so the 10-pixel inset does not
		// scale with density.
		iconParams.setMargins(10, 0, 0, 0);
		ImageView imageView = new ImageView(ctx);
		imageView.setImageBitmap(response);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setId(100);
		imageView.setPadding(0, 0, 0, 0);
		rootView.addView(imageView,iconParams);
		addText(imageView, data.getTitle(), data.getText());
		rootView.setOnTouchListener(onTouchListener);
	}

	@Override
	protected void addText(View iconView , String title , String desc){
		// Empty means null or zero length. If both strings are empty the status is RequestFail and
		// nothing is drawn. Example: title "" with desc "Sale" takes the one-line branch showing
		// "Sale".
		if ((title == null || title.length() == 0) && (desc == null || desc.length() == 0)) {
			setAdStatus(AdStatus.RequestFail,"文本(图文)广告请求错误,文本内容为空");
		}else{
			if ((title == null || title.length() == 0) && (desc != null && desc.length() > 0)) {//只有第二行
				setTextOnlyOneLine(iconView , desc);
			}else if ((title != null && title.length() > 0) && (desc == null || desc.length() == 0)) {//只有第一行
				setTextOnlyOneLine(iconView , title);
			}else{//两行
				setTextTwoLine(iconView , title , desc);
			}

			// Logo, label, close button and the white background are added after the text, and
			// success is reported last, once the layout is complete.
			addLogo(null);
			addAdsFont();
			addCloseButton(null);
			rootView.setBackgroundColor(Color.WHITE );
			setAdStatus(AdStatus.RequestSuccess);
		}
	}

	/**
	 * A single bold TextView wraps to at most two lines with an end ellipsis. -1 serves as the
	 * marker for having no icon to anchor to.
	 */
	private void setTextOnlyOneLine(View iconView,String text){
		TextView textView = new TextView(ctx);
		textView.setText(text);
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.getPaint().setFakeBoldText(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setMaxLines(2);
		textView.setTextColor(Color.parseColor("#333333"));
		int imgId;
		if(iconView != null){
			imgId = iconView.getId();
		}else{
			// Without an icon, rootView is cleared so only the text remains; with an icon it is
			// kept because addIcon has just added it.
			rootView.removeAllViews();
			imgId = -1;
		}
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (imgId != -1) textParams.addRule(RelativeLayout.RIGHT_OF, imgId);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);//返回值一样 RelativeLayout.TRUE
		textParams.setMargins(15, 2, 0, 0);
		rootView.addView(textView,textParams);
	}

	private void setTextTwoLine(View iconView,String title,String desc){

		TextView textView = new TextView(ctx);
		textView.setText(title);
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.getPaint().setFakeBoldText(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setSingleLine();
		textView.setTextColor(Color.parseColor("#333333"));

		TextView textView2 = new TextView(ctx);
		// When desc is empty, the second line repeats the title; from addText both strings are
		// non-empty, so desc is shown.
		String title2 = (desc == null || desc.length() == 0) ? title : desc;
		textView2.setTextSize(12);
		textView2.setText(title2);
		textView2.setGravity(Gravity.CENTER_VERTICAL);
		textView2.setEllipsize(TextUtils.TruncateAt.END);
		textView2.setSingleLine();
		textView2.setTextColor(Color.parseColor("#333333"));

		int imgId;
		if(iconView != null){
			imgId = iconView.getId();
		}else{
			rootView.removeAllViews();
			imgId = -1;
		}
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (imgId != -1) textViewParams.addRule(RelativeLayout.RIGHT_OF, imgId);
		// The bold title sits at the top and the smaller description at the bottom, each right of
		// the icon when there is one.
		textViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);//取值一样
		textViewParams.setMargins(15, 2, 0, 0);

		RelativeLayout.LayoutParams textViewParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (imgId != -1) textViewParams2.addRule(RelativeLayout.RIGHT_OF, imgId);
		textViewParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);//取值一样
		textViewParams2.setMargins(15, 0, 0, 2);

		rootView.addView(textView,textViewParams);
		rootView.addView(textView2,textViewParams2);
	}

	@Override
	protected CloseButtomType getCloseButtomType() {
		// Returns the hidden type unless showClose(true) was called; otherwise the close button is
		// drawn inside the ad view.
		if(!showClose){
			return CloseButtomType.CLOSEBUTTONTYPE_HIDDEN;
		}
		return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
	}

	public void showClose(boolean show){
		this.showClose = show;
	}

	@Override
	protected RelativeLayout.LayoutParams getGifParams(byte[] data) {
		// The bytes are decoded only to read their dimensions. Null is returned when they cannot
		// be decoded, and otherwise the same getBannerSize sizing as static images is used.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if(bitmap == null) return null;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		DebugLogger.LogD(ADAPTERTYPE, "width : " + w + " height : " + h);
		BannerSize bannerSize = AdImageUtils.getBannerSize(ctx, w, h);
		RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(bannerSize.width, bannerSize.height);
		ilp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		ilp.setMargins(0, 0, 0, 0);
		return ilp;
	}
}
