// Stand-in for the GDT ad SDK (not the real SDK): splash callbacks.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADExposure();

    void onADDismissed();

    void onNoAD(AdError error);

    void onADClicked();

    void onADTick(long millisUntilFinished);

    /** expireTimestamp: on the SystemClock.elapsedRealtime() clock. */
    void onADLoaded(long expireTimestamp);
}
