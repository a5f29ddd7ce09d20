/*
 * Static getters with no state of their own apart from the fallback id stored through SPUtils.
 * Each one reads Utils.context() when called, so that context must be ready first. The
 * consent-gated getters check the flag before touching any system service. getUniqueId builds on
 * getDeviceId and falls back to the stored id. The telephony getters share telephony().
 */
package com.minovik.common.core.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device facts read from the framework on Utils.context(). The identifier getters take the
 * privacy-consent flag and answer "" without consent; a getter the system refuses answers "" or
 * false.
 */
public class SystemUtil {
    /**
     * SPUtils key of the random fallback id; once written, it is reused on every later call and
     * start.
     */
    private static final String UNIQUE_ID_KEY = "system_unique_id";

    /**
     * CPU level by the number of cores.
     */
    public enum LEVEL {
        /**
         * UN_KNOW (0) is never returned by getLevel.
         */
        LOW(1), MIDDLE(2), HIGH(3), UN_KNOW(0);

        private final int value;

        LEVEL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private SystemUtil() {
    }

    /**
     * With consent the ANDROID_ID; otherwise (or without one) a random id kept in SPUtils. At most
     * 36 characters.
     */
    public static String getUniqueId(boolean agree) {
        // Without consent getDeviceId answers "", so the stored id is used; granting consent later
        // switches to the ANDROID_ID, which is a different value.
        String androidId = getDeviceId(agree);
        if (!TextUtils.isEmpty(androidId)) return androidId;
        String id = SPUtils.getString(UNIQUE_ID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID string is 36 characters: 8-4-4-4-12 hex digits joined by dashes.
            id = UUID.randomUUID().toString();
            SPUtils.putString(UNIQUE_ID_KEY, id);
        }
        return id;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(boolean agree) {
        // Returns before any system service is touched.
        if (!agree) return "";
        WifiManager wifi = (WifiManager) Utils.context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null || wifi.getConnectionInfo() == null ? "" : wifi.getConnectionInfo().getMacAddress();
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(boolean agree) {
        if (!agree) return "";
        // A missing permission raises SecurityException, a RuntimeException, which is caught here
        // to give "".
        try {
            TelephonyManager tm = telephony();
            // getImei exists from API 26; older releases use getDeviceId.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(boolean agree) {
        if (!agree) return "";
        return Settings.Secure.getString(Utils.context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean hasSim() {
        // Only SIM_STATE_READY counts, so a SIM that is waiting for its PIN reports false.
        return telephony().getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getNetworkOperatorName() {
        return telephony().getNetworkOperatorName();
    }

    public static int deviceWidth() {
        return UIUtil.getRealScreenSize(Utils.context()).x;
    }

    public static int deviceHeight() {
        return UIUtil.getRealScreenSize(Utils.context()).y;
    }

    /**
     * In bytes.
     */
    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) Utils.context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    public static LEVEL getLevel() {
        int cores = Runtime.getRuntime().availableProcessors();
        // Example: 6 cores gives MIDDLE, 8 gives HIGH and 2 gives LOW.
        return cores >= 8 ? LEVEL.HIGH : cores >= 4 ? LEVEL.MIDDLE : LEVEL.LOW;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The platform's HTTP user agent (e.g. "Dalvik/2.1.0 (Linux; U; Android 14; ...)").
     */
    public static String getUAInfo() {
        // null when the property is not set.
        return System.getProperty("http.agent");
    }

    @SuppressLint("MissingPermission")
    public static boolean isMobileDataEnabled() {
        try {
            // isDataEnabled exists from API 26, so older releases answer false without calling it;
            // a refused call also gives false.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && telephony().isDataEnabled();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) Utils.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager and a missing active network both give false.
        return info != null && info.isConnected();
    }

    /**
     * Looked up again on each call; nothing is cached.
     */
    private static TelephonyManager telephony() {
        return (TelephonyManager) Utils.context().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
