/*
 * Reports the device's current connection type (Wi-Fi, a mobile generation, or "NULL") and keeps a
 * process-wide cached copy of it. The single shared instance registers a connectivity listener at
 * construction. The listener refreshes the cached type and flag whenever the default network
 * changes. getNetworkType queries the system directly. startChecker repeatedly polls that query
 * and blocks the user with a dialog whenever the result is not 4G or 5G.
 */
package com.tordadex.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.minovik.common.core.utils.Utils;
import com.minovik.common.core.utils.activitycontext.ActivityContext;

import java.lang.reflect.Method;
import java.util.TimeZone;

/**
 * 定时检测系统信息
 */
public class SystemInformation {
    private static final String TAG = "SystemInformation";
    private static final Object sInstanceLock = new Object();
    private static SystemInformation sInstance;
    /**
     * The application context is kept so the long-lived singleton does not retain whichever
     * Activity first requested it.
     */
    private final Context mContext;
    /**
     * Checked once in the constructor. A permission granted later is not picked up, and
     * getNetworkType keeps returning "NULL".
     */
    private final boolean mHasPermission;
    /**
     * Written by the connectivity callbacks and read through getCurrentNetworkType. It stays null
     * until the first callback arrives.
     */
    private String currentNetworkType;
    private boolean isNetWorkChanged = false;


    /**
     * Registering the observer here means it happens exactly once per process, because the
     * getInstance methods create only one instance.
     */
    private SystemInformation(Context context, TimeZone timeZone) {
        mContext = context.getApplicationContext();
        mHasPermission = checkHasPermission(mContext, "android.permission.ACCESS_NETWORK_STATE");
        initNetworkObserver();
    }

    /**
     * The first caller's context builds the instance. Contexts passed on later calls are ignored.
     */
    public static SystemInformation getInstance(Context context) {
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new SystemInformation(context, null);
            }
            return sInstance;
        }
    }

    /**
     * Shares the same singleton as the one-argument overload, so whichever overload runs first
     * decides construction.
     */
    public static SystemInformation getInstance(Context context, TimeZone timeZone) {
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new SystemInformation(context, timeZone);
            }
            return sInstance;
        }
    }

    @SuppressLint("MissingPermission")
    private void initNetworkObserver() {
        Log.d(TAG, "initNetworkObserver");
        // On API 24 and above a default-network callback is used. Older releases fall back to the
        // CONNECTIVITY_ACTION broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API 24+
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerDefaultNetworkCallback(
                    new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            Log.d(TAG, "initNetworkObserver 2");
                            currentNetworkType = getNetworkType();
                            isNetWorkChanged = true;
                            super.onAvailable(network);
                        }

                        @Override
                        public void onLost(Network network) {
                            Log.d(TAG, "initNetworkObserver 3");
                            // On loss the type becomes "NULL" but the changed flag is left as it
                            // was. getCurrentNetworkType can then re-query only if an earlier
                            // onAvailable had set it.
                            currentNetworkType = NETWORK_TYPE_NULL;
                            super.onLost(network);
                        }
                    });
        } else {
            NetworkReceiver receiver = new NetworkReceiver(new NetworkReceiver.ConnectivityListener() {

                @Override
                public void onChanged() {
                    Log.d(TAG, "initNetworkObserver 4");
                    currentNetworkType = getNetworkType();
                    isNetWorkChanged = true;
                }
            });
            // Registered against the application context and never unregistered, so it lives as
            // long as the process.
            mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Runs on the UI thread, either scheduled or from the dialog button, because it may show an
     * AlertDialog.
     */
    public void startChecker() {
        String status = getNetworkType();
        Log.d(TAG, "check status " + status);
        // Only 4G and 5G pass. Since getNetworkType reports Wi-Fi first, a device on Wi-Fi counts
        // as abnormal even with mobile data available.
        if (NETWORK_5G.equals(status) || NETWORK_4G.equals(status)) {
            Log.d(TAG, "状态正常");
            // While the status stays healthy, the check re-arms itself every 60,000 ms (1 × 60 ×
            // 1000). No scheduled check runs while the dialog is showing.
            Utils.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    startChecker();
                }
            }, 1 * 60 * 1000);
        } else {
            Activity currentActivity = ActivityContext.getInstance().getCurrentActivity();
            // The dialog cannot be cancelled, so it closes only through one of its two buttons:
            // retry the check or terminate the process.
            new AlertDialog.Builder(currentActivity)
                    .setMessage("网络状态异常，请切换到流量状态~")
                    .setTitle("状态异常")
                    .setCancelable(false)
                    .setPositiveButton("检查状态", (dialog, which) -> {
                        dialog.dismiss();
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startChecker();
                            }
                        });
                    })
                    .setNegativeButton("退出应用", (dialog, which) -> {
                        System.exit(0);
                    })
                    .show();
        }
    }

    /**
     * Returns the cached value. A live query is made only when a change was recorded and the cache
     * currently reads "NULL", for example after onLost.
     */
    public String getCurrentNetworkType() {
        if (isNetWorkChanged) {
            if (NETWORK_TYPE_NULL.equals(currentNetworkType)) {
                currentNetworkType = getNetworkType();
                if (!NETWORK_TYPE_NULL.equals(currentNetworkType)) {
                    isNetWorkChanged = true;
                }
            }
        }
        return currentNetworkType;
    }

    private static final String NETWORK_2G = "2G";
    private static final String NETWORK_3G = "3G";
    private static final String NETWORK_4G = "4G";
    private static final String NETWORK_5G = "5G";
    private static final String NETWORK_WIFI = "WIFI";
    private static final String NETWORK_TYPE_NULL = "NULL";
    /**
     * Returns the current network type, preferring Wi-Fi over mobile data.
     */
    public String getNetworkType() {
        try {
            // Without ACCESS_NETWORK_STATE neither manager is queried, and the result is "NULL".
            if (!mHasPermission) {
                return NETWORK_TYPE_NULL;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Wi-Fi is checked first, and a connecting state also counts, so Wi-Fi wins over
                // mobile data whenever both exist.
                NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                    return NETWORK_WIFI;
                }
            }

            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Reached when Wi-Fi is off, when there is no ConnectivityManager, or when Wi-Fi info
            // is null. Any exception from either call yields "NULL".
            return mobileNetworkType(mContext, telephonyManager, connectivityManager);
        } catch (Exception ignored) {
        }
        return NETWORK_TYPE_NULL;
    }

    /**
     * Maps a TelephonyManager network-type code to a generation label. For example, LTE (13)
     * becomes "4G" and NR (20) becomes "5G".
     */
    private String mobileNetworkType(Context context, TelephonyManager telephonyManager, ConnectivityManager connectivityManager) {
        int networkType = 0;

        try {
            if (telephonyManager != null) {
                // On API 30 and above, getDataNetworkType is used only when READ_PHONE_STATE is
                // held. Otherwise the older getNetworkType is called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (checkHasPermission(context, "android.permission.READ_PHONE_STATE")) {
                        networkType = telephonyManager.getDataNetworkType();
                    } else {
                        networkType = telephonyManager.getNetworkType();
                    }
                } else {
                    networkType = telephonyManager.getNetworkType();
                }
            }
        } catch (Exception e) {
            /* ignored */
        }

        // A zero code comes from an unknown network, a null TelephonyManager, or a thrown
        // exception. In each case it falls back to the subtype of the active network.
        if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            if (connectivityManager != null) {
                @SuppressLint("MissingPermission") NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    networkType = networkInfo.getSubtype();
                }
            }
        }

        // Any code not listed here, including unknown, maps to "NULL".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19: // LTE_CA, hidden in the SDK
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return NETWORK_TYPE_NULL;
        }
    }

    /**
     * Checks through ContextCompat loaded by reflection, trying the support library before
     * AndroidX. It returns false only when the check actually runs and reports the permission as
     * not granted.
     */
    private boolean checkHasPermission(Context context, String permission) {
        Class contextCompat = null;

        try {
            contextCompat = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception ignored) {
        }

        if (contextCompat == null) {
            try {
                contextCompat = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception ignored) {
            }
        }
        // With neither library on the classpath, the permission is assumed to be held.
        if (contextCompat == null) {
            return true;
        }

        try {
            Method checkPermissionMethod =
                    contextCompat.getMethod("checkSelfPermission", Context.class, String.class);

            // Static method, so the receiver is null.
            int result = (int) checkPermissionMethod.invoke(null, context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "You can fix this by adding the following to your AndroidManifest.xml file:\n" +
                        "<uses-permission android:name=\"" + permission + "\" />");
                return false;
            }
        } catch (Exception e) {
            Log.w(TAG, e.toString());
            // A reflection failure is treated the same as having the permission.
            return true;
        }

        return true;
    }
}
