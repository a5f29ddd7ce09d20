/*
 * Drives the whole app under Robolectric as one JUnit run. The custom runner starts the local
 * server before the Application boots. start then launches the launcher activity and accepts the
 * first dialog. It steps the main looper until the splash screen starts another activity, then
 * builds MainActivity from that intent and lets it run. After each step the visible texts are
 * printed, with unchanged screens skipped.
 */
package com.example.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovik.common.core.utils.ServerAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start (not a test): runs the app from its launcher activity with the stand-in server on
 * this machine, and prints the texts the screen shows. Run it with the README's start command.
 */
@RunWith(AppStart.Runner.class)
public class AppStart {

    /**
     * Starts the stand-in server before Robolectric boots the Application, so that the boot (time
     * sync, public IP) reaches it too.
     */
    public static class Runner extends RobolectricTestRunner {
        static StubServer server;

        public Runner(Class<?> testClass) throws Exception {
            super(testClass);
            // Uses the system property if set, otherwise the default, and writes the value back so
            // ServerAddress sees the same address.
            String address = System.getProperty(ServerAddress.PROPERTY, "127.0.0.1:18080");
            System.setProperty(ServerAddress.PROPERTY, address);
            // The port is the text after the last colon, so "host:18080" gives 18080; a value
            // without a port makes parseInt throw.
            server = StubServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
            System.out.println("stand-in server on " + server.address());
        }
    }

    @Test
    public void start() throws Exception {
        // As a device grants them at install (the network gate reads the network type).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE");
        try {
            // Finds the launcher activity from the manifest; launch is null if the package has no
            // launcher entry, and the next line then fails.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup drives create, start, postCreate, resume and visible.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            // Only the most recent dialog is checked, and only while it is showing; its positive
            // button is clicked to get past it.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("dialog", dialog.getWindow().getDecorView());
                dialog.findViewById(R.id.button_dialog_positive).performClick();
                System.out.println("(agreed)");
            }
            Intent next = null;
            // Polls up to 1000 rounds of 20 ms looper time plus 20 ms of real sleep (about 20 s of
            // each) until another activity is started.
            for (int i = 0; i < 1000 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                print(null, activity.getWindow().getDecorView());
                next = shadowOf(activity).getNextStartedActivity();
                // After 100 rounds, about 2 s of looper time, the close control is found by its
                // text.
                if (next == null && i == 100) {
                    // The user closes the splash ad through its close control.
                    View close = find(activity.getWindow().getDecorView(), "X");
                    if (close != null) {
                        System.out.println("(closed the ad)");
                        close.performClick();
                    }
                }
                // The real sleep lets background threads, such as server calls, finish between
                // looper steps.
                Thread.sleep(20);
            }
            if (next != null) {
                // Always built as MainActivity, whatever component the intent names.
                Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                print(main.getClass().getSimpleName(), main.getWindow().getDecorView());
                // Runs 200 more rounds, about 4 s, before printing the final screen.
                for (int i = 0; i < 200; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                    Thread.sleep(20);
                }
                print(main.getClass().getSimpleName(), main.getWindow().getDecorView());
            }
        } finally {
            System.out.println("(end)");
        }
    }

    /**
     * Last printed screen text, kept across calls so that unchanged untitled prints are
     * suppressed.
     */
    private static String last = "";

    private static void print(String title, View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        String screen = out.toString();
        // Titled prints always appear; untitled ones appear only when the text has changed.
        if (title == null && screen.equals(last)) return;
        last = screen;
        System.out.println("== " + (title == null ? "screen" : title) + " ==");
        System.out.print(screen);
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
