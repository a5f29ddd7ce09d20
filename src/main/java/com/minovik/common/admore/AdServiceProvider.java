/*
 * Returns the AdController singleton as the AdService used by callers such as AMSDK.
 */
package com.minovik.common.admore;

import com.minovik.common.admore.load.AdController;

/**
 * 服务提供者
 */
public class AdServiceProvider {

    public static AdService getAdService() {
        return AdController.getInstance();
    }
}
