package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network, an ad service: loads succeed and report on the main
 * thread.
 */
public interface RewardedVideoAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
