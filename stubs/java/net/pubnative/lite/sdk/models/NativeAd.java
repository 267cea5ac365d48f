package net.pubnative.lite.sdk.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the HyBid SDK's NativeAd for one zone: title "HyBid ad ZONE", description
 * "A plain stand-in HyBid native ad for zone ZONE", call to action "Install", banner and icon
 * URLs on the stand-in's creative server and an orange 100x100 icon bitmap. startTracking reports
 * the tracked view's first attach to a window as the impression and each tap on it as a click;
 * stopTracking ends both.
 */
public class NativeAd {
    /** Told about impressions and clicks of a tracked ad. */
    public interface Listener {
        void onAdImpression(NativeAd ad, View view);

        void onAdClick(NativeAd ad, View view);
    }

    private final String zoneId;
    private final Bitmap iconBitmap;
    private View trackedView;
    private View.OnAttachStateChangeListener attachListener;

    public NativeAd(String zoneId) {
        this.zoneId = zoneId;
        iconBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        iconBitmap.eraseColor(Color.rgb(239, 108, 0));
    }

    public String getTitle() {
        return "HyBid ad " + zoneId;
    }

    public String getDescription() {
        return "A plain stand-in HyBid native ad for zone " + zoneId;
    }

    public String getCallToActionText() {
        return "Install";
    }

    public String getBannerUrl() {
        return CreativeServer.url("banner.png");
    }

    public String getIconUrl() {
        return CreativeServer.url("icon.png");
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /**
     * A plain label that does nothing when tapped, unlike HyBid's content info view.
     */
    public View getContentInfo(Context context) {
        TextView info = new TextView(context);
        info.setText("i");
        info.setBackgroundColor(Color.LTGRAY);
        return info;
    }

    public void startTracking(final View view, final Listener listener) {
        stopTracking();
        trackedView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(NativeAd.this, v);
            }
        });
        attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdImpression(NativeAd.this, v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        if (view.isAttachedToWindow()) {
            attachListener.onViewAttachedToWindow(view);
        } else {
            view.addOnAttachStateChangeListener(attachListener);
        }
    }

    public void stopTracking() {
        if (trackedView != null) {
            trackedView.setOnClickListener(null);
            trackedView.removeOnAttachStateChangeListener(attachListener);
            trackedView = null;
        }
    }
}
