// Stand-in for the GDT ad SDK (not the real SDK): banner callbacks.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/**
 * UnifiedBannerView never calls onNoAD or onADLeftApplication.
 */
public interface UnifiedBannerADListener {
    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onNoAD(AdError error);
}
