// Stand-in for the GDT ad SDK (not the real SDK): a banner view that holds one plain "AD" view once loaded.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import stubads.PlainAd;

/**
 * loadAD replaces the child, sets the expiry from gdt_sdk.json, then reports onADReceive. Exposure
 * fires on attach only once loaded. destroy clears the view, so isValid turns false.
 */
public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private long expireTimestamp;

    public UnifiedBannerView(Activity activity, String slotId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public UnifiedBannerView(Activity activity, String slotId, UnifiedBannerADListener listener, Object extra, String token) {
        this(activity, slotId, listener);
    }

    /** Rotation interval in seconds: the stand-in shows one ad and never rotates. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        PlainAd.post(() -> {
            removeAllViews();
            addView(PlainAd.view(getContext(), listener::onADClicked, listener::onADClosed),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            expireTimestamp = SystemClock.elapsedRealtime() + PlainAd.validityMs("gdt_sdk.json");
            listener.onADReceive();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() > 0) {
            listener.onADExposure();
        }
    }

    /** The stand-in has no feedback menu. */
    public void setNegativeFeedbackListener(Object negativeFeedbackListener) {
    }

    /** The stand-in downloads nothing. */
    public void setDownloadConfirmListener(Object downloadConfirmListener) {
    }

    public void destroy() {
        removeAllViews();
        expireTimestamp = 0;
    }

    public boolean isValid() {
        return SystemClock.elapsedRealtime() < expireTimestamp;
    }

    /** The winning price: the stand-in serves the same ad whatever it is. */
    public void setBidECPM(int price) {
    }
}
