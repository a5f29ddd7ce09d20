/*
 * Show and cancel go to the wrapped platform toast. Other Toast methods called on this object act
 * on the superclass instance, which is never shown.
 */
package com.minovik.common.core.utils.widget.popup.toast.safe;

import android.content.Context;
import android.widget.Toast;

/**
 * A Toast around a platform text toast (Toast.makeText); show() drops a RuntimeException that the
 * system throws instead of crashing the caller.
 */
public class ToastCompat extends Toast {
    private final Toast base;

    private ToastCompat(Context context, Toast base) {
        super(context);
        this.base = base;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(context, Toast.makeText(context, text, duration));
    }

    public static ToastCompat makeText(Context context, int resId, int duration) {
        // Resolves the resource text first, so an unknown id throws here rather than in show.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    @Override
    public void show() {
        try {
            base.show();
        } catch (RuntimeException e) {
            // The exception is only printed, and the toast then does not appear.
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        base.cancel();
    }
}
