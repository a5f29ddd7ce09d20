/*
 * Static helpers shared across the app: posting work to the main thread through one main-looper
 * Handler, reading resources through the context held in GlobalConfig, random values, conversion
 * between dp, sp and pixels, null checks, and small text and activity checks. The main-thread
 * helpers either run a task inline when already on the main thread or queue it on the shared
 * handler. Token-tagged messages let a caller later cancel a whole group with
 * removeUiThreadCallbacksWithToken. The resource helpers need GlobalConfig.CONTEXT to be set
 * before they are called.
 */
package com.minovik.common.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.AnyRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unused")
public class Utils {
    /**
     * Seeded from the wall clock once at class load and shared by random() and
     * randomSelectByRatio().
     */
    public static final Random RANDOM = new Random(System.currentTimeMillis());

    private Utils() {
    }

    /**
     * Bound to the main looper at class load, so a task posted from any thread runs on the UI
     * thread, and the removal methods only affect work queued on this handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * On the main thread the task runs synchronously and finishes before this method returns;
     * otherwise it is queued behind any pending messages.
     */
    public static void runOnUiThread(Runnable task) {
        if (isOnMainThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void runOnUiThreadDelay(Runnable task, long delayInMillis) {
        mainHandler.postDelayed(task, delayInMillis);
    }

    /**
     * The runnable becomes the message callback, and the token is stored as the message's obj, so
     * removeUiThreadCallbacksWithToken(token) can cancel the task before it is delivered.
     */
    public static void runOnUiThreadDelay(Runnable task, Object token, long delayInMillis) {
        Message msg = Message.obtain(mainHandler, task);
        msg.obj = token;
        mainHandler.sendMessageDelayed(msg, delayInMillis);
    }

    /**
     * Off the main thread the task is placed ahead of everything already queued instead of waiting
     * its turn.
     */
    public static void runOnUiThreadAtFront(Runnable task) {
        if (isOnMainThread()) {
            task.run();
        } else {
            mainHandler.postAtFrontOfQueue(task);
        }
    }

    /**
     * Unlike runOnUiThread(Runnable), this always posts, even on the main thread, so the task runs
     * later and can still be cancelled by its token.
     */
    public static void runOnUiThread(Runnable task, Object token) {
        runOnUiThreadDelay(task, token, 0L);
    }

    /**
     * A null token would make the handler drop every pending callback and message, so debug builds
     * reject it while release builds pass it through.
     */
    public static void removeUiThreadCallbacksWithToken(Object token) {
        if (GlobalConfig.DEBUG) {
            Utils.checkNotNull(token);
        }
        mainHandler.removeCallbacksAndMessages(token);
    }

    public static void removeUiThreadCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Starts at 1 and is atomic, so concurrent callers each get a distinct value; after
     * Integer.MAX_VALUE it wraps to negative numbers.
     */
    public static int getAutoIncInteger() {
        return autoIncCounter.getAndIncrement();
    }

    private static final AtomicInteger autoIncCounter = new AtomicInteger(1);

    public static long now() {
        return TrueTimeHelper.now();
    }

    public static long since(long t) {
        return Utils.now() - t;
    }

    public static long random() {
        return RANDOM.nextLong();
    }

    /**
     * Both bounds are inclusive: min 3 and max 5 give nextInt(3) in 0..2, which is shifted to
     * 3..5. max must be at least min, because otherwise the bound is not positive and nextInt
     * throws.
     */
    public static int getRandom(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt(max - min + 1);
        return randomNum + min;
    }

    /**
     * nextFloat is in [0, 1), so a ratio of 0 never selects and a ratio of 1 or more always does.
     */
    public static boolean randomSelectByRatio(float ratio) {
        return RANDOM.nextFloat() < ratio;
    }

    /**
     * A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe; the
     * output uses the default time zone.
     */
    public static String timestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(Utils.now()));
    }

    public static <T> T checkNotNull(T object) {
        return checkNotNull(object, "");
    }

    /**
     * Throws NullPointerException with msg when object is null, and otherwise returns it so the
     * check can be used inline.
     */
    public static <T> T checkNotNull(T object, String msg) {
        Objects.requireNonNull(object, msg);
        return object;
    }

    public static void checkAllNotNull(Object... objects) {
        for (Object obj : objects) {
            Utils.checkNotNull(obj, "");
        }
    }

    public static Application app() {
        return GlobalConfig.APP;
    }

    public static Context context() {
        return GlobalConfig.CONTEXT;
    }

    public static String string(@StringRes int resId) {
        return context().getResources().getString(resId);
    }

    public static String string(@StringRes int resId, int formatArg) {
        return context().getResources().getString(resId, formatArg);
    }

    public static String string(@StringRes int resId, String formatArg) {
        return context().getResources().getString(resId, formatArg);
    }

    public static CharSequence text(@StringRes int resId) {
        return context().getResources().getText(resId);
    }

    public static int color(@ColorRes int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    /**
     * getDimensionPixelOffset truncates the scaled value, so 10.6 px becomes 10.
     */
    public static int dimen(@DimenRes int resId) {
        return context().getResources().getDimensionPixelOffset(resId);
    }

    public static Drawable drawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    /**
     * Each component is expected in 0..1, scaled to 0..255 with rounding, and packed as ARGB. For
     * example, red 1, green 0.5, blue 0 and alpha 1 give green 127.5 + 0.5 = 128, so the result is
     * 0xFFFF8000.
     */
    public static int rgbaToColor(float red, float green, float blue, float alpha) {
        return
                (int) (blue * 255.0f + 0.5f)
                        | (((int) (green * 255.0f + 0.5f)) << 8)
                        | (((int) (red * 255.0f + 0.5f)) << 16)
                        | (((int) (alpha * 255.0f + 0.5f)) << 24);
    }

    public static Resources res() {
        return context().getResources();
    }

    public static ColorStateList colorStateList(@ColorRes int resId) {
        return ContextCompat.getColorStateList(context(), resId);
    }

    public static String randomString() {
        return new RandomString().nextString();
    }

    public static String randomString(int length) {
        return new RandomString(length).nextString();
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 15 dp at density
     * 1.5 is 22.5 + 0.5 = 23 px.
     */
    public static int dip2px(float dipValue) {
        final float scale = Utils.res().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        final float scale = Utils.res().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        final float fontScale = Utils.res().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Any parse failure, including null, empty or out-of-range text, yields defaultValue.
     */
    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Moves a wall-clock time onto the elapsedRealtime base by keeping its offset from the current
     * time. A time 5000 ms ahead of currentTimeMillis, with elapsedRealtime at 100000, maps to
     * 105000.
     */
    public static long toClockTimestamp(long standardMillis) {
        long mills = standardMillis - System.currentTimeMillis();
        return mills + SystemClock.elapsedRealtime();
    }

    public static final String LOCAL_CONTENT_SCHEME = "content";

    public static Uri resUri(@AnyRes int resId) {
        return new Uri.Builder().scheme(LOCAL_CONTENT_SCHEME).path(String.valueOf(resId)).build();
    }

    public static void copyToClipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Song-Guess", content);
        clipboard.setPrimaryClip(clip);
    }

    public static boolean isActivityAvailable(Activity activity) {
        if (activity != null) {
            return !activity.isFinishing();
        }
        return false;
    }

    /**
     * A cleared reference returns null from get(), so it counts as unavailable, the same as a null
     * activity.
     */
    public static boolean isActivityAvailable(WeakReference<? extends Activity> activityRef) {
        if (activityRef == null) {
            return false;
        }
        return isActivityAvailable(activityRef.get());
    }

    /**
     * An interrupt ends the sleep early, is logged, and stays set on the thread.
     */
    public static void sleepThread(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    public static SpannableString replaceColorKey(String input, String replaceKey, int color) {
        SpannableString spannable = new SpannableString(input);
        // Null or empty input, a null or empty key, or a key that does not occur in input all
        // return the text with no spans.
        if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(replaceKey) && input.contains(replaceKey)) {
            int keyLength = replaceKey.length();
            int pos = 0;
            // Searching resumes after each match, so occurrences never overlap: "aa" in "aaa"
            // matches only at index 0. Each match gets a span of its own.
            while (input.indexOf(replaceKey, pos) >= 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                int start = input.indexOf(replaceKey, pos);
                pos = start + keyLength;
                // SPAN_INCLUSIVE_EXCLUSIVE gives the color to text inserted at the span's start
                // but not to text inserted at its end.
                spannable.setSpan(span, start, pos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

}
