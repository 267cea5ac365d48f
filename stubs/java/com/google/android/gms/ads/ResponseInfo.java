package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's ResponseInfo: names the adapter that served the ad. */
public class ResponseInfo {
    private final String adapterClassName;

    ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
