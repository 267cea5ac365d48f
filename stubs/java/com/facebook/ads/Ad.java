package com.facebook.ads;

/**
 * Stand-in for an Audience Network ad (com.facebook.ads.Ad).
 */
public interface Ad {
}
