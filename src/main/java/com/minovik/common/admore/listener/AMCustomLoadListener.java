/*
 * Three callbacks an adapter uses to report loaded data, a cached ad, or a load error.
 */
package com.minovik.common.admore.listener;

import com.minovik.common.admore.api.AdmoreError;

public interface AMCustomLoadListener {

    void onAdDataLoaded();

    void onAdCacheLoaded();

    void onAdLoadError(AdmoreError error);

}
