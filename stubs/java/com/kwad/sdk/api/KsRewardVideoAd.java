// Stand-in for the Kuaishou ad SDK (not the real SDK): a rewarded video shown as one plain "AD" view over the activity; its close control ends the video and gives the reward.
package com.kwad.sdk.api;

import android.app.Activity;

import stubads.PlainAd;

/**
 * Showing marks the ad used, then reports onVideoPlayStart. Closing sends onVideoPlayEnd,
 * onRewardVerify and onPageDismiss in that order, so every close earns the reward. Step,
 * extra-reward, skip and error callbacks never come.
 */
public class KsRewardVideoAd extends KsBidAd {
    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd(int ecpm) {
        super(ecpm);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in offers no second play. */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener playAgainListener) {
    }

    /** An ad shows once. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        PlainAd.showOver(activity, PlainAd.view(activity, () -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        }, () -> {
            if (listener != null) {
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
                listener.onPageDismiss();
            }
        }));
        if (listener != null) {
            listener.onVideoPlayStart();
        }
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }
}
