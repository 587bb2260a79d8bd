package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK, an ad service (no served version holds the old RewardedAd beside the
 * newer InterstitialAd.load): loads succeed and report on the main thread.
 * The anchored adaptive banner is 15% of its width high, between 50 and 90 dp.
 */
public class AdSize {

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(Math.max(50, Math.min(90, Math.round(widthDp * 0.15f))));
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
