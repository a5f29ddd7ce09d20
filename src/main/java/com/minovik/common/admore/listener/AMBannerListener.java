/*
 * Callback contract for banner ads, extending AdListener with events for the load outcome, click,
 * show, render success or failure, and dislike removal.
 */
package com.minovik.common.admore.listener;

import android.view.View;

import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.AdRect;
import com.minovik.common.admore.beans.AdSource;

public interface AMBannerListener extends AdListener {

    /**
     * 广告位加载成功或者加载失败的回调
     *
     * @param success 是否成功
     */
    void onBannerAdLoaded(boolean success);

    void onBannerAdClicked(AdSource adSource);

    void onBannerAdShow(AdSource adSource);

    void onBannerRenderFail(AdmoreError error);

    /**
     * Render success passes the banner view with a width, a height, a render type, an AdRect and a
     * gravity value.
     */
    void onRenderSuccess(View view, float width, float height, int renderType, AdRect adRect, int gravity);

    void onDislikeRemoved();
}
