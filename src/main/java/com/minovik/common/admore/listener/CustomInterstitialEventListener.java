/*
 * Interstitial events that a network adapter forwards upward, with no AdSource arguments. The
 * Support annotations record which networks raise each one.
 */
package com.minovik.common.admore.listener;

import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.annotation.SupportAll;
import com.minovik.common.admore.beans.annotation.SupportGdt;
import com.minovik.common.admore.beans.annotation.SupportKs;

public interface CustomInterstitialEventListener {

    @SupportAll
    void onInterstitialAdVideoStart();

    @SupportAll
    void onInterstitialAdVideoEnd();

    @SupportGdt
    @SupportKs
    void onInterstitialAdVideoError(AdmoreError error);

    @SupportAll
    void onInterstitialAdShow();

    @SupportAll
    void onInterstitialAdClicked();

    @SupportAll
    void onInterstitialAdClose();

    @SupportGdt
    void onReward();
}
