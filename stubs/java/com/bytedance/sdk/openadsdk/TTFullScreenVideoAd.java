// Stand-in for the CSJ ad SDK (not the real SDK): a full-screen ad shown as one plain "AD" view over the activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import stubads.PlainAd;

public class TTFullScreenVideoAd {
    /** Wall-clock ms. */
    private final long expirationTimestamp = System.currentTimeMillis() + PlainAd.validityMs("csj_sdk.json");
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in downloads nothing. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    /**
     * This never calls onVideoComplete or onSkippedVideo, unlike the real ad, which plays a video
     * and reports its end or a skip.
     */
    public void showFullScreenVideoAd(Activity activity) {
        PlainAd.showOver(activity, PlainAd.view(activity, () -> listener.onAdVideoBarClick(), () -> listener.onAdClose()));
        listener.onAdShow();
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
