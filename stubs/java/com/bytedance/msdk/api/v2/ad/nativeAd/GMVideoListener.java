// Stand-in for the Gromore ad SDK (not the real SDK): a native video's events.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.AdError;

public interface GMVideoListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onProgressUpdate(long current, long total);

    void onVideoCompleted();

    void onVideoError(AdError adError);
}
