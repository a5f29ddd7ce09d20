// Stand-in for the Gromore ad SDK (not the real SDK): a shown banner's events.
package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

public interface GMBannerAdListener {
    void onAdShow();

    void onAdShowFail(AdError adError);

    void onAdLeftApplication();

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();
}
