/*
 * Checks where and when ToastUtil and KSToast place toasts: in the current activity's decor view,
 * one at a time, and in a dialog fragment's window while it is open. With no activity they fall
 * back to a system toast, and a pending toast is shown again on a new activity. Main-looper time
 * is advanced by hand with idle, and findText searches a view tree for a text.
 */
package com.minovik.common.core.utils.widget.popup.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.minovik.common.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void toastsShowOnTheCurrentActivityOneAfterAnother() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();

        KSToast first = ToastUtil.info("first");
        KSToast second = ToastUtil.alert("second");
        idle(Duration.ZERO);
        // The first was shown, then gave way to the second (animations run within the idle).
        assertTrue(first.mStartShowTime > 0);
        assertNull(findText(decor, "first"));
        assertNotNull(findText(decor, "second"));
        // The alert variant makes the icon visible.
        assertEquals(View.VISIBLE, second.getView().findViewById(R.id.toast_icon).getVisibility());

        // Three seconds are enough for the second toast to time out and leave the window.
        idle(Duration.ofSeconds(3));
        assertNull(findText(decor, "second"));
        assertFalse(second.isShownOrQueued());
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAnActivityASystemToastIsShown() {
        // No activity is built in this test, so the toast falls back to the platform Toast, which
        // ShadowToast reads back.
        KSToast toast = ToastUtil.notify("no screen");
        idle(Duration.ofSeconds(3));
        assertEquals("no screen", ShadowToast.getTextOfLatestToast());
        assertFalse(toast.isShownOrQueued());
    }

    @Test
    public void aToastOverADialogFragmentLandsInTheDialogsWindow() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PlainDialogFragment dialog = new PlainDialogFragment();
        dialog.show(controller.get().getSupportFragmentManager(), "dialog");
        // Lets the fragment transaction run, so that the dialog's window exists before the toast
        // is requested.
        idle(Duration.ZERO);

        ToastUtil.info("over the dialog");
        idle(Duration.ZERO);
        assertNotNull(findText(dialog.requireDialog().getWindow().getDecorView(), "over the dialog"));
        // The activity's own window must not hold a second copy.
        assertNull(findText(controller.get().getWindow().getDecorView(), "over the dialog"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aToastOverADialogFragmentThatGoesAwayEarlyStaysOnTheActivity() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PlainDialogFragment dialog = new PlainDialogFragment();
        dialog.show(controller.get().getSupportFragmentManager(), "dialog");
        idle(Duration.ZERO);
        KSToast toast = ToastUtil.info("outlives the dialog");
        idle(Duration.ZERO);

        // dismissNow removes the dialog at once while the toast is still showing.
        dialog.dismissNow();
        idle(Duration.ZERO);
        // The toast is moved to the activity's window instead of going away with the dialog.
        assertNotNull(findText(controller.get().getWindow().getDecorView(), "outlives the dialog"));
        assertTrue(toast.isShown());
        // Lets the toast run out before the activity is destroyed.
        idle(Duration.ofSeconds(3));
        controller.pause().stop().destroy();
    }

    @Test
    public void aResidualToastIsShownAgainOnAnotherActivityOnly() {
        ActivityController<Activity> firstController = Robolectric.buildActivity(Activity.class).setup();
        Activity first = firstController.get();
        // Bound to an explicit activity with a 3000 ms duration, instead of going through
        // ToastUtil.
        KSToast toast = KSToast.show(KSToast.getDefaultBuilder().setActivity(first).setText("carried over").setDuration(3000));
        idle(Duration.ZERO);
        // Offering the pending toast to the activity it already sits on must keep the same toast
        // current.
        KSToast.showPendingToast(first);
        idle(Duration.ZERO);
        assertSame(toast, KSToast.getCurrentToast());

        ActivityController<Activity> secondController = Robolectric.buildActivity(Activity.class).setup();
        Activity second = secondController.get();
        // A different activity takes over the pending toast: a second later it is in the second
        // activity's window and gone from the first.
        KSToast.showPendingToast(second);
        idle(Duration.ofSeconds(1));
        assertNotNull(findText(second.getWindow().getDecorView(), "carried over"));
        assertNull(findText(first.getWindow().getDecorView(), "carried over"));
        idle(Duration.ofSeconds(3));
        firstController.pause().stop().destroy();
        secondController.pause().stop().destroy();
    }

    /**
     * An empty FrameLayout is enough content for the dialog to get a window.
     */
    public static class PlainDialogFragment extends DialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    /**
     * Moves the main-looper clock forward by the duration and runs everything that falls due. Zero
     * runs only tasks that are already due.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string, or null.
     * contentEquals compares against any CharSequence, including spanned text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
