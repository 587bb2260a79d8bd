package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network, an ad service: loads succeed and report on the main
 * thread.
 */
public interface Ad {
}
