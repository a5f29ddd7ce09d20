/*
 * Native ad adapter base: the final internalRender stores the listener in mImpressListener and
 * then calls the subclass render directly on the caller's thread, so render already sees the
 * listener set.
 */
package com.minovik.common.admore.api;

import android.app.Activity;

import com.minovik.common.admore.listener.CustomNativeEventListener;

/**
 * Custom广告位原生渲染接口
 */
public abstract class CustomNativeAdapter extends CustomRectangleAdAdapter {

    public CustomNativeEventListener mImpressListener;

    public final void internalRender(final Activity activity, CustomNativeEventListener listener) {
        mImpressListener = listener;

        render(activity);
    }

    /**
     * 需要在这里加载广告
     *
     * @param activity
     */
    public abstract void render(Activity activity);
}
