package com.jh.config;

/**
 * The rewarded video zone config.
 */
public class AdPlatConfig2 extends AdConfigBase {
}
