package com.anythink.core.api;

/**
 * Stand-in for the ad SDK's ad info (the SDK is not served); the screens only log that it came.
 */
public class ATAdInfo {
}
