// Stand-in for the CSJ ad SDK (not the real SDK): what a request is for.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
