package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app's store page.
 */
public class MarketUtil {

    /**
     * Opens the store page of pkg, in the store app marketPkg when one is set.
     */
    public static void openMarket(Activity activity, String pkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            // An empty or null marketPkg leaves the choice of store app to the system.
            intent.setPackage(marketPkg);
        }
        // Throws ActivityNotFoundException when no app handles market: links.
        activity.startActivity(intent);
    }
}
