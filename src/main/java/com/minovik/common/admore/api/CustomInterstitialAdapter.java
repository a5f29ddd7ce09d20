/*
 * Interstitial adapter base: the final internalShow stores the listener in mImpressListener, then
 * passes a Runnable to Utils.runOnUiThread that calls the subclass show.
 */
package com.minovik.common.admore.api;

import android.app.Activity;

import com.minovik.common.admore.listener.CustomInterstitialEventListener;
import com.minovik.common.core.utils.Utils;

/**
 * Custom广告位的interstitial接口
 */
public abstract class CustomInterstitialAdapter extends AMBaseAdAdapter {
    public CustomInterstitialEventListener mImpressListener;

    /**
     * The listener is assigned before the Runnable is handed over, so show always finds it set.
     */
    public final void internalShow(final Activity activity, CustomInterstitialEventListener listener) {
        mImpressListener = listener;

        // 在主线程显示插屏广告
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(activity);
            }
        });
    }

    /**
     * 需要在这里加载广告
     *
     * @param activity
     */
    public abstract void show(Activity activity);

}
