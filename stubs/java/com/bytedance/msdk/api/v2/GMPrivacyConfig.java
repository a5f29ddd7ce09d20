// Stand-in for the Gromore ad SDK (not the real SDK): what the app lets the SDK use.
package com.bytedance.msdk.api.v2;

public interface GMPrivacyConfig {
    boolean isCanUseLocation();

    boolean isCanUsePhoneState();

    boolean appList();

    boolean isCanUseWifiState();

    boolean isCanUseWriteExternal();

    boolean isCanUseMacAddress();

    boolean isCanUseOaid();
}
