// Stand-in for the CSJ ad SDK (not the real SDK): what the app lets the SDK read; no OAID or MAC address unless the app gives one.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();

    public String getDevOaid() {
        return null;
    }

    public abstract boolean isCanUseWifiState();

    public String getMacAddress() {
        return null;
    }

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseLocation();

    public abstract boolean alist();
}
