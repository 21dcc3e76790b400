package com.anythink.core.api;

/**
 * Stand-in for the ad SDK's error (the SDK is not served).
 */
public class AdError {

    private final String fullErrorInfo;

    public AdError(String fullErrorInfo) {
        this.fullErrorInfo = fullErrorInfo;
    }

    public String getFullErrorInfo() {
        return fullErrorInfo;
    }
}
