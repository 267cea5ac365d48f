package com.google.android.gms.ads.mediation;

/** Stand-in for the Google Mobile Ads SDK's MediationAdRequest: the request a custom event is handed (no member is used). */
public interface MediationAdRequest {
}
