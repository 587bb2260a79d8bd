/*
 * Runs the main game screen: it shows the coin count and the level, hosts one QuestionFragment in
 * layout_question, and sends taps on settings, hint, video, share and remove-ads to the managers
 * and the host activity. A solved question stores the reward, animates the coins, blocks the
 * screen and, 1500 ms later, opens the finish-level dialog, whose next action loads a new question
 * and may show an interstitial. Swapping the question fragment is only committed between onResume
 * and onPause; a swap asked for outside that window is flagged and run again on the next resume.
 * The question timer starts on resume and stops on pause, and back presses follow a two-press rule
 * that the shared handler resets.
 */
package com.pribevel.trickypuzzle.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.dialogs.FinishLevelDialog;
import com.pribevel.trickypuzzle.dialogs.SettingsDialog;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;
import com.pribevel.trickypuzzle.listeners.IOnBaseActivityListener;
import com.pribevel.trickypuzzle.listeners.IOnGameFragmentListener;
import com.pribevel.trickypuzzle.listeners.IOnMainActivityListener;
import com.pribevel.trickypuzzle.managers.AdsManager;
import com.pribevel.trickypuzzle.managers.FirebaseAnalyticsManager;
import com.pribevel.trickypuzzle.managers.NavigationHelper;
import com.pribevel.trickypuzzle.managers.PurchasesManager;
import com.pribevel.trickypuzzle.managers.RemoteConfigManager;
import com.pribevel.trickypuzzle.managers.SoundManager;
import com.pribevel.trickypuzzle.utils.AnimUtils;
import com.pribevel.trickypuzzle.utils.Consts;
import com.pribevel.trickypuzzle.utils.Logger;
import com.pribevel.trickypuzzle.utils.MyUtils;
import com.pribevel.trickypuzzle.utils.UiUtils;

import java.util.Objects;

import nl.dionsegijn.konfetti.KonfettiView;

/**
 * Fragment that implements the Main screen of the game
 */
public class GameFragment extends BasePurchasesFragment implements View.OnClickListener, IOnGameFragmentListener {
    /**
     * Host activity when it implements this interface. It is set in onAttach and cleared in
     * onDetach, and every use in this class checks it for null.
     */
    IOnMainActivityListener mIOnMainActivityListener;
    private TextView mCoinsTv;
    private TextView mHintTv;
    private ImageView mSettingsIv;
    private MaterialCardView mHintCv;
    private MaterialCardView mWhatsappCv;
    private MaterialCardView mVideoCv;
    private TextView mLevelNumTv;
    private KonfettiView mKonfettiView;
    private MaterialCardView mAddCoinsCv;
    /**
     * Set when rate-us is clicked, so the next onResume plays the rate-us reward animation once
     * and then clears it.
     */
    private boolean mIsReturnFromRatingUs = false;
    /**
     * True only between onResume and onPause; child fragment commits are made only while it is
     * set.
     */
    private boolean isTransactionSafe;
    /**
     * Records a showQuestionFragment call made while commits were unsafe, so that onResume can run
     * it again.
     */
    private boolean isTransactionPending;
    /**
     * The child now placed in layout_question. It is null until the first commit and is replaced
     * on every later one.
     */
    private QuestionFragment mQuestionFragment;
    private enum OnBackPressState { SHOW_ALERT_TOAST, EXIT }
    /**
     * Starts at SHOW_ALERT_TOAST; the first back press moves it to EXIT for 2000 ms.
     */
    private OnBackPressState onBackPressState = OnBackPressState.SHOW_ALERT_TOAST;
    private final Handler mHandler = new Handler();
    /**
     * The latest finish-level dialog, kept so that a completed double-coins video can dismiss it.
     */
    private FinishLevelDialog mFinishLevelDialog;
    private ImageView mRemoveAdsIv;
    /**
     * Host seen as IOnBaseActivityListener, used to block and unblock the screen around the
     * solved-question sequence.
     */
    private IOnBaseActivityListener mIOnBaseActivityListener;

    public static GameFragment newInstance() {
        // The bundle carries no EXTRA_DATA, so the base class passes null to initBundleData.
        Bundle args = new Bundle();
        GameFragment fragment = new GameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_game;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each interface is checked on its own, and a host implementing neither leaves both fields
        // null.
        if (context instanceof IOnMainActivityListener) {
            mIOnMainActivityListener = (IOnMainActivityListener) context;
        }
        if (context instanceof IOnBaseActivityListener){
            mIOnBaseActivityListener = (IOnBaseActivityListener) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIOnMainActivityListener = null;
        mIOnBaseActivityListener = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback, including the delayed finish dialog and
            // the back-press reset, so neither runs after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    void initFragmentView(View view) {
        mHintCv = view.findViewById(R.id.cv_hint);
        mWhatsappCv = view.findViewById(R.id.cv_whatsapp);
        mCoinsTv = view.findViewById(R.id.tv_coins);
        mSettingsIv = view.findViewById(R.id.iv_settings);
        mLevelNumTv = view.findViewById(R.id.tv_level);
        mKonfettiView = view.findViewById(R.id.view_konfetti);
        mAddCoinsCv = view.findViewById(R.id.cv_add_coins);
        mVideoCv = view.findViewById(R.id.cv_video);
        mHintTv = view.findViewById(R.id.tv_hint);
        mRemoveAdsIv = view.findViewById(R.id.iv_remove_ads);
    }

    @Override
    void initFragmentContent(Bundle savedInstanceState) {
        // The settings reset callback also runs this method, so the coins and level are read fresh
        // each time and a new question is requested.
        mCoinsTv.setText(String.valueOf(SharedPreferencesHelper.getCoins()));
        mLevelNumTv.setText(getString(R.string.level, SharedPreferencesHelper.getLevelNum()));
        mHintTv.setText(String.valueOf(Consts.HINT_COST));

        mSettingsIv.setOnClickListener(this);
        mHintCv.setOnClickListener(this);
        mWhatsappCv.setOnClickListener(this);
        mVideoCv.setOnClickListener(this);
        mRemoveAdsIv.setOnClickListener(this);
        // The remove-ads icon is visible only while ads have not been removed.
        mRemoveAdsIv.setVisibility(!SharedPreferencesHelper.isRemovedAds() ? View.VISIBLE : View.GONE);

        // The WhatsApp card is shown only when that package is installed; with no context it stays
        // hidden.
        if (getContext() != null && MyUtils.isAppInstalled(getContext(), Consts.WHATSAPP_PACKAGE))
            mWhatsappCv.setVisibility(View.VISIBLE);
        else
            mWhatsappCv.setVisibility(View.GONE);

        // On a new instance isTransactionSafe is still false here, so the first question is only
        // flagged as pending and is placed by onResume.
        showQuestionFragment();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_settings:
                NavigationHelper.showSettingsDialog(getContext(), getRealm(), new SettingsDialog.IOnSettingsDialogListener() {
                    @Override
                    public void onResetGame() {
                        // initFragmentContent does not read its bundle, so null redraws the
                        // counters and loads a fresh question.
                        initFragmentContent(null);
                    }

                    @Override
                    public void onRemoveAds() {
                        PurchasesManager.getInstance().purchaseRemoveAds(getActivity());
                    }
                });
                break;
            case R.id.cv_hint:
                // The hint runs only when a question is shown and coins are at least HINT_COST;
                // with coins equal to the cost it still runs. Otherwise the tap does nothing and
                // plays no sound.
                if (mQuestionFragment != null && SharedPreferencesHelper.getCoins()>=Consts.HINT_COST) {
                    SoundManager.getInstance().playSound(SoundManager.SOUND_TAP);
                    mQuestionFragment.onRemoveBlocksHint();
                }
                break;
            case R.id.cv_video:
                if (mIOnMainActivityListener != null) {
                    // Asks the host to play the extra-coins rewarded ad, with
                    // VIDEO_EXTRA_COINS_AMOUNT as the amount.
                    mIOnMainActivityListener.onWatchVideo(AdsManager.RewardedAdType.EXTRA_COINS, FirebaseAnalyticsManager.VideoAdTypes.extraCoins, Consts.VIDEO_EXTRA_COINS_AMOUNT);
                }
                break;
            case R.id.cv_whatsapp:
                if (mQuestionFragment != null) {
                    // Shares the grid layout view of the current question.
                    MyUtils.shareQuestionToWhatsapp(getActivity(), mQuestionFragment.getmGridLayout());
                }
                break;
            case R.id.iv_remove_ads:
                // Logs the click as coming from the main screen before the purchase flow starts.
                FirebaseAnalyticsManager.getInstance().logRemoveAdsClickedEvent(FirebaseAnalyticsManager.RemoveAdsClickedTypes.mainScreen);
                PurchasesManager.getInstance().purchaseRemoveAds(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Reads the level already stored, updates the label and requests a new question. An
     * interstitial follows when the level is a multiple of the remote interstitial frequency.
     */
    final void nextQuestion(){
        final int levelNum = SharedPreferencesHelper.getLevelNum();
        mLevelNumTv.setText(getString(R.string.level, levelNum));
        showQuestionFragment();

        // With a frequency of 5, levels 5, 10 and 15 show an interstitial and level 7 does not.
        if (mIOnMainActivityListener != null && levelNum % RemoteConfigManager.getInstance().getInterstitialFrequency() == 0) {
            Logger.d("AppDebugger", simpleName, "showInterstitialAd");
            mIOnMainActivityListener.showInterstitialAds();
        }
    }

    public void showQuestionFragment() {
        try {
            // When commits are unsafe, only the pending flag is set, and onResume calls this
            // method again.
            if (isTransactionSafe) {
                // Each commit makes a new QuestionFragment and replaces whatever is in
                // layout_question, so the previous question's state is dropped.
                mQuestionFragment = QuestionFragment.newInstance();
                getChildFragmentManager().beginTransaction().replace(R.id.layout_question, mQuestionFragment).commit();
                // Cleared after the commit so that a later onResume does not replace the question
                // again.
                isTransactionPending = false;
            } else {
                isTransactionPending = true;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Only a finished video does anything. The count starts at the stored coins minus coinsAmount,
     * so it ends at the stored total; with 120 stored and 40 as the amount it counts up from 80.
     * The dialog then closes and the next question loads.
     */
    public void onDoubleCoinsVideoComplete(boolean isCompleted, int coinsAmount){
        if (isCompleted){
            try {
                if (mFinishLevelDialog != null)
                    mFinishLevelDialog.dismiss();
                showCoinsAnimation(SharedPreferencesHelper.getCoins() - coinsAmount,  coinsAmount, true);
                nextQuestion();
            } catch (Exception e) {
                Logger.e("AppDebugger", e.getMessage(), e);
            }
        }
    }

    public void onExtraCoinsVideoComplete(boolean isCompleted){
        if (isCompleted){
            try {
                // Only a finished video counts, and it then runs the current question fragment's
                // solved handling.
                if (mQuestionFragment != null) {
                    mQuestionFragment.onQuestionSolved();
                }
            } catch (Exception e) {
                Logger.e("AppDebugger", e.getMessage(), e);
            }
        }
    }

    @Override
    public void onRateUsClicked() {
        // Only sets the flag; the animation waits for onResume after the user comes back from the
        // rating screen.
        mIsReturnFromRatingUs = true;
    }

    @Override
    public void onQuestionSolved() {
        // The screen is blocked first, so no tap lands during the 1500 ms wait, and the delayed
        // task unblocks it before it builds the dialog. Any exception here is only logged.
        try {
            // block the screen for couple of sec
            mIOnBaseActivityListener.blockScreen(true);

            // start the konfetti animation
            UiUtils.showKonfetti(mKonfettiView);

            // add 10 coins for the prize
            SharedPreferencesHelper.setCoins(SharedPreferencesHelper.getCoins() + Consts.REWARD_AMOUNT);

            // make a count animation to the coin textview and add the coins icon animation
            AnimUtils.countAnimation(mCoinsTv, SharedPreferencesHelper.getCoins() - Consts.REWARD_AMOUNT, Consts.REWARD_AMOUNT, 2000, true,false, 0);
            // Plays the badge animation on the add-coins card for the same reward amount.
            AnimUtils.coinsAnimation(mAddCoinsCv, Consts.REWARD_AMOUNT, true);

                    //wait for 1500ms to show the finish level dialog
                    mHandler.postDelayed(() -> {

                        // enable the screen
                        mIOnBaseActivityListener.blockScreen(false);

                        // Runs 1500 ms later on mHandler, which onDestroy clears, so the fragment
                        // is still attached here.
                        mFinishLevelDialog = new FinishLevelDialog(Objects.requireNonNull(getContext()), new FinishLevelDialog.IOnFinishLevelDialogListener() {
                            @Override
                            public void onNextQuestion() {
                                // Updates the level label, swaps in the next question and may show
                                // an interstitial.
                                nextQuestion();
                            }

                            @Override
                            public void onWatchVideo() {
                                if (mIOnMainActivityListener != null) {
                                    // Asks the host for the double-coins rewarded ad, with the
                                    // amount fixed at 40 here.
                                    mIOnMainActivityListener.onWatchVideo(AdsManager.RewardedAdType.DOUBLE_COINS, FirebaseAnalyticsManager.VideoAdTypes.doubleCoins, 40);
                                }
                            }
                        });
                        // Shown after the screen is unblocked, so the dialog's buttons can take
                        // taps.
                        mFinishLevelDialog.show();
                    }, 1500);

        }catch (Exception e){
            Logger.e("AppDebugger",e.getMessage(),e);

        }
    }

    @Override
    public void onBillingError(int errorCode) {

    }
    @Override
    public void showCoinsAnimation(int sourceCoins,int amount, boolean isAdd) {

        try{

            SoundManager.getInstance().playSound(SoundManager.SOUND_REWARD);
            AnimUtils.countAnimation(mCoinsTv, sourceCoins, amount, 2000, isAdd,false, 0);
            AnimUtils.coinsAnimation(mAddCoinsCv, amount, isAdd);

        }catch (Exception e){
            Logger.e("AppDebugger",e.getMessage(),e);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // set that the transaction are safe
            isTransactionSafe = true;

            // check if we have pending transaction to show
            if (isTransactionPending)
                showQuestionFragment();

            // start the question timer
            if (mQuestionFragment != null) {
                Logger.d("AppDebugger", simpleName, "StartTimer");
                // Resumes the timer of the question already shown; a question committed just above
                // is also covered, because mQuestionFragment is assigned at once.
                mQuestionFragment.startTimer();
            }

            // returning from the rate us screen
            if (mIsReturnFromRatingUs) {
                mIsReturnFromRatingUs = false;
                // The gift was already credited, so the count starts from the total less the 100.
                showCoinsAnimation(SharedPreferencesHelper.getCoins() - Consts.RATE_US_REWARD_AMOUNT,Consts.RATE_US_REWARD_AMOUNT, true);
            }

        } catch (Exception e){
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // pause the question timer
        if (mQuestionFragment != null) {
            Logger.d("AppDebugger", simpleName, "StopTimer");
            // The timer stops before the flag clears; while paused, question swaps are deferred
            // until the next resume.
            mQuestionFragment.stopTimer();
        }

        // set that the transaction are not safe
        isTransactionSafe = false;
    }

    @Override
    public void onRemoveAdsPurchased() {
        // Hides the icon as soon as the purchase is reported and passes the event on to the host.
        if (mRemoveAdsIv != null)
            mRemoveAdsIv.setVisibility(View.GONE);

        if (mIOnMainActivityListener != null){
            mIOnMainActivityListener.onRemoveAdsPurchased();
        }
    }

    @Override
    public boolean isFragmentHandleBackPress() {
        // The first press shows the toast, consumes the press and sets EXIT for 2000 ms. A second
        // press inside that time returns false, so the host handles it. Presses 1500 ms apart lead
        // to an exit; presses 2500 ms apart just show the toast again.
        switch (onBackPressState){
            case SHOW_ALERT_TOAST:
                onBackPressState = OnBackPressState.EXIT;
                MyUtils.showToast(getContext(), getString(R.string.click_again_to_exit_toast_message));
                mHandler.postDelayed(() -> onBackPressState = OnBackPressState.SHOW_ALERT_TOAST, 2000);
                return true;
            case EXIT:
                break;
        }
        return false;
    }
}
