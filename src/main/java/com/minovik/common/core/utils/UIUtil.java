/*
 * Static helpers for Android UI work: measuring the screen, status bar, navigation bar and soft
 * keyboard, adjusting padding, margins, visibility and enabled state, building styled text,
 * running view animations, adding overlay views to an activity's window, and finding the top
 * resumed DialogFragment. Sizes come from the default Display, DisplayMetrics, system dimen
 * resources, or reflection where the platform hides the value. Higher-level helpers combine lower
 * ones: the fixed display sizes read the content view's size and fall back to metrics, and the
 * navigation bar helpers compare the usable size with the real size. Two values are shared static
 * state: the default animation duration, set once when the class loads, and a status bar height
 * cached on first lookup. Methods that read the content view must run on the main thread in debug
 * builds, where getContentView(Window) throws otherwise.
 */
package com.minovik.common.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.common.core.R;
import com.minovik.common.core.utils.activitycontext.ActivityContext;
import com.minovik.common.core.utils.widget.popup.TopFragmentExcludedListener;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds only static methods plus two static fields, so every caller shares the cached status bar
 * height and the default animation duration.
 */
public class UIUtil {
    /**
     * Fade duration in ms used by setViewVisibility(View, int, boolean) when animation is
     * requested; 400 stays in place if the static block below cannot read the platform value.
     */
    private static int defaultAnimDuration = 400;

    static {
        // Reads the platform's medium animation time once at class load; any Throwable is
        // swallowed so class loading never fails and the 400 ms default is kept.
        try {
            defaultAnimDuration = Utils.res().getInteger(android.R.integer.config_mediumAnimTime);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Convenience overload that adds the view with no WindowParamCallback, so the window params
     * are used exactly as built in the four-argument version.
     */
    public static boolean addViewInActivityTopWindow(Activity activity, View view, int flags) {
        return addViewInActivityTopWindow(activity, view, flags, null);
    }

    /**
     * Adds the status bar height to the existing top margin, so calling it twice adds the height
     * twice; setStatusBarHeight replaces the margin instead. Views whose layout params are not
     * MarginLayoutParams, and a null view, are left untouched.
     */
    public static void appendStatusBarHeight(View view) {
        if (view != null && view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin += getStatusBarHeight(view.getContext());
        }
    }

    /**
     * True when p1 is narrower than p2; used to detect a navigation bar on the right, which takes
     * width away from the usable area.
     */
    private static boolean isWidthSmaller(Point p1, Point p2) {
        return p1.x < p2.x;
    }

    /**
     * Two strategies by API level: before API 17 a device with neither a permanent menu key nor a
     * hardware back key is assumed to draw an on-screen bar; from API 17 the usable height is
     * compared with the real height.
     */
    public static boolean deviceHasNavigationBar(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        } else {
            // getSize reports the area available to the app, while getRealSize includes the system
            // decorations, so the two differ when a bar is drawn.
            Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            Point displaySize = new Point();
            Point realSize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realSize);

            // a navigation bar takes height away from the usable display
            return realSize.y != displaySize.y;
        }
    }

    /**
     * Walks the ContextWrapper chain from the view's context through getBaseContext until an
     * Activity is found; returns null when the chain ends first, e.g. for a view inflated with the
     * application context.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * Size of the area available to the app, without the system decorations; getRealScreenSize
     * gives the full size for comparison.
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Finds the android.R.id.content container through the window's decor view, subject to the
     * main-thread check in getContentView(Window).
     */
    public static View getContentView(Activity activity) {
        return getContentView(activity.getWindow());
    }

    /**
     * Prefers the activity that ActivityContext reports as current and falls back to
     * Utils.context() when none is current, so the result is not always an Activity.
     */
    public static Context getContext() {
        Activity activity = ActivityContext.getInstance().getCurrentActivity();
        if (activity != null) {
            return activity;
        }
        return Utils.context();
    }

    /**
     * Scale factor from dp to px, e.g. 2.0 where 1 dp is 2 px.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the parent of the fragment's root view as the container; null if the fragment has no
     * view yet or the view is not attached to a parent.
     */
    public static ViewGroup getDialogFragmentContentView(DialogFragment dialogFragment) {
        View view = dialogFragment.getView();
        if (view != null && view.getParent() != null) {
            return (ViewGroup) view.getParent();
        }
        return null;
    }

    /**
     * Height of the content view in px; it is 0 before the first layout pass, which the fixed-size
     * helpers below treat as missing and replace with metrics.
     */
    public static int getDisplayHeight(Activity activity) {
        View contentView = getContentView(activity);
        if (contentView == null) {
            return 0;
        }
        return contentView.getHeight();
    }

    /**
     * A null activity yields 0, the same value as Surface.ROTATION_0.
     */
    public static int getDisplayRotation(Activity activity) {
        if (activity != null) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            return display.getRotation();
        }
        return 0;
    }

    /**
     * Width of the content view in px, 0 before layout or when no content view is found.
     */
    public static int getDisplayWidth(Activity activity) {
        View contentView = getContentView(activity);
        if (contentView == null) {
            return 0;
        }
        return contentView.getWidth();
    }

    /**
     * 兼容华为等会出现横竖屏时获取到高宽颠倒的问题
     */
    public static int getFixedDisplayHeight(Activity activity) {
        // Orientation comes from the requested orientation, not from the measured sizes, so the
        // sizes can be checked against it.
        boolean isLandscape = UIUtil.isLandscape(activity);

        int width = UIUtil.getDisplayWidth(activity);
        int height ;
        // On EMUI the real height of the whole screen is used instead of the content view height.
        if (RomUtils.isEmui()) {
            height = UIUtil.getScreenRealHeight(activity);
        } else {
            height = UIUtil.getDisplayHeight(activity);
        }
        // Zero means the content view has not been laid out yet; metrics from the display are used
        // instead.
        if (width == 0) {
            width = UIUtil.getScreenWidthPx(activity);
        }
        if (height == 0) {
            height = UIUtil.getScreenHeightPx(activity);
        }

        // If the reported sizes contradict the orientation, the larger side is chosen in portrait
        // and the smaller side in landscape. Example: landscape with width 1080 and height 2340
        // gives height 1080; portrait with width 2340 and height 1080 gives height 2340. When the
        // sizes already agree with the orientation, height is kept.
        if (isLandscape) {
            if (width < height) {
                height = width;
            }
        } else {
            if (width > height) {
                height = width;
            }
        }
        return height;
    }

    /**
     * 兼容华为等会出现横竖屏时获取到高宽颠倒的问题
     */
    public static int getFixedDisplayWidth(Activity activity) {
        // Mirror of getFixedDisplayHeight, but the height always comes from the content view (or
        // metrics), with no EMUI branch.
        boolean isLandscape = UIUtil.isLandscape(activity);

        int width = UIUtil.getDisplayWidth(activity);
        int height = UIUtil.getDisplayHeight(activity);
        if (width == 0) {
            width = UIUtil.getScreenWidthPx(activity);
        }
        if (height == 0) {
            height = UIUtil.getScreenHeightPx(activity);
        }

        // Landscape forces the wider side, portrait the narrower one. Example: portrait with width
        // 2340 and height 1080 gives width 1080; landscape with width 1080 and height 2340 gives
        // width 2340.
        if (isLandscape) {
            if (width < height) {
                width = height;
            }
        } else {
            if (width > height) {
                width = height;
            }
        }
        return width;
    }

    @SuppressWarnings({"JavaReflectionMemberAccess", "BooleanMethodIsAlwaysInverted", "RedundantSuppression"})
    public static int getKeyboardHeight(Context context) {
        // Calls getInputMethodWindowVisibleHeight, which InputMethodManager does not expose
        // publicly, through reflection; -1 means the value could not be read, either because the
        // call returned null or because it threw.
        try {
            InputMethodManager softKeyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The result is cast to Integer, so a return value of another type lands in the catch
            // block and also yields -1.
            Integer result = (Integer) JavaCalls.callMethod(softKeyboard, "getInputMethodWindowVisibleHeight");
            return result != null ? result.intValue() : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 通过反射获取view获取其属性值
     *
     * @return mMaxWidth
     */
    public static int getMaxWidth(TextView view) {
        // Reads TextView's private mMaxWidth field by reflection; each failure is logged and the
        // method returns 0, so 0 cannot be told apart from a real value of 0.
        try {
            Field field = TextView.class.getDeclaredField("mMaxWidth");
            field.setAccessible(true);
            return field.getInt(view);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 获取底部navigation bar 高度
     */
    public static int getNavigationBarHeight(Context ctx) {
        // A null context, or a device judged to have no navigation bar, gives 0 without reading
        // any resource.
        if (ctx != null) {
            if (deviceHasNavigationBar(ctx)) {
                Resources resources = ctx.getResources();
                // Looks up the system dimen by name in the android package; the id is passed to
                // getDimensionPixelSize without a check.
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * Return the size of navigation bar.
     * <p>
     * The x represents width while y represents height
     *
     * @param context Application context
     */
    public static Point getNavigationBarSize(Context context) {
        // Compares the usable area with the real screen; the side that differs tells where the bar
        // is.
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        // navigation bar on the right
        if (isWidthSmaller(appUsableSize, realScreenSize)) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }

        // navigation bar at the bottom
        if (isHeightSmaller(appUsableSize, realScreenSize)) {
            // Example: usable 1080x2200 and real 1080x2340 give a bar of 1080x140.
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }

        // navigation bar is not present
        return new Point();
    }

    /**
     * 设置阅读进度的颜色
     */
    public static SpannableStringBuilder getProgressTextString(int pos, int total) {
        // Text is built as pos + "/" + total, e.g. 3 and 10 give "3/10".
        SpannableStringBuilder spannable = new SpannableStringBuilder(pos + "/" + total);
        if (pos == 0) {
            // 第0页时不着色
            return spannable;
        } else {
            // Colors only the part before the slash, from index 0 to the slash, so "12/40" colors
            // "12" with the color parsed from the hex string.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4545")), 0, spannable.toString().indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Return real screen size
     */
    @SuppressWarnings("deprecation")
    public static Point getRealScreenSize(Context context) {
        // The real size includes system decorations, unlike getAppUsableScreenSize.
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        // From API 17 getRealSize is used; on API 14 to 16 the raw width and height are fetched
        // reflectively; below API 14 the point stays at 0x0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            size.x = (Integer) JavaCalls.callMethod(display, "getRawWidth");
            size.y = (Integer) JavaCalls.callMethod(display, "getRawHeight");
        }

        return size;
    }

    /**
     * @return 返回页面高度
     */
    @Deprecated
    public static int getScreenHeight(Activity activity) {
        // getMetrics fills the metrics of the area available to the app, so the result can be
        // smaller than the physical screen.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels; // 屏幕高度（像素）
    }

    /**
     * @return 屏幕的实际像素高度
     */
    @Deprecated
    public static int getScreenHeightPx(Context context) {
        //  屏幕高度
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Same metrics source as getScreenHeight, taken through the context's WindowManager so any
        // Context works.
        Display display = manager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕的实际显示像素高度
     * @return 屏幕的实际显示像素高度
     */
    @Deprecated
    public static int getScreenRealHeight(Context context){
        // Unlike getScreenHeightPx, on API 17 and above getRealMetrics is used, which includes the
        // system bars; earlier versions fall back to getMetrics.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        }else{
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    /**
     * @return 返回页面宽度
     */
    @Deprecated
    public static int getScreenWidth(Activity activity) {
        // Width of the area available to the app, taken from the activity's own WindowManager.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels; // 屏幕宽度（像素）
    }

    /**
     * App-area width in px from getMetrics; used by the fixed-size helpers when the content view
     * still reports 0.
     */
    public static int getScreenWidthPx(Context context) {
        //  屏幕宽度
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * spanStart is the index where digest appears in the formatted text and must be given by the
     * caller; the method does not search for it. Example: format "Hello %s", digest "Bob",
     * spanStart 6 gives the text "Hello Bob" with spans over 6 to 9.
     */
    public static SpannableStringBuilder getSpannableString(int spanStart, //定义食文字要从那四开始设置
                                                            int spanSize, //定义设置文字的大小
                                                            String digest,
                                                            int colorHex,
                                                            boolean isBold,
                                                            boolean isItalic, String format) {

        // The span end is derived from the digest's length, so the format must put the digest at
        // spanStart unchanged.
        String text = String.format(format, digest);
        int spanEnd = spanStart + digest.length();

        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // A colorHex of 0 means no color span, so a fully transparent black color cannot be
        // applied through this method.
        if (colorHex != 0) {
            spannable.setSpan(new ForegroundColorSpan(colorHex), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isItalic) {
            // Italic alone; with isBold the two spans together give bold italic.
            spannable.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Applied as a second StyleSpan over the same range instead of a single BOLD_ITALIC style.
        if (isBold) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // spanSize is in sp and converted to px through Utils.sp2px; 0 means no size span.
        if (spanSize != 0) {
            spannable.setSpan(new AbsoluteSizeSpan(Utils.sp2px(spanSize)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Status bar height in px shared by all callers; 0 until the first successful lookup, then
     * reused, so only the first context passed to getStatusBarHeight is read.
     */
    private static int cachedStatusBarHeight;

    /**
     * get status bar height
     */
    public static int getStatusBarHeight(Context context) {
        // Any positive cached value is returned without reading resources again.
        if (cachedStatusBarHeight > 0) {
            return cachedStatusBarHeight;
        }
        // getIdentifier returns 0 when the dimen is not found, which sends control to the
        // reflection fallback.
        int statusBarHeightID = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightID > 0) {
            cachedStatusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightID);
        } else {
            // fall back to the internal resource class via reflection
            try {
                // Reads the status_bar_height id from the internal R.dimen class and resolves it
                // like a normal dimen; any Throwable leaves the cache at 0.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                field.setAccessible(true);
                int resourceId = Integer.parseInt(field.get(dimen).toString());
                cachedStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // When both lookups give nothing, 25 dp converted to px is cached, so later calls never
        // retry the resource lookup.
        if (cachedStatusBarHeight <= 0) {
            cachedStatusBarHeight = Utils.dip2px(25.0f);
        }
        return cachedStatusBarHeight;
    }

    /**
     * Only a FragmentActivity has a support fragment manager to search; the application context
     * fallback of getContext() or any other activity type yields null.
     */
    public static DialogFragment getTopDialogFragment(TopFragmentExcludedListener excludedListener) {
        Context context = getContext();
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
        DialogFragment dialog;
        // The thread is passed down because child fragment managers are searched only on the main
        // thread; elsewhere only the top-level fragments are scanned.
        if (Utils.isOnMainThread()) {
            dialog = findTopDialogFragment(fragments, excludedListener, true);
        } else {
            dialog = findTopDialogFragment(fragments, excludedListener, false);
        }
        return dialog;
    }

    /**
     * Hides the keyboard using the window token of the focused view; with no focused view nothing
     * is done. Exceptions are logged, not thrown.
     */
    public static void hideSoftInput(Activity activity) {
        try {
            View currentView = activity.getCurrentFocus();
            if (currentView != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings({"RedundantSuppression"})
    public static <T extends View>T inflate(ViewGroup parent, int resId) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return (T) layoutInflater.inflate(resId, parent, false);
    }

    /**
     * Delegates to the Window overload, which tests FLAG_FULLSCREEN on the activity window's
     * attributes.
     */
    public static boolean isFullScreen(Activity activity) {
        return isFullScreen(activity.getWindow());
    }

    /**
     * 判断页面是否为横屏
     */
    public static boolean isLandscape(Activity activity) {
        // Any orientation not listed below, such as sensor or user orientation, and a null
        // activity give false.
        boolean isLandscape = false;
        if (activity !=null) {
            // Uses the orientation the activity requested, not the one the device currently shows.
            int requestOrientation = activity.getRequestedOrientation();
            switch (requestOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    isLandscape = true;
                    break;
            }
        }
        return isLandscape;
    }

    /**
     * True when the last laid-out child is fully inside the padded viewport and is the adapter's
     * last item; an empty list counts as being at the end.
     */
    public static boolean isLastItemAtListEnd(RecyclerView recyclerView, boolean isVertical) {
        int childCount = recyclerView.getChildCount();
        if (childCount == 0) {
            return true;
        }
        // RecyclerView children are only the views laid out now, so the last child is the last
        // visible row, not necessarily the last adapter item.
        View lastView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        boolean isLastViewDisplayComplete;
        if (isVertical) {
            // Example: height 1000 and bottom padding 20 require the last child's bottom to be at
            // most 980.
            isLastViewDisplayComplete = lastView.getBottom() <= recyclerView.getHeight() - recyclerView.getPaddingBottom();
        } else {
            isLastViewDisplayComplete = lastView.getRight() <= recyclerView.getWidth() - recyclerView.getPaddingRight();
        }

        boolean isLastItem;
        // Both conditions are needed: the last item may be partly hidden, or a fully visible last
        // child may not be the adapter's last item yet.
        if (isLastViewDisplayComplete && recyclerView.getChildAdapterPosition(lastView) == recyclerView.getAdapter().getItemCount() - 1) {
            isLastItem = true;
        } else {
            isLastItem = false;
        }
        return isLastItem;
    }

    /**
     * Return whether if the navigation bar is on bottom
     *
     * @param context Application context
     */
    public static boolean isNavigationBarOnBottom(Context context) {
        // True when the usable height is below the real height; unlike getNavigationBarSize, it
        // does not check the right side first.
        return isHeightSmaller(getAppUsableScreenSize(context), getRealScreenSize(context));
    }

    /**
     * Return whether if the navigation bar is on right
     *
     * @param context Application context
     */
    public static boolean isNavigationBarOnRight(Context context) {
        // True when the usable width is below the real width.
        return isWidthSmaller(getAppUsableScreenSize(context), getRealScreenSize(context));
    }

    /**
     * 判断两个矩形是否存在交集
     */
    public static boolean isRectCross(Rect rect, Rect rect2) {
        // Tests whether any corner of either rectangle lies inside the other. Rect.contains treats
        // right and bottom as exclusive, so touching edges alone do not count.
        return (rect.contains(rect2.left, rect2.top)
                || rect.contains(rect2.right, rect2.top)
                || rect.contains(rect2.left, rect2.bottom)
                || rect.contains(rect2.right, rect2.bottom)
                || rect2.contains(rect.left, rect.top)
                || rect2.contains(rect.right, rect.top)
                || rect2.contains(rect.left, rect.bottom)
                || rect2.contains(rect.right, rect.bottom));
    }

    public static boolean isStatusBarTranslucent(Activity activity) {
        // getStatusBarColor exists from API 21; only a color exactly equal to Color.TRANSPARENT
        // counts, not a partly transparent one.
        return activity.getWindow().getStatusBarColor() == Color.TRANSPARENT;
    }

    /**
     * 判断点击了view的外部
     */
    public static boolean isTouchEventOutOfBounds(View view, MotionEvent event) {
        // The view's bounds are rebuilt in screen coordinates so they match the event's raw
        // coordinates, which do not depend on the view's own position.
        Rect rect = new Rect();
        int[] location = getLocationOnScreen(view);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return !rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * 竖屏设备是否翻转180度
     */
    public static boolean isVerticalFlipped(Activity activity)
    {
        // Only ROTATION_180 counts; 90 and 270 rotations give false.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        return (Surface.ROTATION_180 == rotation);
    }

    /**
     * 根据字符串和大小，计算出绘制的宽度
     */
    public static float measureTextWidth(String text, float textSize) {
        // A new Paint with only the text size set, so the width uses the default typeface and
        // ignores any view's styling.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /**
     * Append the status bar height to the view's top padding.
     *
     * @param view      The view to pad
     * @param isAppend  Whether if append the status bar height to padding top
     */
    public static void paddingTopStatusBarHeight(View view, boolean isAppend) {
        // With isAppend false the view is left untouched.
        if (!isAppend) {
            return;
        }

        // Added on top of the current top padding, so repeated calls keep increasing it.
        final int paddingTop = getStatusBarHeight(view.getContext());

        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + paddingTop, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Thin wrapper over ViewTreeObserver.removeOnGlobalLayoutListener for a listener added by the
     * caller.
     */
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * removeViewImmediate removes the view synchronously; it pairs with
     * addViewInActivityTopWindow. Any exception, e.g. a view not added to this window manager, is
     * logged and gives false.
     */
    public static boolean removeViewFromActivityTopWindow(Activity activity, View view) {
        try {
            activity.getWindowManager().removeViewImmediate(view);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * view layout完成后的回调
     */
    public static void runOnViewGlobalLayout(final View view, final Runnable runnable) {
        // A null view or runnable is ignored.
        if (view != null && runnable != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before running, so the runnable runs once, after
                    // the next layout pass, and not on every later layout.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    runnable.run();
                }
            });
        }
    }

    /**
     * Generic findViewById wrapper that lets the caller choose the result type; it returns null
     * when no view has the id.
     */
    public static <T extends View> T select(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Returns early when the view already has the requested state, so in that case its descendants
     * are not visited even if some of them differ.
     */
    public static void setEnabled(View view, boolean enabled) {
        if (view == null || view.isEnabled() == enabled) {
            return;
        }

        // Breadth-first walk: nested ViewGroups are queued and enabled when dequeued, while leaf
        // views are set right away, so every descendant ends up with the same state.
        if (view instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) view;
            LinkedList<ViewGroup> views = new LinkedList<>();
            views.add(parentView);
            ViewGroup group;
            while (!views.isEmpty()) {
                group = views.removeFirst();
                group.setEnabled(enabled);
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i) instanceof ViewGroup) {
                        views.addLast((ViewGroup) group.getChildAt(i));
                    } else {
                        group.getChildAt(i).setEnabled(enabled);
                    }
                }
            }
        } else {
            view.setEnabled(enabled);
        }
    }

    public static void setPaddingBottom(View view, int bottom) {
        // Replaces the bottom padding rather than adding to it; the value is in dp and converted
        // through Utils.dip2px, other sides kept.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), Utils.dip2px(bottom));
    }

    /**
     * Set the padding offset
     */
    public static void setPaddingLeft(View view, int left) {
        // Replaces the left padding with the dp value converted to px, keeping the other three
        // sides.
        view.setPadding(Utils.dip2px(left), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Set the padding offset
     */
    public static void setPaddingRight(View view, int right) {
        // Replaces the right padding with the dp value converted to px, keeping the other three
        // sides.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), Utils.dip2px(right), view.getPaddingBottom());
    }

    /**
     * Set the padding offset
     */
    public static void setPaddingTop(View view, int top) {
        // Replaces the top padding with the dp value converted to px; unlike
        // paddingTopStatusBarHeight it does not add to the current value.
        view.setPadding(view.getPaddingLeft(), Utils.dip2px(top), view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Set the view's top margin to the status bar height.
     */
    public static void setStatusBarHeight(View view) {
        // Replaces the top margin instead of adding to it, so repeated calls give the same result;
        // views without MarginLayoutParams are skipped.
        if (view != null && view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = getStatusBarHeight(view.getContext());
        }
    }

    public static void setTextViewIconSize(TextView view, int w, int h) {
        // getCompoundDrawables returns four entries in order start, top, end and bottom; missing
        // ones are null and are skipped.
        Drawable[] drawables = view.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setBounds(0, 0, w, h);
            }
        }
        // setCompoundDrawables keeps the bounds set above, so every drawable shown is drawn at w
        // by h px.
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Set view's visibility by animate and duration, null animationListener will be used
     *
     * @param isAnimate  need animate effect
     */
    public static void setViewVisibility(View view, int visibility, boolean isAnimate) {
        // A duration of 0 skips the fade, so the visibility changes at once.
        long duration = isAnimate ? UIUtil.defaultAnimDuration : 0;
        setViewVisibility(view, visibility, duration);
    }

    /**
     * Null or empty varargs and null entries are skipped; each remaining view gets the visibility
     * with no animation.
     */
    public static void setViewsVisibility(int visibility, View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void showKeyboard(final EditText editText) {
        // Delay 0: focus and the keyboard request are still posted to the UI thread through
        // Utils.runOnUiThreadDelay.
        UIUtil.showKeyboard(editText, 0);
    }

    /**
     * delay show keyboard, delay duration in ms
     */
    public static void showSoftInput(final Context context, final View view, int delay) {
        // A positive delay reposts the same call with delay 0 on the view's handler, so the
        // request is made on the UI thread once the delay has passed.
        if (delay > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(context, view, 0);
                }
            }, delay);
        } else {
            try {
                // SHOW_IMPLICIT is a soft request, and the view normally needs focus for the
                // keyboard to appear; failures are logged.
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startAlphaAnim(View view, float from, float to, long duration) {
        // The view is made visible first, otherwise a fade-in on a hidden view would not be seen.
        view.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(from, to);
        // fillAfter keeps the final alpha after the animation ends, while the view's own alpha
        // property is left unchanged.
        animation.setFillAfter(true);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * 旋转动画
     */
    public static void startRotateAnim(View view) {
        // A full turn around the view's center every 5000 ms at constant speed, repeated until the
        // animation is cleared.
        Animation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(5000);
        rotateAnim.setFillAfter(true);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        // The animation is built even when the view is null, but only started for a non-null view.
        if (view != null) {
            view.startAnimation(rotateAnim);
        }
    }

    /**
     * Start shake a view
     *
     * @param view          The shake view
     * @param cycleTimes    The cycleTimes to shake
     */
    public static void startShakeAnimation(View view, int cycleTimes) {
        // An infinite repeat count, so this shake repeats until it is cleared, with 3000 ms per run.
        startShakeAnimation(view, cycleTimes, Animation.INFINITE, 3000);
    }

    /**
     * Hook for changing the overlay window's LayoutParams after the defaults are set and before
     * the view is added.
     */
    public interface WindowParamCallback {
        void onNewWindowParam(LayoutParams param);
    }

    /**
     * Adds the view as an overlay window that covers the activity window; returns false if
     * WindowManager rejects it, for example when the activity's window token is no longer valid.
     */
    public static boolean addViewInActivityTopWindow(Activity activity, View view, int flags, WindowParamCallback callback) {
        LayoutParams windowParams = new LayoutParams();
        // Copying the activity window's attributes carries over its settings, including the token;
        // the lines below then force a full-size, translucent, centered application window.
        windowParams.copyFrom(activity.getWindow().getAttributes());
        windowParams.width = LayoutParams.MATCH_PARENT;
        windowParams.height = LayoutParams.MATCH_PARENT;
        windowParams.type = LayoutParams.TYPE_APPLICATION;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.gravity = Gravity.CENTER;
        // Extra flags are ORed into those copied from the activity, never replacing them; 0 adds
        // none.
        if (flags != 0) {
            windowParams.flags |= flags;
        }
        if (callback != null) {
            // Runs last, so the caller's changes override every default above.
            callback.onNewWindowParam(windowParams);
        }
        try {
            activity.getWindowManager().addView(view, windowParams);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static View getContentView(Window window) {
        // In debug builds a call off the main thread throws at once; release builds skip the
        // check.
        if (ApkUtils.isDebug() && !Utils.isOnMainThread()) {
            throw new UnsupportedOperationException("getContentView on non-ui thread is not supported.");
        }
        return window.getDecorView().findViewById(android.R.id.content);
    }

    /*! 获得更新之前的在window位置 */
    public static int[] getLocationInWindow(View view) {
        // Coordinates relative to the view's window, as an x, y array.
        int[] locations = new int[2];
        view.getLocationInWindow(locations);
        return locations;
    }

    /*! 获得更新之前在整个屏幕中的位置 */
    public static int[] getLocationOnScreen(View view) {
        // Coordinates relative to the whole screen, including any offset of the window itself.
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        return locations;
    }

    /*! 获得更新之前,view在整个屏幕中的矩形 */
    public static Rect getViewRectOnScreen(View view) {
        // The rectangle is the view's screen position plus its current width and height, ignoring
        // any transforms or clipping.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];
        int right = location[0] + view.getWidth();
        int bottom = location[1] + view.getHeight();

        return new Rect(left, top, right, bottom);
    }

    @SuppressWarnings({"RedundantSuppression"})
    public static <T extends View>T inflate(Context context, int layoutId) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return (T) layoutInflater.inflate(layoutId, null);
    }

    public static boolean isFullScreen(Window window) {
        // Only the FLAG_FULLSCREEN bit of the window flags is tested; other ways of hiding the
        // status bar are not detected.
        final int flagFullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        LayoutParams attrs = window.getAttributes();
        int layoutFlags = attrs.flags;
        return ((layoutFlags & flagFullScreen) == flagFullScreen);
    }

    public static void setViewVisibility(View view, int visibility, long duration) {
        // No listener, so the visibility is set right away while any fade plays.
        setViewVisibility(view, visibility, duration, null);
    }

    public static void showKeyboard(final EditText editText, long delay) {
        // Focus is requested before showing the keyboard, and the input service comes from the
        // application context through Utils.context().
        Utils.runOnUiThreadDelay(() -> {
            editText.requestFocus();
            Context context = Utils.context();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delay);
    }

    /**
     * Start shake a view
     *
     * @param view            The shake view
     * @param cycleTimes      The cycleTimes to shake
     * @param repeatCount     repeat count
     * @param durationInMills duration in mills
     */
    public static void startShakeAnimation(View view, int cycleTimes, int repeatCount, long durationInMills) {
        Animation shakeAnim;
        // CycleInterpolator maps progress to a sine wave from -1 to 1, so the rotation swings
        // between -10 and +10 degrees around the center, cycleTimes times per duration.
        shakeAnim = new RotateAnimation(0, 10,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        shakeAnim.setInterpolator(new CycleInterpolator(cycleTimes));
        // Animation.INFINITE repeats until the animation is cleared; a value of 0 plays one run.
        shakeAnim.setRepeatCount(repeatCount);
        shakeAnim.setDuration(durationInMills);
        view.startAnimation(shakeAnim);
    }

    public static Rect getViewRawRect(View view, boolean checkOnScreen) {
        int[] location = new int[2];
        // checkOnScreen picks screen coordinates; otherwise the rectangle is relative to the
        // view's window.
        if (checkOnScreen) {
            view.getLocationOnScreen(location);
        } else {
            view.getLocationInWindow(location);
        }

        int left = location[0];
        int top = location[1];
        int right = location[0] + view.getWidth();
        int bottom = location[1] + view.getHeight();

        return new Rect(left, top, right, bottom);
    }

    /**
     * 设置view的显示和隐藏，如果有动画，请提供 listener, 或使用 setViewVisibility(View view, int visibility, long duration) 的方法
     */
    public static void setViewVisibility(View view, int visibility, long duration,
                                         Animation.AnimationListener listener) {
        // Nothing happens for a null view or when the visibility already matches, so repeated
        // calls do not restart the fade.
        if (view != null && view.getVisibility() != visibility) {
            // Any running animation, such as an earlier fade, is cleared first so the new state
            // starts cleanly.
            view.clearAnimation();
            if (duration > 0) {
                try {
                    // fade_in is used for VISIBLE and fade_out for any other value; the duration
                    // overrides the one set in the XML. A failure to load or start is logged and
                    // only the visibility change remains.
                    Animation animation = AnimationUtils.loadAnimation(view.getContext().getApplicationContext(),
                            visibility == View.VISIBLE ? R.anim.fade_in : R.anim.fade_out);
                    animation.setAnimationListener(listener);
                    animation.setDuration(duration);
                    view.startAnimation(animation);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // With a listener the method does not change the visibility; the caller has to set it,
            // typically when the listener reports the end of the animation. Without one the
            // visibility is set right away.
            if (listener == null) {
                try {
                    view.setVisibility(visibility);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @return 返回页面高度
     */
    @Deprecated
    public static int getScreenHeight(Context context) {
        // Same source as getScreenHeight(Activity), but through any Context's WindowManager: the
        // app-area height from getMetrics.
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * @return 返回页面宽度
     */
    @Deprecated
    public static int getScreenWidth(Context context) {
        // App-area width from getMetrics, through any Context's WindowManager.
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * True when p1 is shorter than p2; used to detect a navigation bar at the bottom.
     */
    private static boolean isHeightSmaller(Point p1, Point p2) {
        return p1.y < p2.y;
    }

    /**
     * Scans from the end of the list, so fragments added later are checked first; only RESUMED
     * fragments that the listener does not exclude are considered, and the first DialogFragment
     * found wins.
     */
    private static DialogFragment findTopDialogFragment(List<Fragment> fragments, TopFragmentExcludedListener excludedListener, boolean onMainThread) {
        if (fragments == null) {
            return null;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Fragments that are not resumed, and excluded ones, are skipped together with their
            // children.
            if (fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED &&
                    (excludedListener == null || !excludedListener.isExcluded(fragment))) {
                // Fragment 可能嵌套，先在子 Fragment 中查找
                if (onMainThread && fragment.getHost() != null) {
                    List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
                    DialogFragment dialogFragment = findTopDialogFragment(childFragments, excludedListener, true);
                    if (dialogFragment != null) {
                        return dialogFragment;
                    }
                }
                if (fragment instanceof DialogFragment) {
                    return (DialogFragment) fragment;
                }
            }
        }
        return null;
    }

    public static void hideSoftInput(Window window) {
        try {
            // Same as the Activity overload, using the window's focused view and the window's
            // context.
            View currentView = window.getCurrentFocus();
            if (currentView != null) {
                InputMethodManager manager = (InputMethodManager) window.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSoftInput(final Context context, final View view, boolean delay) {
        // true means a 500 ms delay before the request, false means an immediate request.
        showSoftInput(context, view, delay ? 500 : 0);
    }

    /**
     * Close the system soft keyboard in the activity
     */
    public static void hideSoftInput(Context context, IBinder token) {
        try {
            // A null token means there is no window to hide the keyboard for, so nothing is done;
            // exceptions are logged.
            if (token != null) {
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(token, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
