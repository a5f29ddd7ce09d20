// Stand-in for the GDT ad SDK (not the real SDK): its version.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    /**
     * A fixed string here, unlike the SDK, which returns its version number.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }
}
