// Stand-in for the GDT ad SDK (not the real SDK): rewarded video callbacks.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface RewardVideoADListener {
    void onADClick();

    void onADClose();

    void onADExpose();

    void onADLoad();

    void onADShow();

    void onError(AdError error);

    void onReward(Map<String, Object> info);

    void onVideoCached();

    void onVideoComplete();
}
