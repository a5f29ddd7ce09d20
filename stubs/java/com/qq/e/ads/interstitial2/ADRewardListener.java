// Stand-in for the GDT ad SDK (not the real SDK): reward callback of an interstitial.
package com.qq.e.ads.interstitial2;

import java.util.Map;

public interface ADRewardListener {
    void onReward(Map<String, Object> info);
}
