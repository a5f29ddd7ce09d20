// Stand-in for the Gromore ad SDK (not the real SDK): a rewarded video shown as one plain "AD" view over the activity.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.base.LoadedAds;

import stubads.PlainAd;

public class GMRewardAd {
    private final LoadedAds ads;
    private GMRewardedAdListener listener;
    private boolean shown;

    public GMRewardAd(Activity activity, String slotId) {
        ads = new LoadedAds(slotId);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /** Loaded, then cached, in the same main-thread answer. */
    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        ads.load(1, new LoadedAds.Answer() {
            @Override
            public void loaded() {
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }

            @Override
            public void failed(AdError error) {
                callback.onRewardVideoLoadFail(error);
            }
        });
    }

    public GMAdEcpmInfo getShowEcpm() {
        return ads.ecpm();
    }

    public boolean isReady() {
        return !ads.isEmpty() && !shown;
    }

    /** Tap: click; the close control ends the video: verified reward, then closed. */
    public void showRewardAd(Activity activity) {
        shown = true;
        PlainAd.showOver(activity, PlainAd.view(activity, () -> listener.onRewardClick(), () -> {
            listener.onRewardVerify(new RewardItem(true));
            listener.onRewardedAdClosed();
        }));
        listener.onRewardedAdShow();
    }

    public void destroy() {
        ads.clear();
    }
}
