/*
 * Shows short messages either as a view placed inside the current activity or, as a fallback, as a
 * platform Toast. A Builder collects text, icon, background, layout, animators and listeners, and
 * build creates a KSToast that inflates its view at once. Showing hands the toast's callback to
 * ToastManager, and each show or dismiss on that callback is posted to a main-thread handler that
 * runs performShow or performDismiss. performShow attaches the view, fills it in, runs the
 * in-animation and only then reports onShown; performDismiss runs the out-animation, then
 * finishDismiss reports onDismissed and removes the view. Static fields hold the current toast,
 * the single platform toast, the default builder, the residue threshold and a hook that
 * unregisters the dialog-fragment callback, all shared by every instance.
 */
package com.minovik.common.core.utils.widget.popup.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.minovik.common.core.R;
import com.minovik.common.core.utils.UIUtil;
import com.minovik.common.core.utils.Utils;
import com.minovik.common.core.utils.widget.popup.PopupInterface;
import com.minovik.common.core.utils.widget.popup.TopFragmentExcludedListener;
import com.minovik.common.core.utils.widget.popup.toast.safe.ToastCompat;

import java.lang.ref.WeakReference;

public class KSToast {
    public static final int MSG_DISMISS = 1;
    public static final int MSG_SHOW = 0;
    /**
     * The one platform toast kept across calls, so a new one cancels the previous before it shows.
     */
    private static Toast sSystemToast;
    /**
     * Template set by init or created on first use; callers only ever receive clones of it.
     */
    private static Builder sDefaultBuilder;
    private static boolean sInitialized;

    /**
     * Remaining time in milliseconds that a residual toast must exceed, strictly, for
     * showPendingToast to show it again.
     */
    private static long sResidueDuration = 1000 ;
    /**
     * Set only on the in-activity path of performShow and cleared by performDismiss, so a platform
     * toast never becomes the current toast.
     */
    public static WeakReference<KSToast> sCurrentToast;
    private static TopFragmentExcludedListener sTopFragmentExcludedListener ;

    /**
     * Bound to the main looper so view work in performShow and performDismiss runs on the UI
     * thread whatever thread the manager calls from; msg.obj carries the KSToast and unknown codes
     * return false.
     */
    public static final Handler sHandler = new Handler(Looper.getMainLooper(), msg -> {
        switch (msg.what) {
            case MSG_SHOW: {
                final KSToast toast = (KSToast) msg.obj;
                toast.performShow();
                return true;
            }
            case MSG_DISMISS: {
                final KSToast toast = (KSToast) msg.obj;
                toast.performDismiss();
                return true;
            }
            default:
                return false;
        }
    });

    public View mToastView;
    /**
     * FrameLayout wrapper around mToastView; this wrapper, not the inflated view, is what gets
     * attached to and removed from a parent.
     */
    public ViewGroup mRootView;

    /**
     * Counts delayed retries in performShow: values 0, 1 and 2 pass the check, so three retries
     * 200 ms apart run before the fallback.
     */
    private int mRetryCount = 0;
    /**
     * elapsedRealtime when the view was attached; stays 0 until then, so getShownDuration is only
     * meaningful after a show.
     */
    public long mStartShowTime;
    /**
     * Holds a runnable that unregisters the fragment lifecycle callback registered in
     * attachToActivity; it is run once and cleared on dismiss.
     */
    public static WeakReference<Runnable> sTopFragmentUnregisterRef;
    public final Builder mBuilder;
    /**
     * Identity by which ToastManager tracks this toast; its methods post messages instead of
     * acting directly, so the work always happens on the main thread.
     */
    public final ToastManager.Callback mManagerCallback;


    public KSToast(Builder builder) {
        mBuilder = builder;
        mManagerCallback = new ToastManager.Callback() {
            @Override
            public void show() {
                sHandler.sendMessage(sHandler.obtainMessage(MSG_SHOW, KSToast.this));
            }

            @Override
            public void dismiss() {
                sHandler.sendMessage(sHandler.obtainMessage(MSG_DISMISS, KSToast.this));
            }
        };
        // Inflating in the constructor means getView and getContext work before the toast is ever
        // shown.
        initViews();
    }

    private void performShow() {
        Context context ;
        // An explicit activity from the builder wins; otherwise the context comes from UIUtil and
        // may not be an Activity.
        if (mBuilder.getActivity() != null) {
            context = mBuilder.getActivity();
        } else {
            context = UIUtil.getContext();
        }
        if (context == null) {
            return;
        }
        boolean notActivity = !(context instanceof Activity);
        // Retry a few times while no Activity is available
        if (notActivity && mRetryCount <= 2) {
            mRetryCount++;
            sHandler.sendMessageDelayed(sHandler.obtainMessage(MSG_SHOW, this), 200);
            return;
        }
        // The in-activity path needs an Activity and no request for a platform toast; a
        // platform-toast request with a non-Activity context still goes through the retries first.
        if (!notActivity && !mBuilder.mIsOfficialToast) {
            mStartShowTime = SystemClock.elapsedRealtime();
            sCurrentToast = new WeakReference<>(this);
            Activity activity = (Activity) context;
            // Remembered so removeFromWindow can take the view off the top window, and so
            // showPendingToast can tell which activity shows it.
            mBuilder.mWindowActivity = activity;
            if (mBuilder.mIsAddToWindow) {
                UIUtil.addViewInActivityTopWindow(activity, mRootView, Gravity.CENTER_VERTICAL);
            } else {
                attachToActivity(activity, mRootView);
            }
            // Listeners go on before the content is filled in, so the global-layout callback sees
            // the view once it is laid out with its text.
            registerLayoutListeners();
            applyContent(context);
            if (mBuilder.mViewAddListener != null) {
                mBuilder.mViewAddListener.onViewAdded(mToastView, mBuilder);
            }
            return;
        }
        // Fall back to the system toast
        showSystemToast(context.getApplicationContext());
        // A platform toast has no view or animation, so the manager is told it is shown at once,
        // even when empty text made showSystemToast return early.
        notifyShown();

    }

    /**
     * Shows text as a short platform toast whatever mDuration holds; empty or null text shows
     * nothing, and any exception is printed and swallowed.
     */
    private void showSystemToast(Context context) {
        CharSequence text = mBuilder.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            if (sSystemToast != null) {
                sSystemToast.cancel();
            }
            sSystemToast = ToastCompat.makeText(context, text, Toast.LENGTH_SHORT);
            sSystemToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterTopFragmentCallback() {
        if (null == sTopFragmentUnregisterRef) {
            return;
        }
        // The runnable may already be gone; the static reference is cleared either way so the
        // unregister runs at most once.
        Runnable unregister = sTopFragmentUnregisterRef.get();
        if (unregister != null) {
            unregister.run();
        }
        sTopFragmentUnregisterRef.clear();
        sTopFragmentUnregisterRef = null;
    }

    private void performDismiss() {
        // Cleared unconditionally before the out-animation, so showPendingToast will not re-show a
        // toast that is already leaving.
        sCurrentToast = null;
        unregisterTopFragmentCallback();
        if (mBuilder.mOutAnimatorCallback != null) {
            animateOut();
        } else {
            finishDismiss();
        }
    }

    private void initViews() {
        Context context = Utils.context();
        mRootView = new FrameLayout(context);
        // Inflated against mRootView with attachToRoot false, so layout params come from the
        // FrameLayout, while applyContent adds the view later.
        mToastView = LayoutInflater.from(context).inflate(mBuilder.mLayoutRes, mRootView, false);
    }


    public static KSToast getCurrentToast() {
        return sCurrentToast != null ? sCurrentToast.get() : null;
    }

    public static Builder getDefaultBuilder() {
        if (sDefaultBuilder == null) {
            sDefaultBuilder = new Builder();
        }
        // Object.clone is shallow, so drawables, listeners and views are shared with the template,
        // but changing a field on the copy leaves the template as it was.
        return sDefaultBuilder.clone();
    }

    private void registerLayoutListeners() {
        // The manager learns that the toast is shown only after the first layout and, when an
        // in-animator is set, only after that animation ends.
        UIUtil.runOnViewGlobalLayout(mToastView, () -> {
            if (mBuilder.mInAnimatorCallback != null) {
                animateIn();
            } else {
                notifyShown();
            }
        });
        mToastView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A toast detached while the manager still counts it as current or queued must
                // release its slot. The call is posted so it runs after the detach dispatch has
                // finished, and skipped if the toast was attached again meanwhile (moved to the
                // decor view when its dialog fragment went away).
                if (isShownOrQueued()) {
                    sHandler.post(() -> {
                        if (!mToastView.isAttachedToWindow()) {
                            finishDismiss();
                        }
                    });
                }
            }
        });
    }
    /**
     * The manager is told first so it can move on to the next toast, then the wrapper is removed,
     * and only then does the listener see the view.
     */
    private void finishDismiss() {
        ToastManager.getInstance().onDismissed(mManagerCallback);
        removeFromWindow();
        if (mBuilder.mViewRemoveListener != null) {
            mBuilder.mViewRemoveListener.onViewRemoved(mToastView);
        }
    }

    public static void init(Builder builder) {
        // Once init has stored a builder, later calls are ignored; a builder created earlier by
        // getDefaultBuilder does not block the first init, because sInitialized is still false
        // then.
        if (sInitialized && sDefaultBuilder != null) {
            return;
        }
        sInitialized = true;
        sDefaultBuilder = builder;
    }


    private void notifyShown() {
        ToastManager.getInstance().onShown(mManagerCallback);
    }

    private void removeFromWindow() {
        // The top-window path is tried first; if it was not used or the removal failed, the
        // wrapper is taken off whatever parent it has, and mWindowActivity is cleared in both
        // branches.
        if (mBuilder.mIsAddToWindow
                && mBuilder.mWindowActivity != null
                && UIUtil.removeViewFromActivityTopWindow(mBuilder.mWindowActivity, mRootView)) {
            mBuilder.mWindowActivity = null;
            return;
        }
        mBuilder.mWindowActivity = null;
        ViewParent parent = mRootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mRootView);
        }
    }
    private <T extends KSToast> T showInternal() {
        // Empty or null text queues nothing, yet the toast is still returned; the unchecked cast
        // lets callers receive a subclass type.
        if (!TextUtils.isEmpty(mBuilder.mText)) {
            Utils.runOnUiThread(() -> ToastManager.getInstance().show(mBuilder.mDuration, mManagerCallback));
        }
        return (T) this;
    }
    public static void setResidueDuration(long residueDuration) {
        sResidueDuration = residueDuration;
    }

    public static void setTopFragmentExcludedListener(TopFragmentExcludedListener topFragmentExcludedListener) {
        sTopFragmentExcludedListener = topFragmentExcludedListener;
    }

    public static <T extends KSToast> T show(Builder builder) {
        return builder.build().showInternal() ;
    }

    public static void showPendingToast(Activity from) {
        KSToast currentToast = getCurrentToast();
        if (currentToast != null) {
            // Only the current toast with mResidual set is considered, and the running toast is
            // left as it is; a copy is shown for the remaining time, cast to int.
            if (currentToast.mBuilder.mResidual) {
                long needShowDuration = currentToast.getNeedShowDuration() - currentToast.getShownDuration();
                // Re-shown only on a different activity than the one it shows in and only if enough
                // time is left. For example, a 3000 ms toast shown for 1200 ms has 1800 ms left,
                // which is more than the default 1000 ms residue, so it is shown again for 1800 ms.
                if (currentToast.mBuilder.mWindowActivity != from&&needShowDuration>sResidueDuration) {
                    Builder builder = currentToast.getBuilder();
                    // The container and activity belong to the previous screen, so the new one is
                    // shown on from. getBuilder returns a clone, so the running toast's builder is
                    // not changed.
                    show(builder.setContainerView(null).setActivity(from).setDuration((int) needShowDuration));
                }
            }
        }
    }

    public void dismiss() {
        // Goes through the manager, which then triggers MSG_DISMISS and so performDismiss on the
        // main thread.
        ToastManager.getInstance().dismiss(mManagerCallback);
    }

    public Builder getBuilder() {
        return mBuilder.clone();
    }

    public Context getContext() {
        return mToastView.getContext();
    }

    public CharSequence getMessage() {
        return mBuilder.mText;
    }

    public long getNeedShowDuration() {
        // Toast.LENGTH_SHORT (0) maps to 1500 ms and LENGTH_LONG (1) to 2000 ms; any other value
        // counts as milliseconds, so setDuration(1) means the long duration, not 1 ms.
        if (mBuilder.mDuration == Toast.LENGTH_SHORT) {
            return 1500;
        }

        if (mBuilder.mDuration == Toast.LENGTH_LONG) {
            return 2000;
        }
        return mBuilder.mDuration;
    }

    public long getShownDuration() {
        return SystemClock.elapsedRealtime() - mStartShowTime;
    }

    public View getView() {
        return mToastView;
    }

    public boolean isShown() {
        return ToastManager.getInstance().isCurrent(mManagerCallback);
    }

    public boolean isShownOrQueued() {
        return ToastManager.getInstance().isCurrentOrNext(mManagerCallback);
    }

    /**
     * The builder background wins over the layout's own background; the icon appears only when
     * both the icon view and a drawable exist, and the text view is made visible even when the
     * text is empty.
     */
    private void applyContent(Context context) {
        mRootView.addView(mToastView);
        Drawable background = mBuilder.mToastBackground;
        if (background == null) {
            background = mToastView.getBackground();
        }
        if (!applyRoundedBackground(context, background, mToastView)) {
            // When the drawable is not a GradientDrawable it is applied unchanged, which re-sets
            // the layout's own background when no builder background was given.
            if (background != null) {
                mToastView.setBackground(background);
            }
        }

        ImageView iconImageView = mToastView.findViewById(R.id.toast_icon);
        if (iconImageView != null && mBuilder.mIcon != null) {
            iconImageView.setImageDrawable(mBuilder.mIcon);
            iconImageView.setVisibility(View.VISIBLE);
        }
        TextView textView = mToastView.findViewById(R.id.toast_text);
        if (textView != null) {
            textView.setText(mBuilder.mText);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void animateIn() {
        mBuilder.mInAnimatorCallback.onStartAnimator(mToastView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyShown();
            }
        });
    }

    private void animateOut() {
        mBuilder.mOutAnimatorCallback.onStartAnimator(mToastView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishDismiss();
            }
        });
    }

    private boolean applyRoundedBackground(Context context, Drawable background, View contentView) {
        if (contentView == null || background == null) {
            return false;
        }
        // newDrawable().mutate() gives a private copy, so changing the corner radius does not
        // change other drawables that share the same constant state.
        Drawable drawable = background.getConstantState().newDrawable().mutate();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradient = (GradientDrawable) drawable;
            gradient.setCornerRadius(context.getResources().getDimension(R.dimen.toast_corner_radius));
            contentView.setBackground(gradient);
            return true;
        }
        return false;
    }

    private void attachToActivity(Activity activity, View view) {
        if (mBuilder.mContainerView != null) {
            // An explicit container takes precedence over the dialog and decor views.
            mBuilder.mContainerView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return;
        }
        // The builder's exclusion listener is used when set, otherwise the static one given to
        // setTopFragmentExcludedListener.
        DialogFragment topFragment = UIUtil.getTopDialogFragment(mBuilder.mTopFragmentExcludedListener == null ? sTopFragmentExcludedListener : mBuilder.mTopFragmentExcludedListener);
        ViewGroup dialogFragmentContentView = topFragment != null ? UIUtil.getDialogFragmentContentView(topFragment) : null;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        if (dialogFragmentContentView == null) {
            decorView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Move the toast back to the decor view if the dialog fragment goes away first
            if (topFragment != null) {
                FragmentManager manager = topFragment.getFragmentManager();
                if (manager != null) {
                    TopDialogFragmentLifecycleCallback lifecycleCallback = new TopDialogFragmentLifecycleCallback(decorView, view);
                    manager.registerFragmentLifecycleCallbacks(lifecycleCallback, false);
                    // Kept so performDismiss can unregister the callback when the toast ends
                    // before the fragment is detached.
                    sTopFragmentUnregisterRef =new WeakReference<>(()->  manager.unregisterFragmentLifecycleCallbacks(lifecycleCallback));
                }
            }
            // Without a dialog fragment content view the toast goes on the decor view, where a
            // dialog window could cover it.
            dialogFragmentContentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Holds the decor view and the toast wrapper only weakly, so a pending callback does not keep
     * either alive.
     */
    public static class TopDialogFragmentLifecycleCallback extends FragmentManager.FragmentLifecycleCallbacks {
        private final WeakReference<View> viewRef;
        private final  WeakReference<ViewGroup> groupRef;

        public TopDialogFragmentLifecycleCallback(ViewGroup parent, View toast) {
            viewRef =new WeakReference<>(toast);
            groupRef =new WeakReference<>(parent);
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            // Registered with recursive false, so this fires for the first fragment of that
            // manager to detach, which is not checked to be the dialog, and it unregisters itself
            // then.
            fm.unregisterFragmentLifecycleCallbacks(this);
            // Toast在1/3的时间以内，在DialogFragment移除时
            KSToast toast = KSToast.getCurrentToast();
            // 切换到非弹框界面
            if (toast != null && toast.isShown() && toast.getShownDuration() < (toast.getNeedShowDuration() / 3)) {
                View toastView = viewRef.get();
                ViewGroup parent = groupRef.get();
                // Moves the view only when the current toast is the one this callback was created
                // for; the removal fires the detach listener, whose posted check then finds the
                // view attached again.
                if (parent != null && toastView != null && toast.mRootView == toastView) {
                    ViewParent rootParent = toastView.getParent();
                    if (rootParent instanceof ViewGroup) {
                        ((ViewGroup) rootParent).removeView(toastView);
                    }
                    parent.addView(toastView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }
    }


    public interface ViewAddListener {
        void onViewAdded(View view, Builder builder);
    }

    public interface ViewRemoveListener {
        void onViewRemoved(View view);
    }

    /**
     * Fields are public and every setter returns a generic T, so a subclass builder can chain its
     * calls without casts.
     */
    public static class Builder implements Cloneable {
        public int mLayoutRes = R.layout.toast_layout;

        public ViewGroup mContainerView;
        public Object mTag;
        public Activity mActivity;
        public CharSequence mText;
        public int mDuration = Toast.LENGTH_SHORT;
        public Drawable mIcon;
        public Drawable mToastBackground;
        /**
         * Default animators make every toast animate unless a caller sets these to null, which
         * makes show and dismiss report at once.
         */
        public PopupInterface.OnAnimatorCallback mInAnimatorCallback = ToastUtil.getDefaultInAnimator();
        public PopupInterface.OnAnimatorCallback mOutAnimatorCallback = ToastUtil.getDefaultOutAnimator();
        public TopFragmentExcludedListener mTopFragmentExcludedListener;
        public ViewAddListener mViewAddListener;
        public ViewRemoveListener mViewRemoveListener;
        /**
         * Runtime state, not a setting: written by performShow and cleared by removeFromWindow,
         * though clone copies it along with the rest.
         */
        public Activity mWindowActivity;
        public boolean mIsOfficialToast;
        public boolean mIsAddToWindow;
        /**
         * On by default, so a current toast can be carried over to another activity by
         * showPendingToast.
         */
        public boolean mResidual = true;

        public <T extends Builder> T setAddToWindow(boolean isAddToWindow) {
            mIsAddToWindow = isAddToWindow;
            return (T) this;
        }

        /**
         * 是否使用系统原生Toast
         */
        public <T extends Builder> T setOfficialToast(boolean officialToast) {
            mIsOfficialToast = officialToast;
            return (T) this;
        }

        public <T extends Builder> T setTag(Object tag) {
            mTag = tag;
            return (T) this;
        }

        public <T extends Builder> T setLayoutRes(int layoutRes) {
            mLayoutRes = layoutRes;
            return (T) this;
        }

        public <T extends Builder> T setActivity(Activity activity) {
            mActivity = activity;
            return (T) this;
        }

        public <T extends Builder> T setText(int resId) {
            return setText(Utils.string(resId));
        }

        public <T extends Builder> T setText(CharSequence text) {
            mText = text;
            return (T) this;
        }

        public <T extends Builder> T setContainerView(ViewGroup containerView) {
            mContainerView = containerView;
            return (T) this;
        }

        public <T extends Builder> T setDuration(int duration) {
            mDuration = duration;
            return (T) this;
        }

        public <T extends Builder> T setIcon(int iconId) {
            return setIcon(Utils.drawable(iconId));
        }

        public <T extends Builder> T setIcon(Drawable icon) {
            mIcon = icon;
            return (T) this;
        }

        public <T extends Builder> T setToastBackground(Drawable toastBackground) {
            mToastBackground = toastBackground;
            return (T) this;
        }

        public <T extends Builder> T setToastBackground(int resId) {
            return setToastBackground(Utils.drawable(resId));
        }

        public <T extends Builder> T setTopFragmentExcludedListener(TopFragmentExcludedListener topFragmentExcludedListener) {
            mTopFragmentExcludedListener = topFragmentExcludedListener;
            return (T) this;
        }

        public <T extends Builder> T setViewAddListener(ViewAddListener viewAddListener) {
            mViewAddListener = viewAddListener;
            return (T) this;
        }

        public <T extends Builder> T setViewRemoveListener(ViewRemoveListener viewRemoveListener) {
            mViewRemoveListener = viewRemoveListener;
            return (T) this;
        }

        public <T extends Builder> T setResidual(boolean residual) {
            this.mResidual = residual;
            return (T) this;
        }

        public Object getTag() {
            return mTag;
        }

        public Activity getActivity() {
            return mActivity;
        }

        public int getLayoutRes() {
            return mLayoutRes;
        }

        public ViewGroup getContainerView() {
            return mContainerView;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public Drawable getToastBackground() {
            return mToastBackground;
        }

        public CharSequence getText() {
            return mText;
        }

        public int getDuration() {
            return mDuration;
        }

        public TopFragmentExcludedListener getTopFragmentExcludedListener() {
            return mTopFragmentExcludedListener;
        }

        public ViewAddListener getViewAddListener() {
            return mViewAddListener;
        }

        public ViewRemoveListener getViewRemoveListener() {
            return mViewRemoveListener;
        }

        /**
         * Each build inflates a new view through the KSToast constructor, so a builder can produce
         * several independent toasts.
         */
        public KSToast build() {
            return new KSToast(this);
        }

        @Override
        public Builder clone() {
            try {
                return (Builder) super.clone();
            } catch (Exception ignore) {
            }
            return new Builder();
        }
    }

}
