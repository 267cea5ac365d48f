package com.weltaria.api.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Sizes of banner creatives.
 */
public class AdImageUtils {
    /**
     * Fits a w x h image into the banner strip (screen width, at most 720 dp in landscape, by 100 dp),
     * keeping its aspect.
     */
    public static BannerSize getBannerSize(Context ctx, int w, int h) {
        int maxW = DensityUtils.getDeviceSceenWidth(ctx);
        // The 720 dp cap on the width applies only in landscape.
        if (maxW > DensityUtils.getDeviceSceenHeight(ctx)) {
            maxW = Math.min(maxW, DensityUtils.changeDensity(ctx, 720));
        }
        int maxH = DensityUtils.changeDensity(ctx, 100);
        // The smaller ratio makes both sides fit. For example, 600x100 into 1080x300 px gives
        // min(1.8, 3) = 1.8, so the banner is 1080x180.
        float scale = Math.min((float) maxW / w, (float) maxH / h);
        BannerSize size = new BannerSize();
        size.width = (int) (w * scale);
        size.height = (int) (h * scale);
        return size;
    }

    /**
     * Scales the bitmap to the given height, keeping its aspect.
     */
    public static Bitmap resizeImage(Context ctx, Bitmap bitmap, int height) {
        // Integer division rounds down, and Math.max keeps the width at least 1, which
        // createScaledBitmap requires. For example, 300x100 at height 50 gives 150x50.
        int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
