/*
 * Downloads a video ad's files into the house-ad cache folder, skips any already there, and
 * reports once through the listener when all are settled. setVideoData and setVideoStateListener
 * must both run before load, because load and every getter dereference the ad, its video part and
 * the listener. Cached files are named by the last path segment of their URLs. That lets
 * getFilePath and the card and icon getters find what load stored.
 */
package com.weltaria.api.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.weltaria.api.utils.AdContent;
import com.weltaria.api.utils.BytesRequest;
import com.weltaria.api.utils.DebugLogger;
import com.weltaria.api.utils.StorageDirHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Caches a video ad's files (video, start and end cards, icon) in StorageDirHelper's folder, then
 * reports through LoadSuccess; its getters hand the ad's video data on to the player.
 */
public class VideoController {
    public interface VideoStateListener {
        void LoadSuccess(Boolean success);
    }

    private static final String TAG = "VideoController";
    private final Context mContext;
    private AdContent mData;
    private AdContent.Video mVideo;
    private VideoStateListener mListener;
    /**
     * Counts the downloads still outstanding, plus one guard held by load itself.
     */
    private int mPending;
    /**
     * Set by any failed download or write; once true, the load reports false.
     */
    private boolean mFailed;

    public VideoController(Context context) {
        mContext = context;
    }

    public void setVideoData(AdContent data) {
        mData = data;
        mVideo = data.getVideo();
    }

    public void setVideoStateListener(VideoStateListener listener) {
        mListener = listener;
    }

    public void load() {
        // With no video URL there is nothing to play, so the listener hears false at once and no
        // download starts.
        if (mVideo == null || TextUtils.isEmpty(mVideo.url)) {
            mListener.LoadSuccess(false);
            return;
        }
        String[] urls = {mVideo.url, mVideo.cadStart, mVideo.cadEnd, mVideo.icon};
        // The guard starts the count at 1, and the onFileDone call after the loop releases it. If
        // every file is cached or empty, the count stays 1, and that call takes it to 0 and
        // reports success at once. If two files are missing, the count goes 1, 2, 3, and the
        // callback fires only after the guard and both downloads finish.
        mPending = 1;
        for (String url : urls) {
            // A file already in the folder under the same name is not fetched again.
            if (!TextUtils.isEmpty(url) && !new File(StorageDirHelper.getLocatDirPath(), fileName(url)).exists()) {
                mPending++;
                download(url);
            }
        }
        onFileDone();
    }

    private void download(final String url) {
        VolleySingleton.getInstance(mContext).addToRequestQueue(new BytesRequest(url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] bytes) {
                File file = new File(StorageDirHelper.getLocatDirPath(), fileName(url));
                // A write failure marks the load failed but still counts the file as done, so the
                // listener is still called.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                } catch (IOException e) {
                    DebugLogger.LogW(TAG, "cannot write " + file + ": " + e);
                    mFailed = true;
                }
                onFileDone();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLogger.LogW(TAG, "download failed " + url + ": " + error);
                // Errors count down too, so one failed file yields LoadSuccess(false) only after
                // the remaining downloads finish.
                mFailed = true;
                onFileDone();
            }
        }));
    }

    private void onFileDone() {
        // Only the step that reaches zero calls the listener; mFailed picks the result.
        if (--mPending == 0) {
            mListener.LoadSuccess(!mFailed);
        }
    }

    /** The cached file's name (in StorageDirHelper's folder) for a URL; null for none. */
    private static String fileName(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
    }

    /**
     * A file that does not exist is not an error; only a failed delete of an existing file is
     * logged.
     */
    public static void deleteFile(File file) {
        if (file.exists() && !file.delete()) {
            DebugLogger.LogW(TAG, "cannot delete " + file);
        }
    }

    /**
     * Returns a full path in the cache folder, while the card and icon getters return bare names
     * (null when their URL is empty).
     */
    public String getFilePath() {
        return new File(StorageDirHelper.getLocatDirPath(), fileName(mVideo.url)).getPath();
    }

    public String getCadStartFile() {
        return fileName(mVideo.cadStart);
    }

    public String getCadEndFile() {
        return fileName(mVideo.cadEnd);
    }

    public String getIconFile() {
        return fileName(mVideo.icon);
    }

    public String getDeepLink() {
        return mVideo.deepLink;
    }

    public ArrayList<String> getDeepLinkList() {
        return mVideo.deepLinkList;
    }

    public String getUrlAtu() {
        return mVideo.urlAtu;
    }

    public String getDlPkg() {
        return mVideo.dlPkg;
    }

    public String getTitle() {
        return mData.getTitle();
    }

    public String getSubhead() {
        return mVideo.subhead;
    }

    public String getText() {
        return mData.getText();
    }

    public int getVideoDura() {
        return mVideo.duration;
    }

    public int getUrlAtt() {
        return mVideo.urlAtt;
    }

    public int getClickPosType() {
        return mVideo.clickPosType;
    }

    public int getKeepTime() {
        return mVideo.keep;
    }

    public HashMap<String, ArrayList<String>> getPgtMap() {
        return mVideo.pgt;
    }

    public HashMap<String, ArrayList<String>> getEvtMap() {
        return mVideo.evt;
    }

    public HashMap<String, Object> getTrackMap() {
        // Returns a shallow HashMap copy that callers can change without touching the ad's own
        // map; null when the ad has no tracking.
        return mData.getTracking() == null ? null : new HashMap<>(mData.getTracking());
    }
}
