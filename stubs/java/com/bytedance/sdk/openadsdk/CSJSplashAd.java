// Stand-in for the CSJ ad SDK (not the real SDK): a splash ad whose view is one plain "AD" view; its close control is a skip.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import stubads.PlainAd;

public class CSJSplashAd {
    private final Context context;
    private SplashAdListener listener;

    CSJSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** Reports the show once the caller has put the view in place. */
    public View getSplashView() {
        PlainAd.post(() -> listener.onSplashAdShow(this));
        return PlainAd.view(context, () -> listener.onSplashAdClick(this), () -> listener.onSplashAdClose(this, 1));
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        /** closeType 1: skipped. */
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
