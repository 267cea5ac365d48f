/*
 * A house-ad view: subclasses set positionType and override the layout hooks. load() sends a GET
 * with type, app, unit and api, and an answer with code 0 has its "ad" parsed into AdContent. It
 * then tracks the request, lets addRootView attach rootView once, and branches on the ad type to
 * build the view. Each branch ends in setAdStatus, which passes the outcome to the AdData
 * listener, and only RequestSuccess marks the ad loaded. show() acts once per loaded ad, whether
 * called by the container or on attach. In rotate mode the next ad loads 30 s after a show.
 * mDestroyed makes network answers that arrive after onDestroy do nothing.
 */
package com.weltaria.api.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.api.utils.AdClickInfo;
import com.weltaria.api.utils.AdContent;
import com.weltaria.api.utils.AdData;
import com.weltaria.api.utils.BytesRequest;
import com.weltaria.api.utils.DebugLogger;
import com.weltaria.api.utils.DensityUtils;
import com.weltaria.api.utils.TrackReporter;
import com.weltaria.common.utils.AppSettings;

/**
 * A house-ad view. load() asks the house-ad server (setting "house_ad") for one ad of the view's
 * type and unit, fetches its creative and lays it out through the subclass hooks; the outcome and
 * what the user does reach the AdData listener. The creative's tracking URLs are sent through
 * TrackReporter: the answer, each show, the first click after a show.
 */
public abstract class BaseView extends RelativeLayout {
    /**
     * setAdStatus maps each value to one listener call.
     */
    public enum AdStatus {
        RequestSuccess, RequestFail, ClickAPI, CloseAPI, Complete
    }

    /**
     * HIDDEN adds no button; IN_ADVIEW aligns it with the anchor's top, OUT_ADVIEW puts it above
     * the anchor, both at its right edge.
     */
    public enum CloseButtomType {
        CLOSEBUTTONTYPE_HIDDEN, CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW, CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW
    }

    /** How long a shown ad stays before a rotating view loads the next one. */
    private static final int ROTATE_TIME = 30000;

    protected Context ctx;
    protected RelativeLayout rootView;
    protected AdContent data;
    protected DensityUtils dbtRequestUtil = new DensityUtils();
    protected VolleySingleton volleySingleton;
    protected View.OnTouchListener onTouchListener;
    /** The view's ad type: "ban", "itst", "splash", "feeds" or "video". */
    protected String positionType;
    /**
     * Sent as the "api" query parameter and given to the TrackReporter.
     */
    protected int mApiID;

    private final String mAppId;
    private final String mUnitId;
    private final AdData mListener;
    private final TrackReporter mTrackReporter;
    /**
     * mLoaded is set only by RequestSuccess and mShown only by onShown; load() resets both.
     */
    private boolean mLoaded;
    private boolean mShown;
    private boolean mRotate;
    private boolean mDestroyed;
    /**
     * Counts image requests of fetchImages still waiting for an answer.
     */
    private int mImagesPending;

    public BaseView(Context context, String adapterType, int apiId, String appId, String unitId, AdData listener) {
        super(context);
        ctx = context;
        positionType = adapterType;
        mApiID = apiId;
        mAppId = appId;
        mUnitId = unitId;
        mListener = listener;
        rootView = new RelativeLayout(context);
        volleySingleton = VolleySingleton.getInstance(context);
        mTrackReporter = new TrackReporter(context, volleySingleton, apiId, adapterType);
        // A finger down records both points, and a lift after a recorded down reports one click
        // with both points; a lift with no recorded down is ignored. Returning true consumes every
        // touch, so the ad view itself never handles it.
        onTouchListener = new OnTouchListener() {
            private AdClickInfo mClick;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mClick = new AdClickInfo();
                    mClick.down_x = event.getX();
                    mClick.down_y = event.getY();
                    mClick.down_r_x = (int) event.getRawX();
                    mClick.down_r_y = (int) event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_UP && mClick != null) {
                    mClick.up_x = event.getX();
                    mClick.up_y = event.getY();
                    mClick.up_r_x = (int) event.getRawX();
                    mClick.up_r_y = (int) event.getRawY();
                    adsClickAction(mClick);
                    // Cleared, so one press gives at most one click.
                    mClick = null;
                    setAdStatus(AdStatus.ClickAPI);
                }
                return true;
            }
        };
    }

    public void setRotate(boolean rotate) {
        mRotate = rotate;
    }

    /**
     * True only between a successful load and its show, so show() acts at most once per load.
     */
    public boolean isLoadAds() {
        return mLoaded && !mShown;
    }

    public void load() {
        // Reset so a rotation reload can be shown again.
        mLoaded = false;
        mShown = false;
        // The values are URL-encoded, for example ...?type=ban&app=A&unit=U&api=3.
        String url = Uri.parse(AppSettings.getInstance().getServerUrl("house_ad")).buildUpon()
                .appendQueryParameter("type", positionType)
                .appendQueryParameter("app", mAppId)
                .appendQueryParameter("unit", mUnitId)
                .appendQueryParameter("api", String.valueOf(mApiID))
                .build().toString();
        DebugLogger.LogD(positionType, "load " + url);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Answers that arrive after onDestroy are dropped.
                if (!mDestroyed) onAdAnswer(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!mDestroyed) setAdStatus(AdStatus.RequestFail, "house ad request failed: " + error);
            }
        });
        request.setShouldCache(false);
        volleySingleton.addToRequestQueue(request);
    }

    private void onAdAnswer(String answer) {
        try {
            JsonObject root = JsonParser.parseString(answer).getAsJsonObject();
            // Malformed JSON, a non-object root, or a missing "code" or "msg" field all throw
            // RuntimeExceptions, which end up as RequestFail below.
            if (root.get("code").getAsInt() != 0) {
                setAdStatus(AdStatus.RequestFail, root.get("msg").getAsString());
                return;
            }
            data = new Gson().fromJson(root.get("ad"), AdContent.class);
        } catch (RuntimeException e) {
            setAdStatus(AdStatus.RequestFail, "bad house ad answer: " + e.getMessage());
            return;
        }
        // The request is tracked once per answer, before any layout.
        mTrackReporter.doTrack(data, "Track_request");
        // rootView is given to addRootView only while it has no parent, so later reloads do not
        // attach it again.
        if (rootView.getParent() == null) addRootView(this);
        String adType = data.getAdType();
        DebugLogger.LogD(positionType, "ad type " + adType);
        if ("img".equals(adType)) {
            fetchImages();
        } else if ("gif".equals(adType)) {
            fetchGif();
        } else if ("html".equals(adType)) {
            addHtml();
        } else if ("img_txt".equals(adType)) {
            // Image-and-text ads enter with no bitmap.
            doImageTxt(null);
        } else if ("txt".equals(adType)) {
            doTxt();
        } else if ("video".equals(adType)) {
            doVideo();
        } else {
            setAdStatus(AdStatus.RequestFail, "unknown ad type " + adType);
        }
    }

    /** The image, and the icon and sub image when the ad has them; then the layout. */
    private void fetchImages() {
        // Example: an image and an icon but no sub image give a count of 2. Counting up after
        // queueing is fine, because Volley delivers answers on the main thread, which is busy
        // running this method until it returns.
        mImagesPending = 1;
        fetchImage(data.getImgUrl(), 0);
        if (!TextUtils.isEmpty(data.getIconUrl())) {
            mImagesPending++;
            fetchImage(data.getIconUrl(), 1);
        }
        if (!TextUtils.isEmpty(data.getSubImgUrl())) {
            mImagesPending++;
            fetchImage(data.getSubImgUrl(), 2);
        }
    }

    /**
     * which is 0 for the main image, 1 for the icon and 2 for the sub image.
     */
    private void fetchImage(String url, final int which) {
        Response.Listener<Bitmap> done = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Bitmaps are stored on data for onImageDone and for the subclasses.
                if (which == 0) data.setImgView(bitmap);
                else if (which == 1) data.setIconView(bitmap);
                else data.setSubImgView(bitmap);
                onImageDone();
            }
        };
        Response.ErrorListener failed = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLogger.LogW(positionType, "image failed " + error);
                // A failed image also counts down, so the count still reaches zero; only a missing
                // main image fails the ad.
                onImageDone();
            }
        };
        volleySingleton.addToRequestQueue(new ImageRequest(url, done, 0, 0, ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.ARGB_8888, failed));
    }

    private void onImageDone() {
        // Example: with a count of 2 the first answer leaves 1 and returns, and the second reaches
        // 0 and lays out. After destroy nothing runs.
        if (mDestroyed || --mImagesPending > 0) return;
        if (data.getImgView() == null) {
            setAdStatus(AdStatus.RequestFail, "ad image failed");
            return;
        }
        addImages(data.getImgView());
        // A partner's (not the house's own) ad gets its sub image through addIcon.
        if (!data.getDbtApiResponse() && data.getsubImgView() != null) {
            addIcon(data.getsubImgView());
        }
    }

    private void fetchGif() {
        volleySingleton.addToRequestQueue(new BytesRequest(data.getImgUrl(), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] bytes) {
                if (mDestroyed) return;
                // Subclasses size the GIF from its bytes; null fails the ad.
                RelativeLayout.LayoutParams params = getGifParams(bytes);
                if (params == null) {
                    setAdStatus(AdStatus.RequestFail, "gif not readable");
                    return;
                }
                ImageView gifView = new ImageView(ctx);
                // BitmapFactory decodes a still bitmap, which for a GIF is its first frame.
                gifView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                gifView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Id 100 lets the close button and the logo anchor to this view through
                // cornerParams.
                gifView.setId(100);
                rootView.addView(gifView, params);
                addAdsFont();
                addCloseButton(gifView);
                gifView.setOnTouchListener(onTouchListener);
                setAdStatus(AdStatus.RequestSuccess);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!mDestroyed) setAdStatus(AdStatus.RequestFail, "gif failed " + error);
            }
        }));
    }

    private void addHtml() {
        WebView webView = new WebView(ctx);
        webView.loadDataWithBaseURL(null, data.getHtml(), "text/html", "utf-8", null);
        // The listener consumes every touch, so taps reach adsClickAction and not the page's own
        // links.
        webView.setOnTouchListener(onTouchListener);
        rootView.addView(webView, getHtmlLayoutParams());
        addAdsFont();
        // A null anchor puts the close button at rootView's top right.
        addCloseButton(null);
        setAdStatus(AdStatus.RequestSuccess);
    }

    /** Puts rootView into this view; views that add rootView themselves keep this empty default. */
    protected void addRootView(RelativeLayout parent) {
    }

    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        // Fills the parent, centred; subclasses override it, and the default GIF params reuse it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return params;
    }

    protected RelativeLayout.LayoutParams getGifParams(byte[] gif) {
        return getHtmlLayoutParams();
    }

    /**
     * Lays out the image ad. Subclasses place the image, then call it with null: the ad is ready.
     */
    protected void addImages(Bitmap bitmap) {
        // A null bitmap means the subclass has already placed the image, so only success is
        // reported.
        if (bitmap != null) {
            ImageView imageView = new ImageView(ctx);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setId(100);
            rootView.addView(imageView, getHtmlLayoutParams());
            addAdsFont();
            addCloseButton(imageView);
            imageView.setOnTouchListener(onTouchListener);
        }
        // Success is reported after layout, so the listener receives a ready view.
        setAdStatus(AdStatus.RequestSuccess);
    }

    protected void doImageTxt(Bitmap bitmap) {
        // The default for views without this ad type; subclasses that support it override this.
        setAdStatus(AdStatus.RequestFail, positionType + " shows no image-and-text ads");
    }

    protected void doTxt() {
        setAdStatus(AdStatus.RequestFail, positionType + " shows no text ads");
    }

    protected void addIcon(Bitmap bitmap) {
    }

    protected void addText(View iconView, String title, String desc) {
    }

    public void doVideo() {
        setAdStatus(AdStatus.RequestFail, positionType + " shows no video ads");
    }

    protected CloseButtomType getCloseButtomType() {
        return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
    }

    protected int getCloseBtnWidth() {
        return DensityUtils.changeDensity(ctx, 30);
    }

    protected int getCloseBtnHeight() {
        return DensityUtils.changeDensity(ctx, 30);
    }

    /** The partner's mark on an ad that is not the house's own. */
    protected void addLogo(ImageView anchor) {
        TextView logo = new TextView(ctx);
        logo.setText("API");
        logo.setTextSize(9);
        logo.setTextColor(Color.WHITE);
        logo.setBackgroundColor(0x80000000);
        // At the anchor's bottom left, or rootView's when there is no anchor.
        rootView.addView(logo, cornerParams(anchor, RelativeLayout.ALIGN_BOTTOM, RelativeLayout.ALIGN_LEFT,
                RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT));
    }

    /** The "AD" label at the ad's top left corner. */
    protected void addAdsFont() {
        TextView label = new TextView(ctx);
        label.setText("AD");
        label.setTextSize(9);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x80000000);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rootView.addView(label, params);
    }

    /** The close button at the anchor's top right corner (inside or above it), or the root's. */
    protected void addCloseButton(ImageView anchor) {
        CloseButtomType type = getCloseButtomType();
        if (type == CloseButtomType.CLOSEBUTTONTYPE_HIDDEN) return;
        ImageView closeView = new ImageView(ctx);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setContentDescription("close");
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        // Example: OUT_ADVIEW with the id-100 image gives ABOVE 100 and ALIGN_RIGHT 100; with a
        // null anchor only the parent top-right rules apply.
        RelativeLayout.LayoutParams params = cornerParams(anchor,
                type == CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW ? RelativeLayout.ABOVE : RelativeLayout.ALIGN_TOP,
                RelativeLayout.ALIGN_RIGHT, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);
        // A fixed size replaces the WRAP_CONTENT from cornerParams.
        params.width = getCloseBtnWidth();
        params.height = getCloseBtnHeight();
        rootView.addView(closeView, params);
    }

    private RelativeLayout.LayoutParams cornerParams(View anchor, int anchorV, int anchorH, int parentV, int parentH) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (anchor != null) {
            // These rules only take effect when the anchor has an id and sits in rootView, as the
            // id-100 views do.
            params.addRule(anchorV, anchor.getId());
            params.addRule(anchorH, anchor.getId());
        } else {
            params.addRule(parentV, RelativeLayout.TRUE);
            params.addRule(parentH, RelativeLayout.TRUE);
        }
        return params;
    }

    protected void setAdStatus(AdStatus status) {
        setAdStatus(status, "");
    }

    protected void setAdStatus(AdStatus status, String msg) {
        DebugLogger.LogD(positionType, "status " + status + " " + msg);
        // Only RequestSuccess changes state; msg reaches the listener only on RequestFail.
        switch (status) {
            case RequestSuccess:
                mLoaded = true;
                mListener.onRecieveSuccess(this);
                break;
            case RequestFail:
                mListener.onRecieveFailed(this, msg);
                break;
            case ClickAPI:
                mListener.onClicked(this);
                break;
            case CloseAPI:
                mListener.onClosedAd(this);
                break;
            case Complete:
                mListener.onCompleted(this);
                break;
        }
    }

    /**
     * Shows the loaded ad: a video ad through showView(), any other at once (it is in place).
     */
    public void show() {
        // Does nothing unless the ad is loaded and not yet shown, so calls from both the container
        // and onAttachedToWindow are harmless.
        if (!isLoadAds()) return;
        // Video ads go through showView, which a video subclass overrides to start playback before
        // calling this version.
        if (data.getIsVideoAd()) {
            showView();
        } else {
            onShown();
        }
    }

    /** A video view starts its video here, then calls this: the ad counts as shown. */
    public void showView() {
        onShown();
    }

    private void onShown() {
        // Set first, so a repeated call does nothing.
        mShown = true;
        mTrackReporter.doTrack(data, "Track_Show");
        mListener.onDisplayed(this);
        // After 30000 ms load() fetches the next ad into this same view; close and onDestroy
        // cancel the pending task.
        if (mRotate) postDelayed(mRotateTask, ROTATE_TIME);
    }

    private final Runnable mRotateTask = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    /** A loaded ad put on screen by its container counts as shown. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching a loaded ad counts as its show. Attaching before the load finishes does
        // nothing, and show() must be called again later.
        show();
    }

    /** Click tracking (placeholders filled from the touch), then the ad's landing page. */
    protected void adsClickAction(AdClickInfo clickInfo) {
        // Click tracking is sent even when there is no landing page.
        mTrackReporter.doTrack(data, "Track_Click", clickInfo);
        if (TextUtils.isEmpty(data.getClickUrl())) return;
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getClickUrl())));
        } catch (ActivityNotFoundException e) {
            // With no app to open the URL, the click is only logged.
            DebugLogger.LogW(positionType, "no app opens " + data.getClickUrl());
        }
    }

    /** Takes the ad off the screen and reports it closed. */
    protected void close() {
        // Rotation stops first; the close is reported even when the view had no parent.
        removeCallbacks(mRotateTask);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        setAdStatus(AdStatus.CloseAPI);
    }

    public void removeVideo() {
    }

    public void onDestroy() {
        // Set first, so network answers that arrive later return early.
        mDestroyed = true;
        removeCallbacks(mRotateTask);
        mTrackReporter.clear();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
