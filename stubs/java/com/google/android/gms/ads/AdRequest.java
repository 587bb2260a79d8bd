package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK, an ad service (no served version holds the old RewardedAd beside the
 * newer InterstitialAd.load): loads succeed and report on the main thread.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
