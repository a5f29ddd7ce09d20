package com.minovik.common.core.utils;

import android.app.Application;
import android.content.Context;

import java.io.File;

/**
 * Process-wide static settings filled by GravitySDK. Every field is null, false or 0 until its
 * setter runs.
 */
public class GlobalConfig {
    private static final String TAG = "GlobalConfig";
    public static String BUILD_TYPE;
    public static String FLAVOR;
    public static boolean DEBUG = false;
    public static Application APP;
    /**
     * Holds the attach-time base context first, then the application context once onCreate has
     * run.
     */
    public static Context CONTEXT;
    public static String VERSION;
    public static int VERSION_CODE;
    public static File sRoot;

    public static void setApplication(Application app){
        APP = app;
    }

    public static void setApplicationContext(Context context) {
        CONTEXT = context;
    }

    public static void setApplicationVersion(String sAppVersion, int sAppVersionCode) {
        VERSION = sAppVersion;
        VERSION_CODE = sAppVersionCode;
    }

    public static void setBuildType(String sBuildType) {
        BUILD_TYPE = sBuildType;
    }

    public static void setDebug(boolean DEBUG) {
        GlobalConfig.DEBUG = DEBUG;
    }

    public static void setFlavor(String sFlavor) {
        FLAVOR = sFlavor;
    }

    public static void setRootDir(File rootDir) {
        sRoot = rootDir;
    }

}
