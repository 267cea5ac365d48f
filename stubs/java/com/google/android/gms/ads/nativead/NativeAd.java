package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAdServer;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAd, made by AdLoader for an ad unit that fills.
 * Its assets come from the ad unit's last path part (NAME): headline "Native ad NAME", body
 * "A plain stand-in native ad for the unit NAME", call to action "Open", a 128x128 orange icon and one
 * blue 600x314 image; the media content is that image, or a 16:9 video when the id contains "video".
 * A NativeAdView it is set on reports its first time on screen (onAdImpression and the paid event)
 * and taps on its asset views (StandInAdServer.click) to the AdLoader's AdListener; destroy stops both.
 */
public class NativeAd {
    /** Told about each loaded native ad. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    /** One image asset: its drawable (null when the request asked for URLs only) and its URI. */
    public static class Image {
        private final Drawable drawable;
        private final Uri uri;

        Image(Drawable drawable, Uri uri) {
            this.drawable = drawable;
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private final String headline;
    private final String body;
    private final Image icon;
    private final List<Image> images;
    private final MediaContent mediaContent;
    private final ResponseInfo responseInfo;
    private final AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean impressed;
    private boolean destroyed;

    public NativeAd(Context context, String adUnitId, boolean urlsOnly, AdListener adListener) {
        // For example, "ca-app-pub-1/2#X" gives unit "ca-app-pub-1/2" and name "2", so the
        // headline is "Native ad 2".
        String unit = adUnitId.contains("#") ? adUnitId.substring(0, adUnitId.lastIndexOf('#')) : adUnitId;
        String name = unit.substring(unit.lastIndexOf('/') + 1);
        this.headline = "Native ad " + name;
        this.body = "A plain stand-in native ad for the unit " + name;
        this.icon = image(context, urlsOnly, "icon/" + name, 128, 128, Color.rgb(239, 108, 0));
        Image main = image(context, urlsOnly, "image/" + name, 600, 314, Color.rgb(21, 101, 192));
        this.images = Collections.singletonList(main);
        boolean video = adUnitId.contains("video");
        // 600/314 is about 1.91; a video id gives 16/9, about 1.78.
        this.mediaContent = new MediaContent(main, video, video ? 16 / 9f : 600 / 314f);
        this.responseInfo = StandInAdServer.responseFor(adUnitId);
        this.adListener = adListener;
    }

    private static Image image(Context context, boolean urlsOnly, String path, int width, int height, int color) {
        Drawable drawable = null;
        if (!urlsOnly) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return new Image(drawable, Uri.parse("standin://native/" + path));
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public void destroy() {
        destroyed = true;
    }

    void recordImpression() {
        if (!impressed && !destroyed) {
            impressed = true;
            if (adListener != null) {
                adListener.onAdImpression();
            }
            StandInAdServer.paid(paidListener, StandInAdServer.BANNER_NATIVE_MICROS);
        }
    }

    void recordClick() {
        if (!destroyed) {
            StandInAdServer.click(adListener);
        }
    }
}
