package com.weltaria.api.video;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleySingleton;
import com.weltaria.api.utils.AdClickInfo;
import com.weltaria.api.utils.DebugLogger;
import com.weltaria.api.utils.TrackReporter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Tracking and click handling of a video ad, from the Bundle its view packs (VideoController's data).
 */
public class VideoTrackHelper {
    private final Context mContext;
    private Bundle mBundle;
    private TrackReporter mReporter;

    public VideoTrackHelper(Context context) {
        mContext = context;
    }

    /**
     * Must run before any tracking or click call, because it builds the reporter from the bundle's
     * apiId and positionType.
     */
    public void setBundle(Bundle bundle) {
        mBundle = bundle;
        mReporter = new TrackReporter(mContext, VolleySingleton.getInstance(mContext), bundle.getInt("apiId"),
                bundle.getString("positionType"));
    }

    /** Sends the URLs of a video event ("pbtk" playback started, "stk" stopped). */
    public void doVideoEvtTrack(String event) {
        // Passes -1 as the play time, since an event is not tied to a second of play.
        sendAll((Map<?, ?>) mBundle.getSerializable("videoEvtMap"), event, -1);
    }

    /** Sends the progress URLs set for the given second of play, the play time filled in. */
    public void doVideoProgressTrack(int second) {
        // Keys are whole seconds as text; for example, second 5 reads the key "5".
        sendAll((Map<?, ?>) mBundle.getSerializable("videoPgtMap"), String.valueOf(second), second);
    }

    private void sendAll(Map<?, ?> urls, String key, int playTime) {
        // When there is no map, or no URLs for the key, nothing is sent.
        if (urls == null || urls.get(key) == null) return;
        for (Object url : (ArrayList<?>) urls.get(key)) {
            mReporter.doTrack(TrackReporter.replaceUrl((String) url, playTime));
        }
    }

    /**
     * A click on the video: click tracking, then the deep link when an app takes it, else the store
     * page (urlAtt 2, an app to install) or the landing page.
     */
    @SuppressWarnings("unchecked")
    public void onClickAction(Context context, AdClickInfo clickInfo) {
        // Click tracking goes out first, whether or not anything then opens.
        mReporter.doTrack((Map<String, Object>) mBundle.getSerializable("trackMap"), "Track_Click", clickInfo);
        String deepLink = mBundle.getString("dpUrl");
        // The deep-link tracking URLs are sent only when an app actually took the deep link.
        if (!TextUtils.isEmpty(deepLink) && open(context, deepLink)) {
            sendList((ArrayList<?>) mBundle.getSerializable("dpUrlList"));
            return;
        }
        String dlPkg = mBundle.getString("dlpkg");
        // urlAtt 2 with a package name opens the market page; otherwise urlAtu opens, if it is
        // set.
        if (mBundle.getInt("urlAtt") == 2 && !TextUtils.isEmpty(dlPkg)) {
            open(context, "market://details?id=" + dlPkg);
        } else if (!TextUtils.isEmpty(mBundle.getString("urlAtu"))) {
            open(context, mBundle.getString("urlAtu"));
        }
    }

    private void sendList(ArrayList<?> urls) {
        if (urls == null) return;
        for (Object url : urls) {
            mReporter.doTrack((String) url);
        }
    }

    /**
     * Returns false only when no Activity handles the URL; any other exception passes through.
     */
    private boolean open(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            DebugLogger.LogW("VideoTrackHelper", "no app opens " + url);
            return false;
        }
    }
}
