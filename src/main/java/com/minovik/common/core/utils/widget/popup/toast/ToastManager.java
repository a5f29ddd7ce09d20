/*
 * Lets only one toast be visible at a time. Callers pass a Callback to show and dismiss, and the
 * manager decides when to call that Callback's own show and dismiss. The Callback reports back
 * through onShown and onDismissed. All state is guarded by lock. Timeouts are posted to a
 * main-looper Handler with the Record as their token, so they can be cancelled per toast.
 */
package com.minovik.common.core.utils.widget.popup.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * One current toast and at most one next. A new toast replaces the next one and asks the current
 * one to dismiss; when the current one reports itself dismissed, the next is shown. A shown toast
 * is dismissed when its duration ends (LENGTH_SHORT 1500 ms, LENGTH_LONG 2000 ms, otherwise the
 * value in ms), counted from onShown.
 */
public class ToastManager {
    private static final int MSG_TIMEOUT = 0;
    private static final ToastManager INSTANCE = new ToastManager();

    private final Object lock = new Object();
    /**
     * Runs on the main thread; a timeout message carries its Record as obj, and handleTimeout acts
     * only if that Record is still current.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what != MSG_TIMEOUT) return false;
        handleTimeout((Record) msg.obj);
        return true;
    });
    private Record current;
    private Record next;

    public interface Callback {
        void show();

        void dismiss();
    }

    private static class Record {
        final Callback callback;
        int duration;
        /**
         * Set once dismissal has been requested, so a repeated cancel neither calls dismiss again
         * nor touches the timer.
         */
        boolean dismissing;

        Record(int duration, Callback callback) {
            this.duration = duration;
            this.callback = callback;
        }
    }

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    /**
     * Callbacks are matched by identity (==). A callback that is neither current nor next replaces
     * any waiting next toast, which is then never shown.
     */
    public void show(int duration, Callback callback) {
        synchronized (lock) {
            if (isCurrentLocked(callback)) {
                // Already showing: restart its timeout with the new duration.
                current.duration = duration;
                scheduleTimeoutLocked(current);
                return;
            }
            if (isNextLocked(callback)) {
                next.duration = duration;
            } else {
                next = new Record(duration, callback);
            }
            if (current != null) {
                // The next one is shown once the current one reports onDismissed.
                cancelLocked(current);
                return;
            }
            showNextLocked();
        }
    }

    public void dismiss(Callback callback) {
        synchronized (lock) {
            if (isCurrentLocked(callback)) {
                cancelLocked(current);
            } else if (isNextLocked(callback)) {
                next = null;
            }
        }
    }

    /**
     * The timeout starts only here, so a Callback that never reports onShown stays current until
     * it is dismissed explicitly.
     */
    public void onShown(Callback callback) {
        synchronized (lock) {
            if (isCurrentLocked(callback)) {
                scheduleTimeoutLocked(current);
            }
        }
    }

    /**
     * Must be called once the toast is gone; until then current stays set, and every later toast
     * waits as next.
     */
    public void onDismissed(Callback callback) {
        synchronized (lock) {
            if (isCurrentLocked(callback)) {
                current = null;
                showNextLocked();
            }
        }
    }

    public boolean isCurrent(Callback callback) {
        synchronized (lock) {
            return isCurrentLocked(callback);
        }
    }

    public boolean isCurrentOrNext(Callback callback) {
        synchronized (lock) {
            return isCurrentLocked(callback) || isNextLocked(callback);
        }
    }

    private void showNextLocked() {
        if (next != null) {
            current = next;
            next = null;
            current.callback.show();
        }
    }

    private void cancelLocked(Record record) {
        // Asked once: a dismissing toast is only waited for.
        if (record.dismissing) return;
        record.dismissing = true;
        // Drops this record's pending timeout, which is matched by the Record token the message
        // was sent with.
        handler.removeCallbacksAndMessages(record);
        record.callback.dismiss();
    }

    private void scheduleTimeoutLocked(Record record) {
        handler.removeCallbacksAndMessages(record);
        // For example, LENGTH_SHORT (0) waits 1500 ms, while a custom 3000 waits 3000 ms; custom
        // values of 0 or 1 are read as the two constants.
        long millis = record.duration == Toast.LENGTH_SHORT ? 1500
                : record.duration == Toast.LENGTH_LONG ? 2000 : record.duration;
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, record), millis);
    }

    private void handleTimeout(Record record) {
        synchronized (lock) {
            // A timeout that fires after its Record has been replaced does nothing.
            if (current == record) {
                cancelLocked(record);
            }
        }
    }

    private boolean isCurrentLocked(Callback callback) {
        return current != null && current.callback == callback;
    }

    private boolean isNextLocked(Callback callback) {
        return next != null && next.callback == callback;
    }
}
