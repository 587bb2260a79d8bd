/*
 * Hosts the game screen and all of its ads. BaseActivity's onCreate calls initActivityView, which
 * sets up the banner, both rewarded ads and an interstitial, and then calls initActivityContent
 * only when there is no saved state; that shows the game fragment and schedules the daily
 * notification. Rewarded videos always start on AdMob. If AdMob fails to load, the Facebook ad is
 * tried, and a Facebook failure ends in a dialog. When a rewarded ad closes, the result is routed
 * to the GameFragment found by tag.
 */
package com.pribevel.trickypuzzle.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.fragments.GameFragment;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;
import com.pribevel.trickypuzzle.listeners.IOnMainActivityListener;
import com.pribevel.trickypuzzle.managers.ActionManager;
import com.pribevel.trickypuzzle.managers.AdsManager;
import com.pribevel.trickypuzzle.managers.NavigationHelper;
import com.pribevel.trickypuzzle.utils.DialogUtils;
import com.pribevel.trickypuzzle.utils.Logger;

public class MainActivity extends BaseActivity implements IOnMainActivityListener, AdsManager.IOnRewardedAdListener, AdsManager.IOnInterstitialAdListener {
    //region objects
    private AdView mAdView;
    private FrameLayout mAdViewContainer;
    private RewardedAd mAdmobRewardedAd;
    private RewardedVideoAd mFacebookRewardedAd;
    /**
     * Used only to delay the interstitial. onDestroy clears its queue, so a pending show does not
     * run after the activity is gone.
     */
    private final Handler mHandler = new Handler();
    //endregion

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initActivityView(Bundle savedInstanceState) {
        mAdViewContainer = findViewById(R.id.adViewContainer);
        // With ads removed, no banner is created and mAdView stays null, so onDestroy has nothing
        // to destroy.
        if (SharedPreferencesHelper.isRemovedAds()) {
            mAdViewContainer.setVisibility(View.GONE);
        } else {
            mAdView = AdsManager.createAndLoadBannerAd(this, mAdViewContainer);
            mAdViewContainer.setVisibility(View.VISIBLE);
        }

        // Rewarded ads load whether or not ads were removed.
        mAdmobRewardedAd = AdsManager.createAndLoadAdmobRewardedAd(this);
        mFacebookRewardedAd = AdsManager.createAndLoadFacebookRewardedAd(this, this);

        AdsManager.createAndLoadInterstitialAd(this);
    }

    @Override
    protected void initActivityContent() {
        // Runs only on a fresh start, so recreating the activity does not add a second game
        // fragment.
        NavigationHelper.goToGameFragment(this);

        ActionManager.scheduleDailyNotification(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
            if (mFacebookRewardedAd != null)
                mFacebookRewardedAd.destroy();

            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
        }
    }

    //region actions
    @Override
    public void onWatchVideo(AdsManager.RewardedAdType rewardedAdType, String videoAdClickedType, int rewardAmount) {
        // The Facebook fallback is not chosen here; it happens in onRewardedAdFailToLoad.
        AdsManager.showAdmobRewardedAd(this, this, mAdmobRewardedAd, videoAdClickedType, rewardedAdType, rewardAmount);
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void showInterstitialAds() {
        // A new interstitial load is requested on every call, even with ads removed; only the
        // delayed show is skipped then.
        AdsManager.createAndLoadInterstitialAd(this);

        if (!SharedPreferencesHelper.isRemovedAds())
            mHandler.postDelayed(() -> AdsManager.showInterstitialAd(this, this), 500);
    }
    //endregion

    //region on ad listeners
    @Override
    public void onRewardedAdClosed(AdsManager.AdPlatform adPlatform, AdsManager.RewardedAdType rewardedAdType, int rewardAmount, boolean isRewardEarned) {
        // Once the activity is finishing, no new ad is loaded and no reward is passed on.
        if (!isFinishing()) {
            // Only the platform that was just shown is replaced, so the next watch has a fresh ad
            // ready.
            if (adPlatform == AdsManager.AdPlatform.ADMOB)
                mAdmobRewardedAd = AdsManager.createAndLoadAdmobRewardedAd(this);
            else
                mFacebookRewardedAd = AdsManager.createAndLoadFacebookRewardedAd(this, this);

            switch (rewardedAdType) {
                case DOUBLE_COINS: {
                    // If no GameFragment is attached under its class-name tag, the reward result
                    // is dropped.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(GameFragment.class.getName());

                    if (fragment instanceof GameFragment)
                        ((GameFragment) fragment).onDoubleCoinsVideoComplete(isRewardEarned, rewardAmount);
                    break;
                }
                case EXTRA_COINS: {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(GameFragment.class.getName());

                    if (fragment instanceof GameFragment)
                        ((GameFragment) fragment).onExtraCoinsVideoComplete(isRewardEarned);
                    break;
                }
            }
        }
    }

    @Override
    public void onRewardedAdFailToLoad(AdsManager.AdPlatform adPlatform, AdsManager.RewardedAdType rewardedAdType, String videoAdClickedType, int rewardAmount) {
        try {
            // The Facebook ad used here is the one loaded in initActivityView or after its last
            // close.
            if (adPlatform == AdsManager.AdPlatform.ADMOB)
                AdsManager.showFacebookRewardedAd(mFacebookRewardedAd, this, rewardedAdType, videoAdClickedType, rewardAmount);
            else
                DialogUtils.showVideoAdFailedToLoadDialog(this);
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
        }
    }
    //endregion

    @Override
    public void onRemoveAdsPurchased() {
        // Only the container is hidden; mAdView is still destroyed in onDestroy.
        mAdViewContainer.setVisibility(View.GONE);
    }
}
