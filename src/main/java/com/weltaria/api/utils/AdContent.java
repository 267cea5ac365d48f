/*
 * Holds one house ad as read from the server's answer, plus the bitmaps fetched for it later. The
 * serialized fields are filled by Gson and only read through getters, except adType, which can be
 * reset. The three Bitmap fields are transient, so Gson skips them. They stay null until a caller
 * downloads imgUrl, iconUrl and subImgUrl and sets them. getTracking serves the TrackingSource
 * contract, and the nested Video carries what a video ad adds.
 */
package com.weltaria.api.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One house ad as the house-ad server sends it ("ad" of its answer, read with Gson), and the
 * images fetched for it.
 */
public class AdContent implements TrackingSource {
    /** "img", "gif", "html", "img_txt", "txt" or "video". */
    private String adType;
    /** The house's own creative (no partner logo). */
    private boolean dbt;
    private String title;
    private String text;
    private String imgUrl;
    private String iconUrl;
    private String subImgUrl;
    private String html;
    private String clickUrl;
    private int width;
    private int height;
    /**
     * Values are typed Object, so Gson reads each JSON array of URLs into a list without a
     * declared element type.
     */
    private Map<String, Object> tracking;
    /**
     * Null when the answer has no video object; getIsVideoAd reads only adType and does not look
     * at this field.
     */
    private Video video;

    private transient Bitmap imgView;
    private transient Bitmap iconView;
    private transient Bitmap subImgView;

    /** The video part of a video ad. */
    public static class Video {
        public String url;
        public int duration;
        public String cadStart;
        public String cadEnd;
        public String icon;
        public String subhead;
        public String deepLink;
        public ArrayList<String> deepLinkList;
        public String urlAtu;
        public int urlAtt;
        public String dlPkg;
        public int clickPosType;
        public int keep;
        /**
         * Maps a play second, written as text, to the URLs that VideoTrackHelper's progress
         * tracking sends at that second.
         */
        public HashMap<String, ArrayList<String>> pgt;
        /**
         * Maps an event name such as "pbtk" or "stk" to the URLs sent for it.
         */
        public HashMap<String, ArrayList<String>> evt;
    }

    public boolean getDbtApiResponse() {
        return dbt;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSubImgUrl() {
        return subImgUrl;
    }

    public String getHtml() {
        return html;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Calling equals on the literal makes a null adType give false instead of throwing, and the
     * match is exact and case-sensitive.
     */
    public boolean getIsVideoAd() {
        return "video".equals(adType);
    }

    public Video getVideo() {
        return video;
    }

    @Override
    public Map<String, Object> getTracking() {
        return tracking;
    }

    public Bitmap getImgView() {
        return imgView;
    }

    public void setImgView(Bitmap imgView) {
        this.imgView = imgView;
    }

    public Bitmap getIconView() {
        return iconView;
    }

    public void setIconView(Bitmap iconView) {
        this.iconView = iconView;
    }

    public Bitmap getsubImgView() {
        return subImgView;
    }

    public void setSubImgView(Bitmap subImgView) {
        this.subImgView = subImgView;
    }
}
