/*
 * Callback contract for interstitial ads, extending AdListener with events for the load outcome,
 * video start, end and error, show, click, close and reward. Video errors carry only an
 * AdmoreError, while the other events report the AdSource involved.
 */
package com.minovik.common.admore.listener;

import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.AdSource;

public interface AMInterstitialListener extends AdListener {

    /**
     * 广告位加载成功或者加载失败的回调
     *
     * @param success 是否成功
     */
    void onInterstitialAdLoaded(boolean success);

    void onInterstitialAdVideoStart(AdSource adSource);

    void onInterstitialAdVideoEnd(AdSource adSource);

    void onInterstitialAdVideoError(AdmoreError error);

    void onInterstitialAdShow(AdSource adSource);

    void onInterstitialAdClicked(AdSource adSource);

    void onInterstitialAdClose(AdSource adSource);

    void onReward(AdSource adSource);
}
