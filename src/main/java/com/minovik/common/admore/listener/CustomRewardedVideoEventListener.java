/*
 * Rewarded video events that a network adapter forwards upward. Every callback is marked
 * SupportAll, and none carries an AdSource.
 */
package com.minovik.common.admore.listener;

import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.annotation.SupportAll;

public interface CustomRewardedVideoEventListener {

    @SupportAll
    void onRewardedVideoAdPlayStart();

    @SupportAll
    void onRewardedVideoAdPlayEnd();

    @SupportAll
    void onRewardedVideoAdPlayFailed(AdmoreError error);

    @SupportAll
    void onRewardedVideoAdClosed();

    @SupportAll
    void onRewardedVideoAdPlayClicked();

    @SupportAll
    void onReward();
}
