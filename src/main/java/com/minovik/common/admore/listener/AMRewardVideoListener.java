/*
 * Callback contract for rewarded video ads, extending AdListener with events for the load outcome,
 * load failure, play start, end and failure, close, click and reward.
 */
package com.minovik.common.admore.listener;

import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.AdSource;

public interface AMRewardVideoListener extends AdListener {

    /**
     * 广告位视频加载成功或者加载失败的回调
     *
     * @param success 是否成功
     */
    void onRewardedVideoAdLoaded(boolean success);

    void onRewardedVideoAdFailed(AdmoreError error);

    void onRewardedVideoAdPlayStart(AdSource adSource);

    void onRewardedVideoAdPlayEnd(AdSource adSource);

    /**
     * Play failure is the only callback here that carries both the error and the AdSource
     * involved.
     */
    void onRewardedVideoAdPlayFailed(AdmoreError error, AdSource adSource);

    void onRewardedVideoAdClosed(AdSource adSource);

    void onRewardedVideoAdPlayClicked(AdSource adSource);

    void onReward(AdSource adSource);
}
