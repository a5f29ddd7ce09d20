/*
 * Banner adapter base whose final internalRender stores the event listener in mImpressListener and
 * then calls the subclass render on the caller's thread, so render already sees the listener set.
 */
package com.minovik.common.admore.api;

import android.app.Activity;

import com.minovik.common.admore.listener.CustomBannerEventListener;

/**
 * Custom广告位的banner接口
 */
public abstract class CustomBannerAdapter extends CustomRectangleAdAdapter {

    public CustomBannerEventListener mImpressListener;

    public final void internalRender(final Activity activity, CustomBannerEventListener listener) {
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
