/*
 * Splash events that a network adapter forwards upward. No callback is marked SupportAll; each one
 * lists the individual networks that raise it.
 */
package com.minovik.common.admore.listener;

import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.annotation.SupportCsj;
import com.minovik.common.admore.beans.annotation.SupportGdt;
import com.minovik.common.admore.beans.annotation.SupportKs;

public interface CustomSplashEventListener {

    @SupportCsj
    @SupportGdt
    @SupportKs
    void onAdShow();

    @SupportCsj
    @SupportKs
    void onAdTimeOver();

    @SupportCsj
    @SupportKs
    void onAdSkip();

    @SupportGdt
    @SupportKs
    void onAdShowFailed(AdmoreError error);

    @SupportCsj
    @SupportGdt
    @SupportKs
    void onAdClick();

    @SupportCsj
    @SupportGdt
    @SupportKs
    void onDismissed();

}
