package com.weltaria.api.utils;

/**
 * Returns the text it is given, unchanged.
 */
public class Base64Decoder {
    /**
     * No decoding takes place; the same reference comes back, null included.
     */
    public static String getBase64Decode(String text) {
        return text;
    }
}
