/*
 * Static store of process-wide values. The setters write them and other code reads them straight
 * from the public fields. Each stays null, false or 0 until its setter runs, and nothing here
 * synchronises the reads or writes.
 */
package com.minovik.common.core.utils;

import android.app.Application;
import android.content.Context;

import java.io.File;

public class GlobalConfig {
    private static final String TAG = "GlobalConfig";
    public static String BUILD_TYPE;
    public static String FLAVOR;
    public static boolean DEBUG = false;
    public static Application APP;
    /**
     * GravitySDK sets this twice, first to the base context and then to the application context in
     * onCreate.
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

    public static void setApplicationVersion(String appVersion, int appVersionCode) {
        VERSION = appVersion;
        VERSION_CODE = appVersionCode;
    }

    public static void setBuildType(String buildType) {
        BUILD_TYPE = buildType;
    }

    public static void setDebug(boolean debug) {
        GlobalConfig.DEBUG = debug;
    }

    public static void setFlavor(String flavor) {
        FLAVOR = flavor;
    }

    public static void setRootDir(File rootDir) {
        sRoot = rootDir;
    }

}
