// Stand-in for the Appnext SDK's RewardedVideo (ad service, not available here): shows nothing. The ad loads
// on the main thread after loadAd returns, then reports itself loaded; showAd reports it opened, the video ended and the ad closed, all on the main thread.
package com.appnext.ads.fullscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;

public class RewardedVideo {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean loaded;
    private OnAdLoaded onAdLoaded;
    private OnAdOpened onAdOpened;
    private OnAdClosed onAdClosed;
    private OnVideoEnded onVideoEnded;

    public RewardedVideo(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        // Callbacks are read when the posted task runs, so ones set right after loadAd are called too.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (onAdLoaded != null) {
                    onAdLoaded.adLoaded(placementId);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onAdOpened != null) {
                    onAdOpened.adOpened();
                }
                if (onVideoEnded != null) {
                    onVideoEnded.videoEnded();
                }
                if (onAdClosed != null) {
                    onAdClosed.onAdClosed();
                }
            }
        });
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onAdOpened = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
        // Nothing is shown, so nothing is ever clicked.
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        // Loading never fails here.
    }

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
        onVideoEnded = callback;
    }
}
