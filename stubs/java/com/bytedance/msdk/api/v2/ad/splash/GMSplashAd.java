// Stand-in for the Gromore ad SDK (not the real SDK): a splash ad shown as one plain "AD" view in the container.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.msdk.base.LoadedAds;

import stubads.PlainAd;

/**
 * Loads from a local data file instead of the Gromore network. The slot's timeout is ignored, so
 * onAdLoadTimeout is never called, unlike the Gromore SDK, which reports a load that overruns it.
 */
public class GMSplashAd {
    private final LoadedAds ads;
    private GMSplashAdListener listener;
    private boolean shown;

    public GMSplashAd(Activity activity, String slotId) {
        ads = new LoadedAds(slotId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, GMSplashAdLoadCallback callback) {
        ads.load(1, new LoadedAds.Answer() {
            @Override
            public void loaded() {
                callback.onSplashAdLoadSuccess();
            }

            @Override
            public void failed(AdError error) {
                callback.onSplashAdLoadFail(error);
            }
        });
    }

    public GMAdEcpmInfo getShowEcpm() {
        return ads.ecpm();
    }

    public boolean isReady() {
        return !ads.isEmpty() && !shown;
    }

    /** Tap: click; close control: dismiss. */
    public void showAd(ViewGroup container) {
        shown = true;
        container.addView(PlainAd.view(container.getContext(), listener::onAdClicked, listener::onAdDismiss),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
    }

    public void destroy() {
        ads.clear();
    }
}
