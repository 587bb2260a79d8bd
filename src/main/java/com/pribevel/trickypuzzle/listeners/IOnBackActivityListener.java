package com.pribevel.trickypuzzle.listeners;

/**
 * Back activity listener
 */
public interface IOnBackActivityListener {
    /**
     * showProgress picks whether a progress indicator shows while input is blocked.
     */
    void blockScreen(boolean showProgress);
}
