package com.vungle.warren;

/**
 * Stand-in for Vungle's play options (com.vungle.warren.AdConfig); the callers pass none.
 */
public class AdConfig {
}
