/*
 * Drives the splash screen under Robolectric against a local stub server. A start with consent
 * already stored shows the splash ad and, once its close control is tapped, opens the main screen.
 * A first start shows a consent dialog, and the tests check its agree, disagree, back and link
 * actions. setUp starts a server on a free port and publishes its address through
 * ServerAddress.PROPERTY before any activity is built; tearDown stops it after each test.
 * awaitNextActivity and find are package-visible statics so that SplashAdFailureTest can reuse
 * them.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovik.common.admore.AMSDK;
import com.minovik.common.core.utils.SPUtils;
import com.minovik.common.core.utils.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A fresh server per test, started before the activity, so the activity's network calls reach
     * it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; address() then reports the one it took.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.address());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main thread's posts with its clock going on, until the activity has started another one. */
    static Intent awaitNextActivity(Activity activity, Runnable step) throws InterruptedException {
        // Each round runs step, moves the main looper's clock on 20 ms and runs what falls due,
        // then sleeps 10 ms of real time so background loading can progress. After 1000 rounds
        // (about 10 s of real sleep and 20 s of simulated time) the method gives up with an
        // AssertionError.
        for (int i = 0; i < 1000; i++) {
            step.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // getNextStartedActivity is null until the activity under test calls startActivity, so
            // the loop ends on the first start.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        throw new AssertionError("no next activity");
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals text exactly, or null. contentEquals also compares styled (spanned) text
     * correctly.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void laterStartShowsTheSplashAdThenTheMainScreen() throws Exception {
        // Consent is stored before the activity is built, so the dialog never shows, as the next
        // assertion checks.
        SPUtils.putBoolean(SplashActivity.PRIVACY_GRANTED_KEY, true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ViewGroup container = activity.findViewById(R.id.splash_container);
        // A one-element array, so the lambda can record a result.
        boolean[] adSeen = {false};
        Intent next = awaitNextActivity(activity, () -> {
            // The close control "X" exists only once an ad is rendered; until then the step does
            // nothing and the loop keeps idling. Whether "AD" was present is recorded just before
            // the close.
            View close = find(container, "X");
            if (close != null) {
                adSeen[0] = find(container, "AD") != null;
                close.performClick();
            }
        });
        assertTrue(adSeen[0]);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Besides starting the main screen, the splash activity must finish itself.
        assertTrue(activity.isFinishing());
    }

    private static TextView text(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void firstStartShowsConsentWithTwoLinksToTheWebPage() {
        // No consent is stored in this test, so building the activity shows the consent dialog.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议和隐私政策", text(dialog, R.id.button_dialog_title).getText().toString());
        Spanned content = (Spanned) text(dialog, R.id.button_dialog_content).getText();
        assertTrue(content.toString().contains("《服务协议》和《隐私政策》"));

        // The content must carry exactly two clickable spans. The first must cover the service
        // agreement title. The second is clicked directly and must start the web page screen with
        // the privacy policy name and URL as extras.
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《服务协议》", content.subSequence(content.getSpanStart(links[0]), content.getSpanEnd(links[0])).toString());
        links[1].onClick(text(dialog, R.id.button_dialog_content));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("隐私政策", started.getStringExtra("typeName"));
        assertEquals("https://app.example/h5/pages_tool/member/privacy", started.getStringExtra("webUrl"));
    }

    @Test
    public void agreeIsRememberedGrantsPrivacyAndGoesOnToTheMainScreen() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Agree must dismiss the dialog, persist PRIVACY_GRANTED_KEY and pass the grant on to
        // AMSDK before the ad flow starts.
        text(dialog, R.id.button_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SPUtils.getBoolean(SplashActivity.PRIVACY_GRANTED_KEY, false));
        assertTrue(AMSDK.isPrivacyGranted());

        ViewGroup container = activity.findViewById(R.id.splash_container);
        // Unlike the later-start test, this one closes an ad if one appears but does not require
        // it.
        Intent next = awaitNextActivity(activity, () -> {
            View close = find(container, "X");
            if (close != null) close.performClick();
        });
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backLeavesTheConsentDialogShowing() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back on the dialog must neither dismiss it nor finish the activity, so consent cannot be
        // skipped.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void disagreeClosesTheApp() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Disagree finishes the activity and leaves the consent flag unset.
        text(ShadowDialog.getLatestDialog(), R.id.button_dialog_negative).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SPUtils.getBoolean(SplashActivity.PRIVACY_GRANTED_KEY, false));
    }
}
