/*
 * Serves ads from two networks: an adaptive banner, an interstitial kept in one static slot, and
 * rewarded videos from either AdMob or the Facebook SDK. Rewarded ads take two steps: a
 * create-and-load method returns the ad object, the caller keeps it, and later passes it to the
 * matching show method. Each show method logs a click event and stores the reward type, amount and
 * clicked type in static fields. When the user earns the reward, rewardPlayer adds coins through
 * SharedPreferencesHelper, and the caller's listener learns of the close along with a flag saying
 * whether the reward was granted. The interstitial reloads itself after a failed load or a
 * dismissal.
 */
package com.pribevel.trickypuzzle.managers;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;
import com.pribevel.trickypuzzle.utils.Logger;

public class AdsManager {

    public static final String BANNER_TEST_AD_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String INTERSTITIAL_TEST_AD_ID = "ca-app-pub-3940256099942544/8691691433";
    public static final String REWARDED_VIDEO_TEST_AD_ID = "ca-app-pub-3940256099942544/5224354917";
    private static final String TAG = "AdsManager";
    /**
     * Reward context from the latest show call, for either network. The Facebook listener reads
     * these fields when its video completes or closes, because that listener is built at load
     * time, before the reward values are known. A second show call before the close overwrites
     * them.
     */
    public static RewardedAdType mRewardedAdType;
    public static String mVideoAdType;
    public static int mRewardAmount;
    /**
     * The one cached interstitial, where null means none is ready. The load callback sets it, and
     * it is cleared once the ad shows or fails to show, so each loaded ad is displayed at most
     * once.
     */
    private static InterstitialAd mInterstitialAd;

    /**
     * Create and load a banner ad.
     * @param activity The target activity for the banner ad
     * @param bannerAdContainer The container that will contain the banner ad
     * @return The created banner ad, or null if it could not be created
     */

    public static AdView createAndLoadBannerAd(Activity activity, FrameLayout bannerAdContainer) {
        // Any exception is logged and the method returns null. This includes a ClassCastException
        // when the container's layout params are not RelativeLayout params.
        try {
            AdView bannerAd = new AdView(activity);
            bannerAd.setAdUnitId(activity.getString(R.string.admob_banner_id));

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            AdSize adSize = getAdSize(activity);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerAdContainer.getLayoutParams();
            // Sets the container height to the adaptive banner's pixel height so the layout
            // reserves room for the ad. The params object is changed in place.
            params.height = adSize.getHeightInPixels(activity);

            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(adRequestBuilder.build());

            // The view is attached after loadAd is issued, and the load finishes asynchronously.
            bannerAdContainer.addView(bannerAd);

            return bannerAd;
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Turns the screen width from pixels into dp, because the adaptive banner call takes a dp
     * width. For example, 1080 px at density 2.75 gives 392.7, which the cast truncates to 392 dp.
     */
    public static AdSize getAdSize(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        // Returns responsive banner size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public static RewardedAd createAndLoadAdmobRewardedAd(Context context) {
        // Returns null for a null context or when creation throws. Otherwise it returns the ad at
        // once while loading goes on in the background, so callers must check isLoaded before
        // showing, as showAdmobRewardedAd does. The load callbacks only log.
        if (context != null) {
            try {
                String admobRewardedId = context.getString(R.string.admob_rewarded_id);
                RewardedAd rewardAd = new RewardedAd(context, admobRewardedId);
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        Logger.d("AppDebugger", TAG, "Admob rewarded ad loaded!");
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(LoadAdError adError) {
                        Logger.d("AppDebugger", TAG, "Admob rewarded ad fail to load!");
                    }
                };

                rewardAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                return rewardAd;
            } catch (Exception e) {
                Logger.e("AppDebugger", e.getMessage(), e);
                return null;
            }
        }

        return null;
    }

    public static void showAdmobRewardedAd(Activity activity, IOnRewardedAdListener iOnRewardedAdListener, RewardedAd rewardedAd, String videoAdClickedType, RewardedAdType rewardedAdType, int rewardAmount) {
        try {
            FirebaseAnalyticsManager.getInstance().logVideoAdClickedEvent(videoAdClickedType);
            // The AdMob callbacks below use the captured parameters. The static copies set here
            // are what the Facebook listener reads.
            mRewardAmount = rewardAmount;
            mRewardedAdType = rewardedAdType;
            mVideoAdType = videoAdClickedType;

            // A one-element array lets the anonymous callbacks change a flag held by an
            // effectively final local. onUserEarnedReward sets it, and onRewardedAdClosed passes
            // on whatever value it holds when it runs.
            final boolean[] isRewarded = {false};

            if (rewardedAd != null && rewardedAd.isLoaded()) {
                RewardedAdCallback adCallback = new RewardedAdCallback() {
                    @Override
                    public void onRewardedAdOpened() {
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        iOnRewardedAdListener.onRewardedAdClosed(AdPlatform.ADMOB, rewardedAdType, rewardAmount, isRewarded[0]);
                    }

                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Coins are granted here rather than on close, so the payout does not
                        // depend on the close callback. The listener later sees the grant through
                        // isRewarded.
                        AdsManager.rewardPlayer(rewardedAdType, rewardAmount, videoAdClickedType);
                        isRewarded[0] = true;
                    }

                    @Override
                    public void onRewardedAdFailedToShow(AdError adError) {
                        // A show failure goes through the same fail-to-load callback as an ad that
                        // never loaded, so the caller handles both cases the same way.
                        iOnRewardedAdListener.onRewardedAdFailToLoad(AdPlatform.ADMOB, rewardedAdType, videoAdClickedType, rewardAmount);
                    }
                };

                rewardedAd.show(activity, adCallback);
            } else {
                iOnRewardedAdListener.onRewardedAdFailToLoad(AdPlatform.ADMOB, rewardedAdType, videoAdClickedType, rewardAmount);
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Unlike the AdMob path, the listener is attached at load time and fires on a later show. It
     * therefore takes the reward context from the static fields that showFacebookRewardedAd fills.
     * The isRewarded flag belongs to this one ad object. A null context throws inside the try and
     * yields null.
     */
    public static RewardedVideoAd createAndLoadFacebookRewardedAd(Context context, IOnRewardedAdListener iOnRewardedAdListener) {
        try {
            final boolean[] isRewarded = {false};
            RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, context.getString(R.string.facebook_rewarded_id));
            RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    // A failed load is only logged. It reaches the caller later, when
                    // showFacebookRewardedAd finds isAdLoaded false.
                    Logger.d("AppDebugger", TAG, "Facebook rewarded ad fail to load, Reason: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.d("AppDebugger", TAG, "Facebook rewarded ad loaded!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "Rewarded video ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG, "Rewarded video ad impression logged!");
                }

                @Override
                public void onRewardedVideoCompleted() {
                    Log.d(TAG, "Rewarded video completed!");
                    // The flag is set before the reward is granted, so a close that follows
                    // reports true.
                    isRewarded[0] = true;

                    AdsManager.rewardPlayer(mRewardedAdType, mRewardAmount, mVideoAdType);

                }

                @Override
                public void onRewardedVideoClosed() {
                    // Passes the static type and amount, which reflect the latest show call, not
                    // the values at load time.
                    iOnRewardedAdListener.onRewardedAdClosed(AdPlatform.FACEBOOK, mRewardedAdType, mRewardAmount, isRewarded[0]);
                    Log.d(TAG, "Rewarded video ad closed!");
                }
            };

            // Load the ad
            rewardedVideoAd.loadAd(
                    rewardedVideoAd.buildLoadAdConfig()
                            .withAdListener(videoAdListener)
                            .build());

            return rewardedVideoAd;
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            return null;
        }
    }

    public static void showFacebookRewardedAd(RewardedVideoAd rewardedVideoAd, IOnRewardedAdListener iOnRewardedAdListener, RewardedAdType rewardedAdType, String videoAdClickedType, int rewardAmount) {
        FirebaseAnalyticsManager.getInstance().logVideoAdClickedEvent(videoAdClickedType);

        // These must be set before show(), because the listener built at load time reads them on
        // completion and close.
        AdsManager.mRewardedAdType = rewardedAdType;
        AdsManager.mRewardAmount = rewardAmount;
        AdsManager.mVideoAdType = videoAdClickedType;

        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        } else {
            // A null or unloaded ad gets no show attempt and goes straight to the fail callback.
            iOnRewardedAdListener.onRewardedAdFailToLoad(AdPlatform.FACEBOOK, rewardedAdType, videoAdClickedType, rewardAmount);
        }
    }

    /**
     * Reads the coin balance first, then for DOUBLE_COINS stores the balance plus rewardAmount.
     * For example, 120 coins with an amount of 30 gives 150. EXTRA_COINS falls to default and
     * changes no coins, but the rewarded event is still logged. A null type throws in the switch,
     * and the exception is caught and logged.
     */
    private static void rewardPlayer(RewardedAdType rewardedAdType, int rewardAmount, String videoAdClickedType) {
        try {
            int coins = SharedPreferencesHelper.getCoins();

            FirebaseAnalyticsManager.getInstance().logVideoAdRewardedEvent(videoAdClickedType);
            switch (rewardedAdType) {
                case DOUBLE_COINS:
                    SharedPreferencesHelper.setCoins(coins + rewardAmount);
                    FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent(FirebaseAnalyticsManager.EarnVirtualCurrencyTypes.doubleCoinsVideo, rewardAmount);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void createAndLoadInterstitialAd(Context context) {
        // Only the cached ad is checked, not a load already in flight, so every call made while
        // mInterstitialAd is null starts a new request.
        if (mInterstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(context, context.getString(R.string.admob_interstitial_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            mInterstitialAd = null;

                            // Retry loading
                            createAndLoadInterstitialAd(context);

                        }
                    });
        }
    }

    /**
     * The caller's listener hears onAdClosed after a dismissal or a show failure. When no ad is
     * cached, the listener is not called at all and only a load starts, so the caller must go on
     * by itself in that case.
     */
    public static void showInterstitialAd(final Activity activity, final IOnInterstitialAdListener iOnInterstitialAdListener) {
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d("TAG", "The ad was dismissed.");
                    // The slot was already cleared in onAdShowedFullScreenContent, so the loader's
                    // null check passes and the next ad loads.
                    createAndLoadInterstitialAd(activity);
                    iOnInterstitialAdListener.onAdClosed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d("TAG", "The ad failed to show.");
                    // The failed ad is dropped, so the next show loads a fresh one, and the caller
                    // goes on as if it had been closed.
                    mInterstitialAd = null;
                    iOnInterstitialAdListener.onAdClosed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Set the reference to null so it isn't
                    // shown a second time.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });

            mInterstitialAd.show(activity);
        } else {
            createAndLoadInterstitialAd(activity);
            Logger.d("AppDebugger", TAG, "The interstitial wasn't loaded yet.");
        }
    }

    public enum RewardedAdType {
        DOUBLE_COINS,
        EXTRA_COINS
    }

    public enum AdPlatform {
        ADMOB,
        FACEBOOK
    }

    public interface IOnRewardedAdListener {
        void onRewardedAdClosed(AdPlatform adPlatform, AdsManager.RewardedAdType rewardedAdType, int rewardAmount, boolean isRewarded);

        void onRewardedAdFailToLoad(AdPlatform adPlatform, AdsManager.RewardedAdType rewardedAdType, String rewardedAdClickedType, int rewardAmount);
    }

    public interface IOnInterstitialAdListener {
        void onAdClosed();
    }

}
