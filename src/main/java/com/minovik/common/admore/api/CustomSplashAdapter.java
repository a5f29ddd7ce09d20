/*
 * Splash adapter base where setSplashListener only stores the listener; showAd is a separate call,
 * so the listener must be set first for showAd to find it.
 */
package com.minovik.common.admore.api;

import android.view.ViewGroup;

import com.minovik.common.admore.listener.CustomSplashEventListener;

/**
 * Custom广告位的splash接口
 */
public abstract class CustomSplashAdapter extends AMBaseAdAdapter {

    public CustomSplashEventListener mImpressListener;

    public final void setSplashListener(CustomSplashEventListener listener) {
        mImpressListener = listener;
    }

    /**
     * 需要在这里加载广告
     *
     */
    public abstract void showAd(ViewGroup container);

}
