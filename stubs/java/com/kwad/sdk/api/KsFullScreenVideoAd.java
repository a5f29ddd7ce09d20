// Stand-in for the Kuaishou ad SDK (not the real SDK): a full-screen video shown as one plain "AD" view over the activity; its close control ends the video.
package com.kwad.sdk.api;

import android.app.Activity;

import stubads.PlainAd;

/**
 * Showing marks the ad used, then reports onVideoPlayStart. Closing sends onVideoPlayEnd then
 * onPageDismiss. No error or skip callback is ever sent.
 */
public class KsFullScreenVideoAd extends KsBidAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    KsFullScreenVideoAd(int ecpm) {
        super(ecpm);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** An ad shows once. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        PlainAd.showOver(activity, PlainAd.view(activity, () -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        }, () -> {
            if (listener != null) {
                listener.onVideoPlayEnd();
                listener.onPageDismiss();
            }
        }));
        if (listener != null) {
            listener.onVideoPlayStart();
        }
    }

    public interface FullScreenVideoAdInteractionListener {
        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onSkippedVideo();

        void onAdClicked();

        void onPageDismiss();
    }
}
