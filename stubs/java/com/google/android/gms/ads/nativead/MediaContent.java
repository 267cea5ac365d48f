package com.google.android.gms.ads.nativead;

/** Stand-in for the Google Mobile Ads SDK's MediaContent: a native ad's main image or video. */
public class MediaContent {
    private final NativeAd.Image mainImage;
    private final boolean video;
    private final float aspectRatio;

    MediaContent(NativeAd.Image mainImage, boolean video, float aspectRatio) {
        this.mainImage = mainImage;
        this.video = video;
        this.aspectRatio = aspectRatio;
    }

    public boolean hasVideoContent() {
        return video;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    NativeAd.Image getMainImage() {
        return mainImage;
    }
}
