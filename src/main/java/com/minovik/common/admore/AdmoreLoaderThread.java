/*
 * Provides one lazily started background-priority HandlerThread named admore-loader-thread, with a
 * Handler on its Looper, so posted Runnables run one at a time in posting order. The first call to
 * getInstance, getHandler, post or postDelayed creates the thread and handler together under the
 * class lock. quit and quitSafely throw, so the thread cannot be stopped through them.
 */
package com.minovik.common.admore;

import android.os.Handler;
import android.os.HandlerThread;

public class AdmoreLoaderThread extends HandlerThread {

    private AdmoreLoaderThread() {
        super("admore-loader-thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    private static AdmoreLoaderThread instance;
    private static Handler handler;

    /**
     * Callers must hold the class lock; both public accessors do, so only one thread and one
     * handler are ever created.
     */
    private static void ensureStarted() {
        if (instance == null) {
            instance = new AdmoreLoaderThread();
            instance.start();
            // HandlerThread.getLooper blocks until the started thread has made its Looper, so the
            // handler is usable once this returns.
            handler = new Handler(instance.getLooper());
        }
    }

    public static AdmoreLoaderThread getInstance() {
        synchronized (AdmoreLoaderThread.class) {
            ensureStarted();
            return instance;
        }
    }

    public static Handler getHandler() {
        synchronized (AdmoreLoaderThread.class) {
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
