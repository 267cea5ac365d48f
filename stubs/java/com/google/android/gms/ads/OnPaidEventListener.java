package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's OnPaidEventListener: told what each impression paid. */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
