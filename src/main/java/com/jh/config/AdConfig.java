package com.jh.config;

/**
 * The native zone config (adzCode NATIVE_BIG, NATIVE_VIDEO, ...).
 */
public class AdConfig extends AdConfigBase {
}
