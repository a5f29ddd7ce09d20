/*
 * Rewarded video adapter base: the final internalShow stores the listener in mImpressListener and
 * then calls the subclass show directly on the caller's thread, without the UI-thread hand-off the
 * interstitial adapter uses.
 */
package com.minovik.common.admore.api;

import android.app.Activity;

import com.minovik.common.admore.listener.CustomRewardedVideoEventListener;

/**
 * Custom广告位的rewardvideo接口
 */
public abstract class CustomRewardVideoAdapter extends AMBaseAdAdapter {
    private static final String TAG = "CustomRewardVideoAdapter";
    public CustomRewardedVideoEventListener mImpressListener;

    public final void internalShow(final Activity activity, CustomRewardedVideoEventListener listener) {
        mImpressListener = listener;

        show(activity);
    }

    /**
     * 需要在这里加载广告
     *
     * @param activity
     */
    public abstract void show(Activity activity);

}
