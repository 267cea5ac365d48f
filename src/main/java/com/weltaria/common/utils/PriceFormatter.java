/*
 * Static conversions that fall back instead of throwing. A null or unparsable string gives the
 * default, a long outside the int range is clamped, and micros become a plain decimal string.
 */
package com.weltaria.common.utils;

import java.math.BigDecimal;

/**
 * Null-safe conversions of prices, settings and counts.
 */
public class PriceFormatter {

    /**
     * Micros as a decimal string: 1500000 gives "1.5".
     */
    public static String formatMicros(long micros) {
        // Scale 6 turns micros into units, so 2990000 becomes 2.990000, and stripping gives 2.99.
        // toPlainString matters for round amounts: 10000000 strips to 1E+1 but prints as "10".
        return BigDecimal.valueOf(micros, 6).stripTrailingZeros().toPlainString();
    }

    public static float toFloat(String value, float defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // Float.parseFloat accepts "NaN" and "Infinity", so those come back as values, not as
            // defValue.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int toIntOrDefault(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // Values past the int range, such as "2147483648", throw and return defValue, and so
            // does a decimal such as "2.5".
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static String toStringOrDefault(String value, String defValue) {
        return value == null ? defValue : value;
    }

    public static String safeString(String value) {
        return toStringOrDefault(value, "");
    }

    public static String format(String value, String defValue) {
        return toStringOrDefault(value, defValue);
    }

    /**
     * The long as an int, held to the int range.
     */
    public static int toInt(long value) {
        // The value is clamped before the cast, so 3000000000L gives 2147483647 rather than a
        // wrapped negative number.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }
}
