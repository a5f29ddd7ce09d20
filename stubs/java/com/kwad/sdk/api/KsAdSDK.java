// Stand-in for the Kuaishou ad SDK (not the real SDK): its entry point; init answers success and the load manager answers loads.
package com.kwad.sdk.api;

import android.content.Context;

/**
 * init ignores both of its arguments, and every caller shares one load manager.
 */
public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static boolean init(Context context, SdkConfig config) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
