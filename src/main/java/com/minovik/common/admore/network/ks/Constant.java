/*
 * Holds fixed values for the KS network adapters and reads the SDK version.
 */
package com.minovik.common.admore.network.ks;

import com.kwad.sdk.api.KsAdSDK;

public class Constant {
    public static final int NETWORK_FIRM_ID = 28;
    public static final int PADDING_DIP = 10;
    public static final String UNKNOWN_ERROR_CODE = "-1";

    public static final String TEST_APP_ID = "YOUR_KS_TEST_APP_ID";
    public static final String TEST_REWARD_ID = "YOUR_KS_TEST_REWARD_ID";
    public static final String TEST_INTER_FULL_ID = "YOUR_KS_TEST_INTER_FULL_ID";
    public static final String TEST_SPLASH_ID = "YOUR_KS_TEST_SPLASH_ID";
    public static final String TEST_NATIVE_ID = "YOUR_KS_TEST_NATIVE_ID";

    public static final boolean IS_TEST = false;
    public static final String REWARDEDVIDEO_SKIP_AFTER_THIRTY_SECOND = "KS_RV_SKIP_AFTER_THIRTY_SECOND";
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    public static final long EXPIRE_INTERVAL = 60 * 60 * 1000;

    /**
     * Returns an empty string rather than throwing when the SDK class is absent or the call fails.
     */
    public static String getNetworkVersion() {
        String sdkVersion = "";
        try {
            sdkVersion = KsAdSDK.getSDKVersion();
        } catch (Throwable e) {
        }
        return sdkVersion;
    }
}
