/*
 * Checks at runtime whether each ad network adapter bundled in the app is fully set up, and writes
 * the result to the log. checkNetworkIntegrations scans the app's code file for top-level classes
 * whose names contain the SDK package and "InitManager". It gets each one's singleton by
 * reflection, and for every AMInitMediation instance with a network name it runs seven checks on
 * the requirements that adapter reports. Each check logs its own VERIFIED, Missing or NOT VERIFIED
 * line and returns a boolean. A network's status is Success only when all seven return true.
 */
package com.minovik.common.admore.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.minovik.common.admore.api.AMInitMediation;
import com.minovik.common.core.utils.Utils;

import dalvik.system.DexFile;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class IntegrationChecker {

    /**
     * An exception while opening or scanning the code file ends the whole report with a printed
     * stack trace, while a failure inside one network's checks only skips that network.
     */
    public static void checkNetworkIntegrations() {
        try {
            Context context = Utils.context();
            List<String> initClasses = new ArrayList<>();
            // Lists the class names contained in the file at the app's code path; the classes are
            // only named here, not loaded.
            DexFile dexFile = new DexFile(Utils.context().getPackageCodePath());
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String entry = entries.nextElement();
                if (entry.contains("com.minovik.common.admore")) {
                    if (entry.contains("InitManager")) {
                        // Binary names of nested and anonymous classes contain '$', so excluding
                        // them keeps only top-level InitManager classes.
                        if (!entry.contains("$")) {
                            initClasses.add(entry);
                        }
                    }
                }
            }
            dexFile.close();

            AdLog.log("********************************** Network Integration Status *************************************");
            for (String initClassPath : initClasses) {
                Class aClass = null;
                try {
                    // A class that fails to load is skipped without any log line.
                    aClass = Class.forName(initClassPath);
                } catch (Throwable e) {
                    continue;
                }

                try {
                    // getDeclaredMethod ignores inherited methods, so the class must declare a
                    // no-argument getInstance itself; if it is absent, the outer catch skips this
                    // network silently.
                    Method getInstanceMethod = aClass.getDeclaredMethod("getInstance");
                    Object instance = null;
                    try {
                        // Invoking with a null target works only for a static method; any failure
                        // logs a warning and leaves instance null, so the checks below are skipped
                        // for this class.
                        instance = getInstanceMethod.invoke(null);
                    } catch (Throwable e) {
                        AdLog.logWarning("Cannot instantiate " + aClass.getName() + ", please check if a third-party SDK is imported");
                        AdLog.log("----------------------------------------");
                    }
                    if (instance != null && instance instanceof AMInitMediation) {
                        AMInitMediation initMediation = (AMInitMediation) instance;
                        String networkName = initMediation.getNetworkName();
                        // Adapters reporting no network name are dropped before any line is logged
                        // for them.
                        if (TextUtils.isEmpty(networkName)) {
                            continue;
                        }

                        String networkVersion = initMediation.getNetworkVersion();
                        if (!TextUtils.isEmpty(networkVersion)) {
                            AdLog.log("NetworkName: " + networkName + "  (v" + networkVersion + ")");
                        } else {
                            AdLog.log("NetworkName: " + networkName);
                        }

                        // The checks run and log in this fixed order, and each receives exactly
                        // what the adapter reports, which may be null.
                        boolean isSdkImported = checkSdk(initMediation.getNetworkSDKClass());

                        boolean isPluginImported = checkPluginDependencies(initMediation.getPluginClassStatus());

                        boolean isActivitiesImported = checkActivities(context, initMediation.getActivityStatus());

                        boolean isServicesImported = checkServices(context, initMediation.getServiceStatus());

                        boolean isProvidersImported = checkProviders(context, initMediation.getProviderStatus());

                        boolean isMetaDataImported = checkMetaData(context, initMediation.getMetaValueStatus());

                        boolean isPermissionsImported = checkPermissions(context, initMediation.getPermissionStatus());

                        // All seven checks have already run and logged by this point; Success
                        // needs every one to be true.
                        if (isSdkImported & isPluginImported & isActivitiesImported
                                & isServicesImported & isProvidersImported & isMetaDataImported & isPermissionsImported) {
                            AdLog.log("Status: Success");
                        } else {
                            AdLog.logWarning("Status: Fail");
                        }
                        AdLog.log("----------------------------------------");
                    }
                } catch (Throwable e) {
                    // A failing network check is skipped so the remaining networks are still checked
                }
            }
            AdLog.log("********************************** Network Integration Status *************************************");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测Meta Data 声明
     */
    public static boolean checkMetaData(Context context, List<String> metaDataStatus) {
        boolean declared = true;
        StringBuilder notDeclared = new StringBuilder();
        try {
            // A null or empty key list passes without any log line, because the return happens
            // before the logging below.
            if (metaDataStatus == null || metaDataStatus.size() == 0) {
                return declared;
            }

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            for (int i = 0, size = metaDataStatus.size(); i < size; i++) {
                String key = metaDataStatus.get(i);
                // getString yields null for a key whose value is not a string, so a numeric
                // meta-data value counts as missing; if the manifest has no meta-data at all,
                // metaData is null and the catch below fails the check.
                String value = appInfo.metaData.getString(key);
                if (TextUtils.isEmpty(value)) {
                    declared = false;
                    // Each missing key gets a leading separator that is trimmed below, so missing
                    // keys a and b end up as "a", "b" in quotes.
                    notDeclared.append(", \"").append(key).append("\"");
                }
            }

            if (notDeclared.length() > 2) {
                notDeclared.delete(0, 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            declared = false;
        }
        if (declared) {
            AdLog.log("meta-data: " + "VERIFIED");
        } else {
            AdLog.logWarning("meta-data: " + "Missing " + notDeclared.toString() + " declare in AndroidManifest");
        }

        return declared;
    }

    /**
     * 检测广告SDK所需权限
     */
    public static boolean checkPermissions(Context context, List<String> permissions) {
        // A null or empty list passes without any log line.
        if (permissions == null || permissions.size() == 0) {
            return true;
        }

        int permissionSize = permissions.size();
        // Starts false and becomes true only once requested permissions are found, so a failed
        // package lookup leaves it false and fails the check.
        boolean imported = false;
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = info.requestedPermissions;
            if (requestedPermissions != null) {
                imported = true;
                for (int i = 0; i < permissionSize; i++) {
                    String permission = permissions.get(i);
                    boolean find = false;
                    for (String perm : requestedPermissions) {
                        // Linear search of the requested permissions for each required one; names
                        // must match exactly.
                        if (TextUtils.equals(permission, perm)) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        if (sb.length() == 0) {
                            sb.append(permission);
                        } else {
                            sb.append(", ").append(permission);
                        }

                        imported = false;
                    }
                }
            } else {
                // With no requested permissions at all, every required permission is listed as
                // missing; the separator is chosen by index because nothing precedes the first
                // name.
                for (int i = 0; i < permissionSize; i++) {
                    String permission = permissions.get(i);
                    if (i == 0) {
                        sb.append(permission);
                    } else {
                        sb.append(", ").append(permission);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (imported) {
            AdLog.log("Permission: " + "VERIFIED");
        } else {
            AdLog.logWarning("Permission: " + "Missing " + sb.toString() + " declare in AndroidManifest");
        }
        return imported;
    }

    public static boolean checkProviders(Context context, List<String> providers) {
        // Only null passes without logging; an empty list continues and logs VERIFIED.
        if (providers == null) {
            return true;
        }
        boolean imported = true;
        StringBuilder sb = new StringBuilder();
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        } catch (Throwable e) {
            imported = false;
            sb.append(", error: ").append(e.getMessage());
        }

        // A failed lookup leaves info null, so the method returns false here without any log line.
        if (info == null) {
            return false;
        }

        // null when the manifest declares no providers.
        ProviderInfo[] providerInfos = info.providers != null ? info.providers : new ProviderInfo[0];
        for (String provider : providers) {
            boolean find = false;
            for (ProviderInfo providerInfo : providerInfos) {
                // Matches against the provider's class name, so each required entry must be a
                // fully qualified class name.
                if (TextUtils.equals(providerInfo.name, provider)) {
                    find = true;
                    break;
                }
            }

            if (!find) {
                sb.append(", ").append(provider);
                imported = false;
            }
        }

        // Trims the leading ", " added with the first entry, e.g. ", a, b" becomes "a, b".
        if (sb.length() > 2) {
            sb.delete(0, 2);
        }

        if (imported) {
            AdLog.log("Providers : " + "VERIFIED");
        } else {
            AdLog.logWarning("Providers : " + "Missing " + sb.toString() + " declare in AndroidManifest");
        }
        return imported;
    }

    public static boolean checkServices(Context context, List<String> services) {
        boolean imported = true;
        // Only null passes without logging; an empty list logs VERIFIED.
        if (services == null) {
            return imported;
        }
        StringBuilder sb = new StringBuilder();
        PackageManager manager = context.getPackageManager();
        for (int i = 0, size = services.size(); i < size; i++) {
            Class<?> cls;
            try {
                // The service class must be loadable in this process; if it is not, the catch adds
                // an "error: <message>" entry instead of the class name.
                cls = Class.forName(services.get(i));
                Intent intent = new Intent(context, cls);
                // An explicit intent for the class resolves only when the app's merged manifest
                // declares that service; MATCH_ALL turns off any result filtering the platform
                // would otherwise apply.
                List<ResolveInfo> resolveInfoList = manager.queryIntentServices(intent, PackageManager.MATCH_ALL);
                if (resolveInfoList.size() <= 0) {
                    sb.append(", ").append(services.get(i));
                    imported = false;
                }
            } catch (Throwable e) {
                imported = false;
                sb.append(", error: ").append(e.getMessage());
            }
        }

        if (sb.length() > 2) {
            sb.delete(0, 2);
        }

        if (imported) {
            AdLog.log("Services : " + "VERIFIED");
        } else {
            AdLog.logWarning("Services : " + "Missing " + sb.toString() + " declare in AndroidManifest");
        }
        return imported;
    }

    /**
     * 检测ADN SDK是否导入
     */
    public static boolean checkSdk(String sdkClassPath) {
        boolean imported = true;
        try {
            // Only whether the class loads counts; a null name also fails, since Class.forName
            // throws on null. The failure is logged at info level, not as a warning.
            Class.forName(sdkClassPath);
        } catch (Throwable e) {
            imported = false;
        }

        if (imported) {
            AdLog.log("SDK: " + "VERIFIED");
        } else {
            AdLog.log("SDK: " + "NOT VERIFIED");
        }

        return imported;
    }

    /**
     * 检测广告依赖插件是否集成
     */
    public static boolean checkPluginDependencies(Map<String, Boolean> dependencePlugins) {
        // Null passes without logging; an empty map logs VERIFIED.
        if (dependencePlugins == null) {
            return true;
        }

        boolean imported = true;
        StringBuilder sb = new StringBuilder();
        for (String plugin : dependencePlugins.keySet()) {
            // Each value must be non-null: unboxing a null throws NullPointerException, which
            // escapes this method and makes checkNetworkIntegrations skip the network.
            boolean found = dependencePlugins.get(plugin);

            if (!found) {
                sb.append(", ").append(plugin);
                imported = false;
            }
        }

        if (sb.length() > 2) {
            sb.delete(0, 2);
        }

        if (imported) {
            AdLog.log("Dependence Plugin: " + "VERIFIED");
        } else {
            AdLog.logWarning("Dependence Plugin: " + "Missing " + sb.toString());
        }
        return imported;
    }

    public static boolean checkActivities(Context context, List<String> activities) {
        boolean imported = true;
        if (activities == null) {
            return true;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = activities.size(); i < size; i++) {
            try {
                // As with services, an unloadable class is recorded as an "error: <message>"
                // entry, and the check fails.
                Class<?> cls = Class.forName(activities.get(i));
                Intent intent = new Intent(context, cls);
                // Resolves an explicit intent for the class, so an empty result means the activity
                // is not declared in the app's merged manifest.
                List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                if (resolveInfoList.size() <= 0) {
                    sb.append(", ").append(activities.get(i));
                    imported = false;
                }
            } catch (Throwable e) {
                sb.append(", error: ").append(e.getMessage());
                imported = false;
            }
        }
        if (sb.length() > 2) {
            sb.delete(0, 2);
        }

        if (imported) {
            AdLog.log("Activities : " + "VERIFIED");
        } else {
            AdLog.logWarning("Activities : " + "Missing " + sb.toString() + " declare in AndroidManifest");
        }
        return imported;
    }
}
