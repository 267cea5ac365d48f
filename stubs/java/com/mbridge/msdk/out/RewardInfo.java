package com.mbridge.msdk.out;

/**
 * Stand-in for Mintegral's reward info (com.mbridge.msdk.out.RewardInfo): passed on close; the
 * interstitial gives no reward.
 */
public class RewardInfo {
}
