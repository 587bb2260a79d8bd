package com.pribevel.trickypuzzle.listeners;

/**
 * Interface for handling game fragment
 */
public interface IOnGameFragmentListener {
    void onQuestionSolved();

    /**
     * Offsets are in dp, not pixels.
     */
    void showCoinsAnimation(int topDeltaDp, int finalTopDp, boolean playSuccessSound);

    void onRateUsClicked();
}
