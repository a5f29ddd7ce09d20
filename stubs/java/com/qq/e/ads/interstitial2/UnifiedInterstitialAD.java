// Stand-in for the GDT ad SDK (not the real SDK): an interstitial shown as one plain "AD" view over the activity (no video, no reward).
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.cfg.VideoOption;

import stubads.PlainAd;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private long expireTimestamp;

    public UnifiedInterstitialAD(Activity activity, String slotId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public UnifiedInterstitialAD(Activity activity, String slotId, UnifiedInterstitialADListener listener, Object extra, String token) {
        this(activity, slotId, listener);
    }

    /** The stand-in's ads have no video. */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    /** The stand-in's interstitials give no reward. */
    public void setRewardListener(ADRewardListener rewardListener) {
    }

    /** The stand-in has no feedback menu. */
    public void setNegativeFeedbackListener(Object negativeFeedbackListener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    /**
     * loadAD always answers onADReceive and never onNoAD, unlike the SDK, which reports a failed
     * load through onNoAD.
     */
    public void loadAD() {
        PlainAd.post(() -> {
            expireTimestamp = SystemClock.elapsedRealtime() + PlainAd.validityMs("gdt_sdk.json");
            listener.onADReceive();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return SystemClock.elapsedRealtime() < expireTimestamp;
    }

    /** The winning price: the stand-in serves the same ad whatever it is. */
    public void setBidECPM(int price) {
    }

    public void show(Activity activity) {
        PlainAd.showOver(activity, PlainAd.view(activity, listener::onADClicked, listener::onADClosed));
        listener.onADOpened();
        listener.onADExposure();
    }

    public void show() {
        show(activity);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    /** Nothing to free: a shown ad's view leaves through its close control. */
    public void destroy() {
    }
}
