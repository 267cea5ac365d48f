package com.jh.config;

/**
 * Settings of one AdMob custom-event slot.
 */
public class AdmobChildConfig {
}
