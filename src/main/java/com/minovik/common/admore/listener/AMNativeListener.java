/*
 * Callback contract for native ads, extending AdListener with events for the load outcome, the
 * video lifecycle and its progress, click, show, render result and dislike removal.
 */
package com.minovik.common.admore.listener;

import android.view.View;

import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.AdRect;
import com.minovik.common.admore.beans.AdSource;

public interface AMNativeListener extends AdListener {

    /**
     * 广告位加载成功或者加载失败的回调
     *
     * @param success 是否成功
     */
    void onNativeAdLoaded(boolean success);

    // 原生广告视频开始回调
    void onNativeAdVideoStart(AdSource adSource);

    // 原生广告视频结束回调
    void onNativeAdVideoEnd(AdSource adSource);

    // 原生广告视频错误回调
    void onNativeAdVideoError(AdmoreError error);

    // 原生广告视频进度回调
    void onNativeAdVideoProgress(int progress);

    // 原生广告点击回调
    void onNativeAdClicked(AdSource adSource);

    void onNativeAdShow(AdSource adSource);

    /**
     * Render success reports the view with a width, a height, a style id and an AdRect; unlike the
     * banner contract it has no gravity argument.
     */
    void onRenderSuccess(View view, float width, float height, int styleId, AdRect adRect);

    /**
     * Render failure carries only the AdmoreError, with no AdSource.
     */
    void onRenderFail(AdmoreError error);

    void onDislikeRemoved();
}
