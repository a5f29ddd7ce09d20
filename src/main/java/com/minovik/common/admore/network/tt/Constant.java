/*
 * Gives the version string of the linked TTAdSdk.
 */
package com.minovik.common.admore.network.tt;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class Constant {

    /**
     * Returns "" instead of throwing when the CSJ SDK is absent or fails.
     */
    public static String getNetworkVersion() {
        try {
            return TTAdSdk.getSDKVersion();
        } catch (Throwable e) {
            return "";
        }
    }
}
