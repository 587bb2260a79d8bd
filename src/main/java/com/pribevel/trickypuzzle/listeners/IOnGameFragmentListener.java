package com.pribevel.trickypuzzle.listeners;

/**
 * Interface for handling game fragment
 */
public interface IOnGameFragmentListener {
    void onQuestionSolved();

    /**
     * Counts the shown coins from sourceCoins up by amount when isAdd, else down by it.
     */
    void showCoinsAnimation(int sourceCoins, int amount, boolean isAdd);

    void onRateUsClicked();
}
