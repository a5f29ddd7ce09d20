/*
 * Provides one lazily started background-priority HandlerThread named admore-report-thread, with a
 * Handler on its Looper, separate from the loader thread so report tasks do not wait behind loader
 * tasks. The first access creates the thread and handler together under the class lock. Runnables
 * run one at a time in posting order, and quit and quitSafely throw, so the thread cannot be
 * stopped through them.
 */
package com.minovik.common.admore;

import android.os.Handler;
import android.os.HandlerThread;

public class AdmoreReportThread extends HandlerThread {

    private AdmoreReportThread() {
        super("admore-report-thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    private static AdmoreReportThread instance;
    private static Handler handler;

    /**
     * Callers must hold the class lock; both public accessors do, so only one thread and one
     * handler are ever created.
     */
    private static void ensureStarted() {
        if (instance == null) {
            instance = new AdmoreReportThread();
            instance.start();
            // getLooper blocks until the started thread has made its Looper, so the handler is
            // valid on return.
            handler = new Handler(instance.getLooper());
        }
    }

    public static AdmoreReportThread getInstance() {
        synchronized (AdmoreReportThread.class) {
            ensureStarted();
            return instance;
        }
    }

    public static Handler getHandler() {
        synchronized (AdmoreReportThread.class) {
            ensureStarted();
            return handler;
        }
    }

    @Override
    public boolean quit() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean quitSafely() {
        throw new UnsupportedOperationException();
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMills) {
        getHandler().postDelayed(runnable, delayMills);
    }
}
