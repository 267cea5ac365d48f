package com.weltaria.api.utils;

/**
 * Hidden strings are not decoded in this project: the text is returned as it is.
 */
public class Base64Decoder {
    public static String getBase64Decode(String text) {
        return text;
    }
}
