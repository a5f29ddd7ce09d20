/*
 * Callback contract for splash ads, extending AdListener with events for the load outcome, load
 * failure, show, click, dismiss, time-over, skip and show failure. Only show and click report an
 * AdSource.
 */
package com.minovik.common.admore.listener;

import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.AdSource;

public interface AMSplashListener extends AdListener {

    /**
     * 广告位加载成功或者加载失败的回调
     *
     * @param success 是否成功
     */
    void onSplashAdLoaded(boolean success);

    void onLoadFailed();

    void onSplashAdShow(AdSource adSource);

    void onSplashAdClicked(AdSource adSource);

    void onAdDismiss();

    void onAdTimeOver();

    void onAdSkip();

    void onSplashShowFail(AdmoreError error);

}
