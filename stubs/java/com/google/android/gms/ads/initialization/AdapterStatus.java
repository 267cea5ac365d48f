package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK's AdapterStatus: one adapter's start-up result. */
public class AdapterStatus {
    private final String description;
    private final int latency;

    public AdapterStatus(String description, int latency) {
        this.description = description;
        this.latency = latency;
    }

    public String getDescription() {
        return description;
    }

    public int getLatency() {
        return latency;
    }
}
