// Stand-in for the CSJ ad SDK (not the real SDK): a rewarded video shown as one plain "AD" view over the activity; its end (the close control) gives the reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import stubads.PlainAd;

public class TTRewardVideoAd {
    /** Wall-clock ms. */
    private final long expirationTimestamp = System.currentTimeMillis() + PlainAd.validityMs("csj_sdk.json");
    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in offers no second play. */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener playAgainListener) {
    }

    /** The stand-in downloads nothing. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public void showRewardVideoAd(Activity activity) {
        PlainAd.showOver(activity, PlainAd.view(activity, () -> listener.onAdVideoBarClick(), () -> {
            listener.onVideoComplete();
            // The reward is fixed and always verified, an amount of 1 with no name, and
            // onRewardArrived never comes, whereas the real ad reports what its server verified.
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onAdClose();
        }));
        listener.onAdShow();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }
}
