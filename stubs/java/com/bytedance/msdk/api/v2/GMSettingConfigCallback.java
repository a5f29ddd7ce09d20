// Stand-in for the Gromore ad SDK (not the real SDK): told when the config has loaded.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
