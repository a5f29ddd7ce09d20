// Stand-in for the Gromore ad SDK (not the real SDK): loads native ads that render as one plain "AD" view each.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.base.LoadedAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads come from a local data file, not the Gromore ad network. Only the slot's ad count and size
 * reach the loaded ads.
 */
public class GMUnifiedNativeAd {
    private final LoadedAds ads;
    private final Context context;

    public GMUnifiedNativeAd(Context context, String slotId) {
        ads = new LoadedAds(slotId);
        this.context = context;
    }

    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        ads.load(slot.getAdCount(), new LoadedAds.Answer() {
            @Override
            public void loaded() {
                List<GMNativeAd> list = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    list.add(new GMNativeAd(context, slot));
                }
                callback.onAdLoaded(list);
            }

            @Override
            public void failed(AdError error) {
                callback.onAdLoadedFail(error);
            }
        });
    }

    public void destroy() {
        ads.clear();
    }
}
