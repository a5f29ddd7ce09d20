// Stand-in for the Gromore ad SDK (not the real SDK): initialisation; the config counts as loaded one main-thread post after initialize.
package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import stubads.PlainAd;

public class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();
    private static boolean configLoaded;

    /**
     * The version is a fixed string in this stub, whereas the real SDK's getSdkVersion reports the
     * version of the SDK actually in use.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    public static synchronized boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void initialize(Context context, GMAdConfig config) {
        PlainAd.post(() -> {
            synchronized (GMMediationAdSdk.class) {
                configLoaded = true;
            }
            tellCallbacks();
        });
    }

    /** The callback hears configLoad once: on the main thread when the config loads, or at once if it has loaded. */
    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        synchronized (GMMediationAdSdk.class) {
            callbacks.add(callback);
            if (configLoaded) {
                PlainAd.post(GMMediationAdSdk::tellCallbacks);
            }
        }
    }

    public static synchronized void unregisterConfigCallback(GMSettingConfigCallback callback) {
        callbacks.remove(callback);
    }

    private static void tellCallbacks() {
        List<GMSettingConfigCallback> told;
        synchronized (GMMediationAdSdk.class) {
            told = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (GMSettingConfigCallback callback : told) {
            callback.configLoad();
        }
    }
}
