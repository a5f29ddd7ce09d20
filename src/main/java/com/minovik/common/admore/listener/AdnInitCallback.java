/*
 * Reports the outcome of initialising an ad network SDK, either success or an AdmoreError.
 */
package com.minovik.common.admore.listener;

import com.minovik.common.admore.api.AdmoreError;

public interface AdnInitCallback {

    void onSuccess();

    void onError(AdmoreError error);
}
