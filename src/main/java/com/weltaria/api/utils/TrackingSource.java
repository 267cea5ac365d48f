package com.weltaria.api.utils;

import java.util.Map;

/**
 * An ad's tracking URLs: track type ("Track_request", "Track_Show", "Track_Click") to an ArrayList of URLs.
 */
public interface TrackingSource {
    /**
     * May be null; VideoController.getTrackMap checks for that.
     */
    Map<String, Object> getTracking();
}
