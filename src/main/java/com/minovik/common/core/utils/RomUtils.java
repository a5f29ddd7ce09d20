/*
 * Works out name and version together once, under the class lock in check, and caches both for the
 * process. Each ROMS property is read by calling the hidden SystemProperties class through
 * JavaCalls reflection, and the first non-empty value wins.
 */
package com.minovik.common.core.utils;

import android.os.Build;

/**
 * The vendor ROM, found by the system property each vendor sets for its version; otherwise the
 * manufacturer and the build's display id.
 */
public class RomUtils {
    /**
     * Each row is {name, property}; the row order decides the result when several properties are
     * set.
     */
    private static final String[][] ROMS = {
            {"EMUI", "ro.build.version.emui"},
            {"MIUI", "ro.miui.ui.version.name"},
            {"COLOROS", "ro.build.version.opporom"},
            {"FUNTOUCH", "ro.vivo.os.version"},
    };
    /**
     * null until check has run, so it also serves as the done flag.
     */
    private static String name;
    private static String version;

    private RomUtils() {
    }

    public static String getName() {
        check();
        return name;
    }

    public static String getVersion() {
        check();
        return version;
    }

    public static boolean isEmui() {
        return "EMUI".equals(getName());
    }

    private static synchronized void check() {
        // Once set, later calls return at once without reading any property again.
        if (name != null) return;
        for (String[] rom : ROMS) {
            String value = (String) JavaCalls.callStaticMethod("android.os.SystemProperties", "get", rom[1]);
            if (!TextUtils.isEmpty(value)) {
                version = value;
                name = rom[0];
                return;
            }
        }
        // Example: a manufacturer "acme" with none of the listed properties gives name "ACME" and
        // version Build.DISPLAY.
        version = Build.DISPLAY;
        name = Build.MANUFACTURER.toUpperCase();
    }
}
