package com.ads.adapters;

import android.view.View;

import java.util.HashMap;

/**
 * One native ad handed to the game: its content (parent_view, active_view, media_view, icon_view,
 * title_view, subtitle_view, title, sub_title, company, click_button_txt, type) and the calls the
 * game makes when it shows, clicks or removes the ad, which reach the adapter that built it.
 */
public class NativeAdData {

    public interface NativeAdListener {
        void onShowNativeAd(View view);

        void onClickNativeAd(View view);

        void onRemoveNativeAd(View view);
    }

    private final NativeAdListener mListener;
    /**
     * Empty until setContent, which keeps the given map itself rather than a copy.
     */
    private HashMap<String, Object> mContent = new HashMap<>();

    public NativeAdData(NativeAdListener listener) {
        mListener = listener;
    }

    public void setContent(HashMap<String, Object> content) {
        mContent = content;
    }

    public HashMap<String, Object> getContent() {
        return mContent;
    }

    public void showNativeAd(View view) {
        // mListener must not be null; show, click and remove all go straight to it.
        mListener.onShowNativeAd(view);
    }

    public void clickNativeAd(View view) {
        mListener.onClickNativeAd(view);
    }

    public void removeNativeAd(View view) {
        mListener.onRemoveNativeAd(view);
    }
}
