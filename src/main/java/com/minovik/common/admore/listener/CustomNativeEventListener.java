/*
 * Native ad events that a network adapter forwards upward. The Support annotations record which
 * networks raise each callback: video start, end and error are marked SupportCsj and SupportGdt,
 * and progress is marked SupportCsj alone.
 */
package com.minovik.common.admore.listener;

import android.view.View;

import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.annotation.SupportAll;
import com.minovik.common.admore.beans.annotation.SupportCsj;
import com.minovik.common.admore.beans.annotation.SupportGdt;
import com.minovik.common.admore.beans.annotation.SupportKs;

public interface CustomNativeEventListener {

    @SupportAll
    void onRenderSuccess(View view, float width, float height, int mode);

    @SupportAll
    void onRenderFail(AdmoreError error);

    @SupportAll
    void onAdShow();

    @SupportCsj
    @SupportKs
    void onDislikeRemoved();

    @SupportAll
    void onAdClicked();

    @SupportCsj
    @SupportGdt
    void onAdVideoStart();

    @SupportCsj
    @SupportGdt
    void onAdVideoEnd();

    @SupportCsj
    void onAdVideoProgress(int progress);

    @SupportCsj
    @SupportGdt
    void onAdVideoError(int extraCode, String reason);

}
