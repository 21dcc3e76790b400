package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Plain stand-in for the ad SDK's interstitial (the SDK is not served, and no ad is fetched): a
 * load reports loaded on the main thread, the ad is then ready, and show() reports it shown and
 * then closed, after which it must be loaded again. Only a test sets failLoads, to make loads fail.
 */
public class ATInterstitial {

    public static boolean failLoads = false;

    private final Handler main = new Handler(Looper.getMainLooper());
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (failLoads) {
                    listener.onInterstitialAdLoadFail(new AdError("no ad: loads fail"));
                } else {
                    ready = true;
                    listener.onInterstitialAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Shows nothing and reports close at once, where the SDK reports close only when the user
     * dismisses the ad.
     */
    public void show(Activity activity) {
        ready = false;
        listener.onInterstitialAdShow(new ATAdInfo());
        listener.onInterstitialAdClose(new ATAdInfo());
    }
}
