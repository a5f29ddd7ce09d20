/*
 * Banner events that a network adapter forwards upward, with no AdSource arguments. The Support
 * annotations record which networks raise each callback.
 */
package com.minovik.common.admore.listener;

import android.view.View;

import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.annotation.SupportAll;
import com.minovik.common.admore.beans.annotation.SupportCsj;
import com.minovik.common.admore.beans.annotation.SupportGdt;

public interface CustomBannerEventListener {

    @SupportAll
    void onRenderSuccess(View adView, float width, float height, int renderType);

    @SupportAll
    void onAdShow();

    @SupportAll
    void onAdClicked();

    @SupportCsj
    @SupportGdt
    void onDislikeRemoved();

    @SupportAll
    void onRenderFail(AdmoreError error);
}
