package com.chartboost.sdk.Privacy.model;

/** Stand-in for the Chartboost SDK's GDPR data use consent: behavioral (personal ads) or not. */
public class GDPR {
    /** The two GDPR consent values. */
    public enum GDPR_CONSENT {
        BEHAVIORAL,
        NON_BEHAVIORAL
    }

    private final GDPR_CONSENT consent;

    public GDPR(GDPR_CONSENT consent) {
        this.consent = consent;
    }

    public GDPR_CONSENT getConsent() {
        return consent;
    }
}
