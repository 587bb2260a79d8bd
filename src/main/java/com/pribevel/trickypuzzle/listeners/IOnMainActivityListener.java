package com.pribevel.trickypuzzle.listeners;

import com.pribevel.trickypuzzle.managers.AdsManager;

/**
 * Interface for handling main activity logic
 */
public interface IOnMainActivityListener {
    /**
     * videoAdClickedType and rewardAmount travel with the ad type so the reward can be given once
     * the video ends.
     */
    void onWatchVideo(AdsManager.RewardedAdType rewardedAdType, String videoAdClickedType, int rewardAmount);

    void showInterstitialAds();

    void onRemoveAdsPurchased();
}
