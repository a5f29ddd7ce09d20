/*
 * Reports build type, flavor, channel and package facts. The static build-type checks compare
 * GlobalConfig.BUILD_TYPE once and keep the Boolean. The flavor checks read GlobalConfig.FLAVOR on
 * every call. The instance getters, reached through get(), each wrap a Guava Suppliers.memoize
 * lookup against PackageManager: the first call does the work and later calls return the same
 * value, including a null or 0 left by a failure. The channel name is a static that setChannelName
 * replaces, reported as "base" while empty.
 */
package com.minovik.common.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public class ApkUtils {

    /**
     * Used only as a holder of the string constants that are compared with GlobalConfig.FLAVOR.
     */
    public @interface ProductFlavor {
        String MASTER = "master";
        String SUB1 = "sub1";
        String SUB2 = "sub2";
        String SUB3 = "sub3";
        String SUB4 = "sub4";
        String SUB5 = "sub5";
        String SUB6 = "sub6";
    }

    public static ApkUtils get() {
        return Singleton.INSTANCE;
    }
    private static volatile String channelName;
    /**
     * Null means not yet computed. volatile lets other threads see the stored value, and two
     * threads computing at once store the same answer.
     */
    private static volatile Boolean cachedDebug;
    private static volatile Boolean cachedHuidu;
    private static volatile Boolean cachedRelease;
    private static volatile Boolean cachedPerf;

    public static String getFlavor() {
        return GlobalConfig.FLAVOR;
    }

    public static boolean isDebug() {
        if (cachedDebug == null) {
            // BUILD_TYPE must already be set, or this throws NullPointerException; once cached,
            // later changes to BUILD_TYPE are not seen.
            cachedDebug = GlobalConfig.BUILD_TYPE.equalsIgnoreCase("debug");
        }
        return cachedDebug;
    }

    public static boolean isHuidu() {
        if (cachedHuidu == null) {
            cachedHuidu = GlobalConfig.BUILD_TYPE.equalsIgnoreCase("huidu");
        }
        return cachedHuidu;
    }

    public static boolean isMaster() {
        // The constant is the receiver, so a null flavor gives false rather than an exception.
        return ProductFlavor.MASTER.equals(getFlavor());
    }

    public static boolean isPerf() {
        if (cachedPerf == null) {
            cachedPerf = GlobalConfig.BUILD_TYPE.equalsIgnoreCase("perf");
        }
        return cachedPerf;
    }

    public static boolean isRelease() {
        if (cachedRelease == null) {
            cachedRelease = GlobalConfig.BUILD_TYPE.equalsIgnoreCase("release");
        }
        return cachedRelease;
    }

    public static boolean isSub() {
        // True only for "sub1"; the other SUB constants do not count.
        return ProductFlavor.SUB1.equals(getFlavor());
    }

    public static class Singleton {
        private static final ApkUtils INSTANCE = new ApkUtils();

        private Singleton() {}
    }

    public synchronized String getAppName() {
        return appName.get();
    }

    public synchronized Bitmap getBitmap(Context context) {
        // The context argument is not used; the icon comes from Utils.context() and is built once.
        return icon.get();
    }

    public String getChannelName() {
        // Null and "" both read as "base".
        if (TextUtils.isEmpty(ApkUtils.channelName)) {
            return "base";
        } else {
            return ApkUtils.channelName;
        }
    }

    public synchronized ApplicationInfo getPackageMetaData() {
        return packageMetaData.get();
    }

    public synchronized String getPackageName() {
        return packageName.get();
    }

    public synchronized int getVersionCode() {
        return versionCode.get();
    }

    public synchronized String getVersionName() {
        return versionName.get();
    }

    public void setChannelName(String channelName) {
        ApkUtils.channelName = channelName;
    }

    private final Supplier<String> appName = Suppliers.memoize( () -> {
        try {
            // An app whose label is a literal string has labelRes 0. getString(0) then throws, the
            // exception is caught, and null is memoized.
            int labelRes = Utils.context().getPackageManager().getPackageInfo(Utils.context().getPackageName(), 0).applicationInfo.labelRes;
            return Utils.res().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    });

    private final Supplier<ApplicationInfo> packageMetaData = Suppliers.memoize( () -> {
        try {
            ApplicationInfo appInfo = null;
            try {
                // A missing package is handled by the inner catch and gives null. The outer catch
                // covers any other failure, such as Utils.context() throwing.
                appInfo = Utils.context().getPackageManager().getApplicationInfo(Utils.context().getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return appInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    });

    private final Supplier<String> versionName = Suppliers.memoize( () -> {
        try {
            PackageInfo packageInfo = Utils.context().getPackageManager().getPackageInfo(Utils.context().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    });

    private final Supplier<Integer> versionCode = Suppliers.memoize( () -> {
        try {
            PackageInfo packageInfo = Utils.context().getPackageManager().getPackageInfo(Utils.context().getPackageName(), 0);
            // On failure 0 is memoized, so a later call does not retry.
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    });

    private final Supplier<String> packageName = Suppliers.memoize( () -> {
        try {
            PackageInfo packageInfo = Utils.context().getPackageManager().getPackageInfo(Utils.context().getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    });

    private final Supplier<Bitmap> icon = Suppliers.memoize( () -> {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = Utils.context().getPackageManager();
            appInfo = pm.getApplicationInfo(Utils.context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Drawable drawable = pm.getApplicationIcon(appInfo);
        // A null drawable gives a null bitmap; any other than a bitmap (an adaptive icon) is drawn
        // into one of its own size.
        if (drawable == null){
            return null;
        }
        else if (drawable instanceof BitmapDrawable){
            return ((BitmapDrawable) drawable).getBitmap();
        }
        else{
            // A non-bitmap drawable is drawn at its intrinsic size onto an ARGB_8888 bitmap that
            // is made once and then reused.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    });
}
