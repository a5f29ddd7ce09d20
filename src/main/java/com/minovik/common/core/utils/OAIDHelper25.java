/*
 * Fetches an OAID string asynchronously through MdidSdkHelper.InitSdk and keeps the result and
 * request progress in static fields. getOAID(Context, callback) answers at once on a null context,
 * an earlier failure, a missing SDK or a cached value. Otherwise it starts one request whose
 * shared IIdentifierListener25 collects every callback that arrives while the request is pending.
 * A UI-thread timeout task and OnSupport race to end the request, and the timedOut and
 * initializing flags keep the loser from acting. A failure is never cleared in the shown code, so
 * after one failure every later call fails immediately.
 */
package com.minovik.common.core.utils;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class OAIDHelper25 {

    /**
     * Milliseconds the timeout task waits on the UI thread before failing all waiting callbacks.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * Listener of the current or last request; callers arriving while initializing is true
     * register on it instead of starting a second request.
     */
    private static IIdentifierListener25 listener;
    /**
     * True from the start of a request until OnSupport finishes dispatching; the timeout task acts
     * only while it is true.
     */
    private static boolean initializing;
    /**
     * Once set, it is not reset anywhere here, so every later getOAID(Context, ...) goes straight
     * to onFailed.
     */
    private static boolean failed;
    private static String oaid;
    /**
     * Set by the timeout task so that a late OnSupport is ignored after callbacks were already
     * failed.
     */
    private static boolean timedOut;

    private static final String TAG = OAIDHelper25.class.getSimpleName();

    /**
     * Returns false below API 21; otherwise it loads the IIdentifierListener interface by
     * instantiating it, and probes MdidSdkHelper with initialize=false so that no static
     * initializer runs. Any Throwable, such as NoClassDefFoundError when the SDK is absent, counts
     * as unavailable.
     */
    private static boolean isSdkAvailable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        try {
            new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                }
            }.OnSupport(true, null);
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper",
                    false, OAIDHelper25.class.getClassLoader());
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    private static final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // A result that came inside InitSdk, before this was scheduled, already ended the
            // request.
            if (!initializing) {
                return;
            }
            timedOut = true;
            if (listener != null) {
                listener.failed();
            }
        }
    };

    public static String getOAID() {
        return oaid;
    }

    /**
     * Checks run in a fixed order: context and sticky failure, SDK presence, cached value, pending
     * request, then a new request, so a cached value is only served while no failure has been
     * recorded.
     */
    public static void getOAID(final Context context, OAIDGetCallback callback) {
        if (context == null || failed) {
            callback.onFailed();
            return;
        }

        if (!isSdkAvailable()) {
            failed = true;
            callback.onFailed();
            return;
        }

        if (!android.text.TextUtils.isEmpty(oaid)) {
            callback.oaidGet(oaid);
            return;
        }

        // Joins the pending request; the set ignores a second registration of the same callback
        // object.
        if (initializing) {
            if (listener != null) {
                listener.registerListener(callback);
            }
            return;
        }

        initializing = true;

        try {
            long requestStartTime = System.currentTimeMillis();
            listener = new IIdentifierListener25(requestStartTime);
            listener.registerListener(callback);
            MdidSdkHelper.InitSdk(context.getApplicationContext(), true, listener);
            // The timeout is scheduled only after InitSdk returns, so a result delivered inside
            // InitSdk has already cleared initializing and the task returns without effect.
            Utils.runOnUiThreadDelay(timeoutTask, TIMEOUT_MS);
            timedOut = false;
        } catch (Throwable th) {
            initializing = false;
            failed = true;
            callback.onFailed();
        }
    }

    public interface OAIDGetCallback {

        void oaidGet(String oaid);

        void onFailed();
    }

    public static class IIdentifierListener25 implements IIdentifierListener {

        /**
         * CopyOnWriteArraySet lets callers register while OnSupport iterates, without
         * concurrent-modification errors.
         */
        private final CopyOnWriteArraySet<OAIDGetCallback> callbacks = new CopyOnWriteArraySet<>();
        private final long startTime;

        public IIdentifierListener25(long requestStartTime) {
            this.startTime = requestStartTime;
        }

        @Override
        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
            //线程超时了，已经调用了callback.onFailed()
            if (timedOut) {
                return;
            }

            // A result arrived in time, so the pending timeout is cancelled before callbacks run.
            Utils.removeUiThreadCallbacks(timeoutTask);

            final long endTime = System.currentTimeMillis();
            String oaid = null;
            if (idSupplier != null) {
                oaid = idSupplier.getOAID();
                if (!android.text.TextUtils.isEmpty(oaid)) {
                    if (!callbacks.isEmpty()) {
                        for (Iterator<OAIDGetCallback> iter = callbacks.iterator();
                             iter.hasNext(); ) {
                            OAIDGetCallback callback = iter.next();
                            callback.oaidGet(oaid);
                        }
                    }
                    // Callbacks are notified before the value is cached, so callers arriving
                    // meanwhile still register and may miss the result.
                    OAIDHelper25.oaid = oaid;
                } else {
                    // An empty OAID is treated the same as a missing supplier.
                    failed();
                }
            } else {
                failed();
            }
            initializing = false;
        }

        /**
         * Marks the helper as failed and calls onFailed on each registered callback; it is used by
         * both the timeout task and OnSupport.
         */
        public void failed() {
            failed = true;
            if (!callbacks.isEmpty()) {
                for (Iterator<OAIDGetCallback> iter = callbacks.iterator(); iter.hasNext(); ) {
                    OAIDGetCallback callback = iter.next();
                    callback.onFailed();
                }
            }
        }

        public void registerListener(OAIDGetCallback callback) {
            callbacks.add(callback);
        }

    }
}
