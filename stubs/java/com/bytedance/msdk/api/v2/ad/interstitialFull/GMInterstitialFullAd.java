// Stand-in for the Gromore ad SDK (not the real SDK): a full-screen interstitial shown as one plain "AD" view over the activity.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.base.LoadedAds;

import stubads.PlainAd;

public class GMInterstitialFullAd {
    private final LoadedAds ads;
    private GMInterstitialFullAdListener listener;
    private boolean shown;

    public GMInterstitialFullAd(Activity activity, String slotId) {
        ads = new LoadedAds(slotId);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    /** Loaded, then cached, in the same main-thread answer. */
    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        ads.load(1, new LoadedAds.Answer() {
            @Override
            public void loaded() {
                callback.onInterstitialFullAdLoad();
                callback.onInterstitialFullCached();
            }

            @Override
            public void failed(AdError error) {
                callback.onInterstitialFullLoadFail(error);
            }
        });
    }

    public GMAdEcpmInfo getShowEcpm() {
        return ads.ecpm();
    }

    public boolean isReady() {
        return !ads.isEmpty() && !shown;
    }

    /** Tap: click; close control: closed. */
    public void showAd(Activity activity) {
        shown = true;
        PlainAd.showOver(activity, PlainAd.view(activity, () -> listener.onInterstitialFullClick(),
                () -> listener.onInterstitialFullClosed()));
        listener.onInterstitialFullShow();
    }

    public void destroy() {
        ads.clear();
    }
}
