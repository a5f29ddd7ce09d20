// Stand-in for the Gromore ad SDK (not the real SDK): a banner ad whose view is one plain "AD" view.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.base.LoadedAds;

import stubads.PlainAd;

/**
 * Loads through LoadedAds, which answers from a local data file on the main thread, not over the
 * network as the Gromore SDK does. The slot settings passed to loadAd are ignored. The banner view
 * is one plain view, built on the first getBannerView call after a load.
 */
public class GMBannerAd {
    private final LoadedAds ads;
    private final Activity activity;
    private GMBannerAdListener listener;
    private View view;

    public GMBannerAd(Activity activity, String slotId) {
        ads = new LoadedAds(slotId);
        this.activity = activity;
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        ads.load(1, new LoadedAds.Answer() {
            @Override
            public void loaded() {
                callback.onAdLoaded();
            }

            @Override
            public void failed(AdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public GMAdEcpmInfo getShowEcpm() {
        return ads.ecpm();
    }

    public boolean isReady() {
        return !ads.isEmpty() && view == null;
    }

    /** The view reports show once it is on screen (attached); tap: click; close control: closed. */
    public View getBannerView() {
        if (view == null && !ads.isEmpty()) {
            view = PlainAd.view(activity, () -> listener.onAdClicked(), () -> listener.onAdClosed());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    public void destroy() {
        ads.clear();
    }
}
