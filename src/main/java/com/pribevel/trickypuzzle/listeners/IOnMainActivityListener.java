package com.pribevel.trickypuzzle.listeners;

import com.pribevel.trickypuzzle.managers.AdsManager;

/**
 * Interface for handling main activity logic
 */
public interface IOnMainActivityListener {
    /**
     * key and coins travel with the ad type so the reward can be matched once the video ends.
     */
    void onWatchVideo(AdsManager.RewardedAdType adType, String key, int coins);

    void showInterstitialAds();

    void onRemoveAdsPurchased();
}
