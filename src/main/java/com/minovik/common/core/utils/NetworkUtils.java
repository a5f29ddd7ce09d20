/*
 * Thin static delegate: each call passes the context to SystemInformation.getInstance and returns
 * its network type string unchanged.
 */
package com.minovik.common.core.utils;

import android.content.Context;

import com.tordadex.app.utils.SystemInformation;

public class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * WIFI, 2G, 3G, 4G, 5G or NULL, from SystemInformation.getNetworkType.
     */
    public static String getActiveNetworkGeneration(Context context) {
        return SystemInformation.getInstance(context).getNetworkType();
    }
}
