/*
 * Sets up shared process state in two steps that follow the Application callbacks.
 * onAttachBaseContext stores the base context, the debug flag, the build type and the flavor in
 * GlobalConfig, and starts NTP setup through TrueTimeHelper. onCreate then replaces the context
 * with the application context and stores the Application. It also configures XLog, hooks
 * ActivityContext to both process and activity lifecycles, and starts a public IP lookup.
 * onAttachBaseContext must run first, because initXLog reads GlobalConfig.DEBUG and the ApkUtils
 * build-type checks dereference GlobalConfig.BUILD_TYPE.
 */
package com.minovik.common.core;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.minovik.common.core.utils.GlobalConfig;
import com.minovik.common.core.utils.IPHelper;
import com.minovik.common.core.utils.TrueTimeHelper;
import com.minovik.common.core.utils.activitycontext.ActivityContext;
import com.minovik.common.core.utils.async.MinovikSchedulers;

import java.io.File;

public class GravitySDK {
    private static final String TAG = "GravitySDK";
    /**
     * 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which is two days; the factors up to 172,800 fit
     * in an int before the long multiply.
     */
    private static final long maxLogAgeMillis = 2 * 24 * 60 * 60 * 1000L;

    public static void onAttachBaseContext(Context base, boolean debug, String buildType, String flavor) {
        GlobalConfig.setApplicationContext(base);
        GlobalConfig.setDebug(debug);
        GlobalConfig.setBuildType(buildType);
        GlobalConfig.setFlavor(flavor);
        TrueTimeHelper.startNtpServerInit();
    }

    public static void onCreate(Application application) {
        GlobalConfig.setApplicationContext(application.getApplicationContext());
        GlobalConfig.setApplication(application);
        initXLog(application);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ActivityContext.getInstance());
        application.registerActivityLifecycleCallbacks(ActivityContext.getInstance());
        // force is true, so each start makes a fresh request. The emitted value is dropped here
        // because IPHelper keeps it in its static field, and errors are only printed.
        IPHelper
                .getPublicIpObservable(true)
                .subscribeOn(MinovikSchedulers.NETWORKING)
                .observeOn(MinovikSchedulers.MAIN).subscribe(r -> {
                }, Throwable::printStackTrace);
    }

    private static void initXLog(Application application) {
        File appDataDir = application.getApplicationContext().getExternalFilesDir("xlog");
        // With no external files directory, the log files go to the app's own files directory.
        if (appDataDir == null) appDataDir = new File(application.getFilesDir(), "xlog");
        if (!appDataDir.exists()) {
            appDataDir.mkdirs();
        }
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(LogLevel.ALL)
                .tag("Minovik")
                .disableThreadInfo()
                .build();
        Printer androidPrinter = new AndroidPrinter();
        FilePrinter filePrinter = new FilePrinter
                .Builder(appDataDir.getAbsolutePath())
                .fileNameGenerator(new SongDateFileNameGenerator())
                .backupStrategy(new NeverBackupStrategy())
                .cleanStrategy(new FileSizeAndModifiedCleanStrategy(maxLogAgeMillis))
                .build();
        // Debug builds log only to logcat, and other builds only to files, so there is never a
        // build with both.
        XLog.init(config, GlobalConfig.DEBUG ? androidPrinter : filePrinter);
        XLog.i("==============================新的一次启动================================");
    }
}
