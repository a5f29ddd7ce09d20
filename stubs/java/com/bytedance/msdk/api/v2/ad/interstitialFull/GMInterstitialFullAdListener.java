// Stand-in for the Gromore ad SDK (not the real SDK): a shown interstitial's events.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMInterstitialFullAdListener {
    void onInterstitialFullShow();

    void onInterstitialFullShowFail(AdError adError);

    void onAdLeftApplication();

    void onAdOpened();

    void onInterstitialFullClosed();

    void onInterstitialFullClick();

    void onSkippedVideo();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(RewardItem rewardItem);
}
