// Stand-in for the GDT ad SDK (not the real SDK): a rewarded video shown as one plain "AD" view over the activity; its end (the close control) gives the reward.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;

import stubads.PlainAd;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String slotId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String slotId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this(context, slotId, listener, volumeOn);
    }

    /** The stand-in has no feedback menu. */
    public void setNegativeFeedbackListener(Object negativeFeedbackListener) {
    }

    /** The stand-in downloads nothing. */
    public void setDownloadConfirmListener(Object downloadConfirmListener) {
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    /**
     * loadAD always answers onADLoad then onVideoCached and never onError, unlike the SDK, which
     * reports a failed load through onError.
     */
    public void loadAD() {
        PlainAd.post(() -> {
            expireTimestamp = SystemClock.elapsedRealtime() + PlainAd.validityMs("gdt_sdk.json");
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return SystemClock.elapsedRealtime() < expireTimestamp;
    }

    /** The winning price: the stand-in serves the same ad whatever it is. */
    public void setBidECPM(int price) {
    }

    public void showAD(Activity activity) {
        shown = true;
        PlainAd.showOver(activity, PlainAd.view(activity, listener::onADClick, () -> {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
            listener.onADClose();
        }));
        listener.onADShow();
        listener.onADExpose();
    }

    /** Without an Activity the stand-in has nothing to show over. */
    public void showAD() {
        listener.onError(new AdError(0, "stand-in: showAD() needs an Activity"));
    }
}
