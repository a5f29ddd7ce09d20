/*
 * Static helpers that show toasts with a fixed look per kind: the alert variants attach the error
 * drawable, the notify variants attach the success drawable, and the info and showOfficial
 * variants show no icon. Each of these ends in showToast, which fills a KSToast builder and shows
 * it, copying the optional KSToastParams over the builder's settings. The debug and
 * showOfficialInQueue helpers bypass KSToast and queue a ToastCompat instead. The two animator
 * factories supply matching enter and exit animations as PopupInterface callbacks.
 */
package com.minovik.common.core.utils.widget.popup.toast;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.minovik.common.core.R;
import com.minovik.common.core.utils.ApkUtils;
import com.minovik.common.core.utils.Utils;
import com.minovik.common.core.utils.widget.popup.PopupInterface;
import com.minovik.common.core.utils.widget.popup.toast.safe.ToastCompat;

public class ToastUtil {

    private ToastUtil() {
    }

    private static KSToast showWithDuration(CharSequence text, int duration) {
        KSToastParams params = new KSToastParams();
        params.setDuration(duration);
        return showWithParams(text, null, params);
    }

    public static KSToast alert(CharSequence text) {
        // The null literal cannot bind to int, so this resolves to the KSToastParams overload, and
        // null params leave every builder default untouched.
        return alert(text, null);
    }

    public static KSToast alert(CharSequence text, int duration) {
        KSToastParams params = new KSToastParams();
        params.setDuration(duration);
        return alert(text, params);
    }

    public static KSToast alert(CharSequence text, KSToastParams params) {
        // Every alert overload reaches this line, so the error drawable is the one thing all
        // alerts share.
        return showWithParams(text, Utils.drawable(R.drawable.toast_error), params);
    }

    public static KSToast alert(int res) {
        return alert(Utils.text(res));
    }

    public static KSToast alertInActivity(CharSequence text) {
        // Residual is false and the duration is LENGTH_SHORT; addToWindow and officialToast keep
        // their false defaults, and because params are non-null all four overwrite the builder.
        return alert(text, new KSToastParams(false));
    }

    public static KSToast alertInActivity(int res) {
        return alertInActivity(Utils.text(res));
    }

    public static void debug(CharSequence text) {
        if (ApkUtils.isDebug()) {
            // Runs only when ApkUtils.isDebug() is true, using the application context from
            // Utils.context() and a short duration.
            ToastUtil.showOfficialInQueue(Utils.context(), text, Toast.LENGTH_SHORT);
        }
    }

    public static PopupInterface.OnAnimatorCallback getDefaultInAnimator() {
        // Each call returns a new callback, and each run of it builds a fresh AnimatorSet on the
        // given view: alpha 0 to 1 and scale 0.8 to 1 together over 300 ms. The listener is
        // attached before start() so it receives the start and end events.
        return (view, listener) -> {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.8f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.8f, 1.0f);
            AnimatorSet animator = new AnimatorSet();
            animator.playTogether(alpha, scaleX, scaleY);
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator(1.5f));
            animator.addListener(listener);
            animator.start();
        };
    }

    public static PopupInterface.OnAnimatorCallback getDefaultOutAnimator() {
        // Mirrors the enter animation in reverse, shrinking to 0.8 while fading to 0, and takes
        // 240 ms instead of 300 ms.
        return (view, listener) -> {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 0.8f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 0.8f);
            AnimatorSet animator = new AnimatorSet();
            animator.playTogether(alpha, scaleX, scaleY);
            animator.setDuration(240);
            animator.setInterpolator(new DecelerateInterpolator(1.5f));
            animator.addListener(listener);
            animator.start();
        };
    }

    public static KSToast info(CharSequence text) {
        // No icon and null params, so duration, residual, addToWindow and officialToast all keep
        // the builder's defaults.
        return showWithIcon(text, null);
    }

    public static KSToast info(int res) {
        return info(Utils.text(res));
    }

    public static KSToast info(CharSequence text, int duration) {
        KSToastParams params = new KSToastParams();
        params.setDuration(duration);
        // Unlike info(text), this passes non-null params, so the param defaults (residual true,
        // addToWindow false, officialToast false) replace the builder's values as well.
        return showWithParams(text, null, params);
    }

    public static KSToast notify(CharSequence text) {
        return notify(text, null);
    }

    public static KSToast notify(CharSequence text, int duration) {
        KSToastParams params = new KSToastParams();
        params.setDuration(duration);
        return notify(text, params);
    }

    public static KSToast notify(CharSequence text, KSToastParams params) {
        // Success drawable for every notify overload; null params behave as in the alert
        // overloads.
        return showWithParams(text, Utils.drawable(R.drawable.toast_success), params);
    }

    public static KSToast notify(int res) {
        return notify(Utils.text(res));
    }

    private static KSToast showToast(CharSequence text, Drawable drawable, KSToastParams params, Activity activity) {
        // The callers in this class always pass a null activity.
        KSToast.Builder builder = KSToast.getDefaultBuilder()
                .setText(text)
                .setActivity(activity)
                .setIcon(drawable);
        // Non-null params overwrite all four settings at once. For example, a params object with
        // only a duration set still forces residual true and official false.
        if (params != null) {
            builder.setDuration(params.getDuration());
            builder.setResidual(params.isResidual());
            builder.setAddToWindow(params.isAddToWindow());
            builder.setOfficialToast(params.isOfficialToast());
        }
        return KSToast.show(builder);
    }


    public static ToastCompat showOfficialInQueue(Context context, CharSequence text, int duration) {
        // The toast is returned so the caller keeps a handle to it after it is queued.
        ToastCompat toast = ToastCompat.makeText(context, text, duration);
        toast.show();
        return toast;
    }

    public static ToastCompat showOfficialInQueue(Context context, int res, int duration) {
        ToastCompat toast = ToastCompat.makeText(context, res, duration);
        toast.show();
        return toast;
    }

    public static KSToast showOfficial(CharSequence text) {
        KSToastParams params = new KSToastParams();
        // Only officialToast changes; the default LENGTH_SHORT and residual true are copied along
        // with it.
        params.setOfficialToast(true);
        return showWithParams(text, null, params);
    }

    private static KSToast showWithIcon(CharSequence text, Drawable drawable) {
        return showWithParams(text, drawable, null);
    }

    private static KSToast showWithParams(CharSequence text, Drawable drawable, KSToastParams params) {
        return showToast(text, drawable, params, null);
    }

    /**
     * Defaults are residual true, addToWindow false, officialToast false and LENGTH_SHORT.
     * showToast copies all of them whenever an instance is passed.
     */
    public static class KSToastParams {
        private boolean residual = true;
        private boolean addToWindow = false;
        private boolean officialToast = false;
        private int duration = Toast.LENGTH_SHORT;

        /**
         * Differs from the no-arg constructor only in residual.
         */
        public KSToastParams(boolean residual) {
            this.residual = residual;
            this.duration = Toast.LENGTH_SHORT;
        }

        /**
         * The duration is stored as given with no range check and reaches the builder unchanged.
         */
        public KSToastParams(boolean residual, int duration) {
            this.residual = residual;
            this.duration = duration;
        }

        public KSToastParams() {
        }

        public int getDuration() {
            return duration;
        }

        public boolean isAddToWindow() {
            return addToWindow;
        }

        public boolean isOfficialToast() {
            return officialToast;
        }

        public boolean isResidual() {
            return residual;
        }

        public void setAddToWindow(boolean addToWindow) {
            this.addToWindow = addToWindow;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setOfficialToast(boolean officialToast) {
            this.officialToast = officialToast;
        }

        public void setResidual(boolean residual) {
            this.residual = residual;
        }
    }
}
