package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network, an ad service: loads succeed and report on the main
 * thread.
 */
public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
