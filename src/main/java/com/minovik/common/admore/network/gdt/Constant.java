/*
 * Holds fixed values for the GDT network integration and reads the version of the installed SDK.
 */
package com.minovik.common.admore.network.gdt;

import com.qq.e.comm.managers.status.SDKStatus;

public class Constant {

    public static final String AD_HEIGHT = "gdtad_height";
    public static final String UNKNOWN_ERROR_CODE = "-1";
    public static final int NETWORK_FIRM_ID = 8;
    public static final int PADDING_DIP = 10;

    /**
     * Any Throwable from the SDK call, including a linkage error, yields an empty string instead
     * of propagating to callers.
     */
    public static String getNetworkVersion() {
        try {
            return SDKStatus.getSDKVersion();
        } catch (Throwable e) {
            return "";
        }
    }
}
