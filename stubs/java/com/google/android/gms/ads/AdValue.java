package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's AdValue: what one impression paid, in micros. */
public class AdValue {
    /** Precision of a paid value; PRECISE is the exact amount paid. */
    public interface PrecisionType {
        int PRECISE = 3;
    }

    private final long valueMicros;
    private final int precisionType;

    AdValue(long valueMicros, int precisionType) {
        this.valueMicros = valueMicros;
        this.precisionType = precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }
}
