/*
 * Runs one puzzle level. It loads the question for the stored level number, builds a grid of Block
 * objects with randomly placed solution blocks, hides some of the other blocks, and, for timed
 * questions, starts a countdown. Each tap on a solution block raises mCount. When mCount reaches
 * the answer count, the level is solved, the level number advances and the parent fragment is
 * told. When the countdown ends, the blocks are disabled and the retry button moves down; retry
 * rebuilds the grid from scratch. The parent can pause and resume the countdown and buy a hint
 * that hides half of the visible blocks.
 */
package com.pribevel.trickypuzzle.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.pribevel.trickypuzzle.BuildConfig;
import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.data_obj.Block;
import com.pribevel.trickypuzzle.database.Question;
import com.pribevel.trickypuzzle.helpers.DatabaseHelper;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;
import com.pribevel.trickypuzzle.listeners.IOnGameFragmentListener;
import com.pribevel.trickypuzzle.listeners.IOnMainActivityListener;
import com.pribevel.trickypuzzle.managers.FirebaseAnalyticsManager;
import com.pribevel.trickypuzzle.managers.NavigationHelper;
import com.pribevel.trickypuzzle.managers.SoundManager;
import com.pribevel.trickypuzzle.utils.AnimUtils;
import com.pribevel.trickypuzzle.utils.Consts;
import com.pribevel.trickypuzzle.utils.DialogUtils;
import com.pribevel.trickypuzzle.utils.Logger;
import com.pribevel.trickypuzzle.utils.SizeUtils;
import com.pribevel.trickypuzzle.utils.TimeUtils;
import com.pribevel.trickypuzzle.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class QuestionFragment extends BaseFragment {

    private static final String TAG = "QuestionFragment";

    /**
     * Indexed [row][column] and replaced on every grid build; the block click listeners read it
     * when the tap happens, not when they are created.
     */
    private Block[][] mBlocksArray;
    private LinearLayout mGridLayout;
    /**
     * mCount counts the solution blocks found in the current grid and is reset to 0 on each build.
     */
    private int mColumnsNum, mRowsNum, mCount = 0, mBlockSize;
    private Question mQuestion;

    private TextView mCountTv, mTimerTv;
    /**
     * Remaining countdown time in milliseconds, overwritten on every tick, so a restarted timer
     * continues from where it was stopped rather than from the full time.
     */
    private long mTime;
    private CountDownTimer mTimer;
    /**
     * True from the start of a countdown until it finishes or the question is solved; stopTimer
     * leaves it true so that startTimer can resume.
     */
    private boolean mIsTimerRunning = false;
    private Button mRetryBtn;
    /**
     * Button's initial translationY, captured after layout, used to return the button after it was
     * moved down on timeout.
     */
    private float mRetryBtnStartY;
    private IOnMainActivityListener mIOnMainActivityListener;
    private IOnGameFragmentListener mIOnGameFragmentListener;

    private ImageView mTimerIv;
    private View mTimerCounterSeparatorView;

    public QuestionFragment() {
    }

    public static QuestionFragment newInstance() {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each listener is set only when the host implements its interface; otherwise it stays
        // null.
        if (context instanceof IOnMainActivityListener) {
            mIOnMainActivityListener = (IOnMainActivityListener) context;
        }
        if (getParentFragment() instanceof IOnGameFragmentListener) {
            mIOnGameFragmentListener = (IOnGameFragmentListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so that callbacks arriving after detach find no listener.
        mIOnGameFragmentListener = null;
        mIOnMainActivityListener = null;
    }

    @Override
    void initFragmentView(View view) {
        mGridLayout = view.findViewById(R.id.layout_grid);
        mCountTv = view.findViewById(R.id.tv_count);
        mTimerTv = view.findViewById(R.id.tv_timer);
        mRetryBtn = view.findViewById(R.id.btn_retry);
        mTimerIv = view.findViewById(R.id.iv_timer);
        mTimerCounterSeparatorView = view.findViewById(R.id.view_separator);
    }

    @Override
    void initFragmentContent(Bundle savedInstanceState) {
        init();
    }

    /**
     * initialize fragment
     */
    private void init() {
        final int levelNum = SharedPreferencesHelper.getLevelNum();
        mQuestion = DatabaseHelper.getQuestionById(getRealm(), levelNum);

        // A time of 0 marks an untimed question, so the timer views and the retry button are
        // hidden entirely.
        if (mQuestion.getTimeInSecs() == 0) {
            mTimerTv.setVisibility(View.GONE);
            mTimerIv.setVisibility(View.GONE);
            mTimerCounterSeparatorView.setVisibility(View.GONE);
            mRetryBtn.setVisibility(View.GONE);
        } else {
            mTimerTv.setVisibility(View.VISIBLE);
            mTimerIv.setVisibility(View.VISIBLE);
            mTimerCounterSeparatorView.setVisibility(View.VISIBLE);
            mRetryBtn.setVisibility(View.VISIBLE);
        }

        mRetryBtn.setOnClickListener(v -> onRetryBtnClick());
        // Deferred to run later on the UI thread, so the grid view is attached when its size is
        // used to compute the block size.
        mGridLayout.post(this::initGridLayout);
        mRetryBtn.post(() -> mRetryBtnStartY = mRetryBtn.getTranslationY());

        //log FB analytics event
        FirebaseAnalyticsManager.getInstance().logEnterLevelEvent(levelNum);

        // Shown only once: setRateUs is stored before the dialog appears, so dismissing the dialog
        // also prevents it from showing again. The callback grants the reward coins and opens the
        // store page.
        if (!SharedPreferencesHelper.isRateUs() && SharedPreferencesHelper.getRatingDialogLevel() == levelNum) {
            FirebaseAnalyticsManager.getInstance().logRatingEvent(FirebaseAnalyticsManager.RatingTypes.show);
            SharedPreferencesHelper.setRateUs();
            DialogUtils.showRatingDialog(getActivity(), () -> {
                mIOnGameFragmentListener.onRateUsClicked();

                //add RATING gift for user
                int preCoins = SharedPreferencesHelper.getCoins();
                SharedPreferencesHelper.setCoins(preCoins + Consts.RATE_US_REWARD_AMOUNT);

                FirebaseAnalyticsManager.getInstance().logRatingEvent(FirebaseAnalyticsManager.RatingTypes.rated);

                NavigationHelper.openAppInPlayStore(getContext(), BuildConfig.APPLICATION_ID);
            });
        }
    }

    /**
     * init the grid with all blocks
     */
    private void initGridLayout() {
        Logger.d("AppDebugger", TAG, "initGridLayout");

        // mColumnsNum takes getRows() and mRowsNum takes getColumns(); the array and the loops use
        // only these fields, so the grid has getColumns() rows of getRows() blocks.
        mColumnsNum = mQuestion.getRows();
        mRowsNum = mQuestion.getColumns();
        mRetryBtn.setClickable(true);
        AnimUtils.showFadeAnim(mGridLayout);
        // Removes the rows of any earlier build, which is needed when retry calls this method
        // again.
        mGridLayout.removeAllViewsInLayout();
        mBlocksArray = new Block[mRowsNum][mColumnsNum];
        mCount = 0;
        mTimerTv.setTextColor(Color.BLACK);
        updateCountTxt();
        String corStr = mQuestion.getCorrectBlockStr();
        String blockStr = mQuestion.getBlockStr();
        mBlockSize = SizeUtils.getBlockSize(mGridLayout, mRowsNum, mColumnsNum);

        // Every cell gets a fresh Block before solutions and visibility are set, so nothing
        // carries over from a previous attempt.
        for (int i = 0; i < mBlocksArray.length; i++) {
            for (int j = 0; j < mBlocksArray[i].length; j++) {
                mBlocksArray[i][j] = new Block();
            }
        }

        // Solutions must be placed before hiding, because setBlocksUnVisible skips solution
        // blocks. For example, 20 blocks with 12 visible hides 8 non-solution blocks.
        generateAnswersPos();

        setBlocksUnVisible(mQuestion.getNumOfBlocks() - mQuestion.getNumOfVisibleBlocks());

        for (int i = 0; i < mBlocksArray.length; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            row.setLayoutParams(layoutParams);
            row.setClipChildren(false);
            row.setClipToPadding(false);

            for (int j = 0; j < mBlocksArray[i].length; j++) {
                // The block's text alone marks it as a solution to the player: it gets the
                // question's correct string and every other block gets the normal string.
                String blockTxt = mBlocksArray[i][j].isSolution() ? corStr : blockStr;

                View blockView = UiUtils.createBlockTextView(getContext(), blockTxt, mBlockSize, mQuestion.getType());
                mBlocksArray[i][j].setView(blockView);
                mBlocksArray[i][j].setTxt(blockTxt);

                if (mBlocksArray[i][j].isVisible()) {
                    AnimUtils.showFadeAnim(blockView);
                } else {
                    // INVISIBLE rather than GONE, so the hidden block still takes its space and
                    // the grid keeps its shape.
                    blockView.setClickable(false);
                    blockView.setVisibility(View.INVISIBLE);
                }

                // Effectively final copies of the loop indices, needed by the click lambda.
                int finalI = i;
                int finalJ = j;

                // A tap on a solution block counts it; a tap on any other block plays the wrong
                // sound and shakes it. Exceptions are logged so that a failing tap does not end
                // the game.
                blockView.setOnClickListener(v -> {
                    try {
                        if (mBlocksArray[finalI][finalJ].isSolution()) {
                            onSolutionBlockFound(v, row);
                        } else {
                            SoundManager.getInstance().playSound(SoundManager.SOUND_WRONG);
                            AnimUtils.shakeAnimation(v);
                        }
                    } catch (Exception ex) {
                        Logger.e("AppDebugger", ex.getMessage(), ex);
                    }
                });

                row.addView(blockView);
            }
            mGridLayout.addView(row);
        }

        // Each build restarts the timer from the question's full time, for example 30 s becomes
        // 30000 ms.
        if (mQuestion.getTimeInSecs() > 0) {
            mTime = mQuestion.getTimeInSecs() * 1000;
            initTimer();
        }
    }

    /**
     * generate position of correct blocks
     */
    private void generateAnswersPos() {
        // Picks random cells until the required number of distinct cells are marked, since the
        // counter only advances on an unmarked cell; the answer count must therefore not exceed
        // the number of cells.
        Random rand = new Random();

        for (int i = 0; i < mQuestion.getAnswersCount(); ) {
            int randomY = rand.nextInt(mRowsNum);
            int randomX = rand.nextInt(mColumnsNum);

            if (!mBlocksArray[randomY][randomX].isSolution()) {
                mBlocksArray[randomY][randomX].setSolution(true);
                i++;
            }
        }
    }

    /**
     * Shows found over required, for example "2/5".
     */
    private void updateCountTxt() {
        String countTxt = mCount + "/" + mQuestion.getAnswersCount();
        mCountTv.setText(countTxt);
    }

    /**
     * init timer
     */
    private void initTimer() {
        // Cancels any earlier countdown so that only one timer updates mTime and the views.
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mIsTimerRunning = true;
            // Counts down from the current mTime, ticking every 10 ms.
            mTimer = new CountDownTimer(mTime, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTime = millisUntilFinished;

                    // The time turns red during the last 3000 ms.
                    if (millisUntilFinished <= 3000) {
                        mTimerTv.setTextColor(Color.RED);
                    } else {
                        mTimerTv.setTextColor(Color.BLACK);
                    }
                    mTimerTv.setText(TimeUtils.getTimeFormatted(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // On timeout, the retry button moves down, every block is made unclickable and
                    // the grid fades out, so retry is the only way to continue.
                    mTimerTv.setText("00:00");
                    moveRetryBtnToCenter();

                    mIsTimerRunning = false;

                    for (Block[] blocks : mBlocksArray) {
                        for (Block block : blocks) {
                            block.getView().setClickable(false);
                        }
                    }

                    AnimUtils.hideFadeAnim(mGridLayout);
                }
            }.start();
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
        }
    }

    private void moveRetryBtnToCenter() {
        try {
            // Slides the button down by half the grid's height over one second.
            ObjectAnimator btnAnim = ObjectAnimator.ofFloat(mRetryBtn, "translationY", mGridLayout.getHeight() / 2f);
            btnAnim.setDuration(1000);
            btnAnim.start();
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
        }
    }

    private void moveRetryBtnBack() {
        try {
            // Animates translationY back to the value captured after the first layout.
            ObjectAnimator btnAnim = ObjectAnimator.ofFloat(mRetryBtn, "translationY", mRetryBtnStartY);
            btnAnim.setDuration(1000);
            btnAnim.start();
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
        }
    }

    /**
     * called when the user click on the correct block
     *
     * @param view      the correct block
     * @param rowLayout the row which the block was found in it
     */
    private void onSolutionBlockFound(View view, ViewGroup rowLayout) {
        // The block is made unclickable at once so the same block cannot be counted twice.
        mCount++;
        updateCountTxt();
        view.setClickable(false);

        if (mCount == mQuestion.getAnswersCount()) {
            onQuestionSolved();
        } else {
            // Raises the block and its row in Z so the block's animation draws above neighbouring
            // blocks and rows; the rows do not clip their children.
            ViewCompat.setTranslationZ(view, 100);
            ViewCompat.setTranslationZ(rowLayout, 100);

            AnimUtils.correctBlockAnimation(view, true);
            SoundManager.getInstance().playSound(SoundManager.SOUND_CORRECT);
        }
    }

    /**
     * called when the game is over and the user found the solution
     */
    public void onQuestionSolved() {
        // Marking the timer as stopped and cancelling it keeps a later startTimer from restarting
        // the countdown on a solved level.
        mIsTimerRunning = false;
        if (mTimer != null) {
            mTimer.cancel();
        }

        //log earned virtual currency in FB analytics
        FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent(
                FirebaseAnalyticsManager.EarnVirtualCurrencyTypes.solveQuestion,
                Consts.REWARD_AMOUNT);

        // Logged before increaseLevelNum, so the event carries the level that was just finished.
        FirebaseAnalyticsManager.getInstance().logCompleteLevelEvent(
                SharedPreferencesHelper.getLevelNum());

        SharedPreferencesHelper.increaseLevelNum();

        SoundManager.getInstance().playSound(SoundManager.SOUND_ACHIEVEMENT);
        mRetryBtn.setClickable(false);

        // Every block becomes unclickable; visible solution blocks play the correct animation and
        // visible wrong blocks fade out, while invisible blocks are left as they are.
        for (Block[] allBlock : mBlocksArray) {
            for (Block block : allBlock) {
                block.getView().setClickable(false);

                if (block.isSolution() && block.isVisible()) {
                    AnimUtils.correctBlockAnimation(block.getView(), false);
                } else if (!block.isSolution() && block.isVisible()) {
                    AnimUtils.hideFadeAnim(block.getView());
                }
            }
        }

        if (mIOnGameFragmentListener != null) {
            mIOnGameFragmentListener.onQuestionSolved();
        }
    }

    /**
     * set blocks to be unvisible (make them transparent)
     *
     * @param num amount of blocks to make unvisible
     */
    public void setBlocksUnVisible(int num) {
        // Changes only the Block flags; initGridLayout later creates the views from isVisible.
        // Shuffling makes the choice random. It stops after num blocks or at the end of the list,
        // so it hides fewer blocks when there are not enough visible non-solution blocks.
        List<Block> allBlocks = new ArrayList<>();

        for (Block[] blocksArr : mBlocksArray) {
            allBlocks.addAll(Arrays.asList(blocksArr));
        }

        Collections.shuffle(allBlocks);

        int numOfBlocksUnVisible = 0;
        for (int index = 0; index < allBlocks.size() && numOfBlocksUnVisible < num; index++) {
            Block block = allBlocks.get(index);

            if (!block.isSolution() && block.isVisible()) {
                block.setVisible(false);
                numOfBlocksUnVisible++;
            }
        }
    }

    /**
     * set blocks to be unvisible and hidden (make them transparent)
     *
     * @param num amount of blocks to make unvisible and hidden
     */
    public void setBlocksUnVisibleAndHidden(int num) {
        // Same selection as setBlocksUnVisible, but for a grid already on screen: each chosen
        // block's view is also faded out.
        List<Block> allBlocks = new ArrayList<>();

        for (Block[] blocksArr : mBlocksArray) {
            allBlocks.addAll(Arrays.asList(blocksArr));
        }

        Collections.shuffle(allBlocks);

        int numOfBlocksUnVisible = 0;
        for (int index = 0; index < allBlocks.size() && numOfBlocksUnVisible < num; index++) {
            Block block = allBlocks.get(index);

            if (!block.isSolution() && block.isVisible()) {
                block.setVisible(false);
                AnimUtils.hideFadeAnim(block.getView());
                numOfBlocksUnVisible++;
            }
        }
    }


    /**
     * called when the user clicks on the remove blocks hint (using virtual currency),
     * removes half of the visible blocks
     */
    public void onRemoveBlocksHint() {
        try {
            // Integer halves: with 12 visible blocks and 3 answers, 6 > 3, so 6 blocks are hidden
            // and 6 stay visible. With 7 visible blocks, 3 are hidden and 4 remain. With 6 visible
            // blocks and 3 answers, nothing happens and no coins are spent.
            int numOfVisibleBlocks = mQuestion.getNumOfVisibleBlocks();

            //remove only when half of the visible blocks is more than the number of correct answers
            if (numOfVisibleBlocks / 2 > mQuestion.getAnswersCount()) {
                setBlocksUnVisibleAndHidden(numOfVisibleBlocks / 2);
                mQuestion.setNumOfVisibleBlocks(numOfVisibleBlocks - numOfVisibleBlocks / 2);
                // Saved so that a retry, which rebuilds from getNumOfVisibleBlocks, keeps the
                // reduced count.
                DatabaseHelper.updateQuestion(getRealm(), mQuestion);

                //update virtual currency & log it in FB analytics
                int preCoins = SharedPreferencesHelper.getCoins();
                // Coins are deducted only on this branch, so a hint that hides nothing costs
                // nothing.
                SharedPreferencesHelper.setCoins(preCoins - Consts.HINT_COST);

                FirebaseAnalyticsManager.getInstance().logSpendVirtualCurrencyEvent(
                        FirebaseAnalyticsManager.SpendVirtualCurrencyTypes.hint,
                        Consts.HINT_COST);


                if (mIOnGameFragmentListener != null) {
                    // The parent receives the balance before the deduction and the cost, so it can
                    // animate the change.
                    mIOnGameFragmentListener.showCoinsAnimation(preCoins,
                            Consts.HINT_COST, false);
                }
            }
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
        }
    }

    public LinearLayout getmGridLayout() {
        return mGridLayout;
    }

    /**
     * called when the player wants to retry question
     */
    private void onRetryBtnClick() {
        try {
            // Returns the button to its start position if it was moved, then rebuilds the grid
            // with new random solution positions and the full countdown time.
            if (mRetryBtn.getY() != mRetryBtnStartY) {
                moveRetryBtnBack();
            }
            initGridLayout();
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
        }
    }

    /**
     * stop timer countdown
     */
    public void stopTimer() {
        // Cancels the countdown but leaves mIsTimerRunning true, so startTimer resumes from the
        // saved mTime.
        if (mIsTimerRunning && mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * start the timer countdown
     */
    public void startTimer() {
        // Resumes only a countdown that was stopped, not one that has finished or was ended by
        // solving the level.
        if (mIsTimerRunning) {
            initTimer();
        }
    }

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_question;
    }
}
