package com.pribevel.trickypuzzle.listeners;

/**
 * Base activity listener
 */
public interface IOnBaseActivityListener {
    /**
     * block turns the screen's touch input off (true) or back on (false).
     */
    void blockScreen(boolean block);
}
