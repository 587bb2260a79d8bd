package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the AdMob SDK, an ad service (no served version holds the old RewardedAd beside the
 * newer InterstitialAd.load): loads succeed and report on the main thread.
 */
public interface RewardItem {
}
