/*
 * Shared setup for the network ad tests. Per class: a stub server started in @BeforeClass and
 * published through ServerAddress.PROPERTY, and an SDK init done by the first test's setUp. Per
 * test: a fresh activity and the events list, which recorder proxies fill. await and idle drive
 * the main looper; find and tap locate views by their text. Subclasses call setUp(appId, appKey)
 * from their own @Before, and every test of a class must use the same app, since the init runs
 * only once.
 */
package com.minovik.common.admore.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.AdServiceProvider;
import com.minovik.common.admore.beans.AdRect;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.listener.AMSDKInitListener;
import com.minovik.common.admore.network.ConfigManager;
import com.minovik.common.core.utils.ServerAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the ad tests of each network share: the stand-in server, AMSDK.init with one test app of stubs/data/admore, a
 * listener that records its calls, and taps on the stand-ins' "AD" view and its close control "X".
 */
public abstract class StandInAdsTestBase {
    private static StubServer server;
    /** AMSDK.init answers once per process (here: per test class), so the first test of the class initializes it. */
    private static boolean sdkReady;

    /**
     * Listener calls may come from threads other than the test's, so the list is synchronized.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set to the first argument of the last onRenderSuccess call.
     */
    protected View rendered;
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected void setUp(String appId, String appKey) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!sdkReady) {
            AMSDK.setPrivacyGranted(true); // as the app does before init
            AMSDK.init(appId, appKey, "user_1", recorder(AMSDKInitListener.class));
            // Waits for the init listener's first call, which must be onSuccess and nothing else.
            await(() -> !events.isEmpty());
            assertEquals(Collections.singletonList("onSuccess"), events);
            // Cleared so that each test's events start with its own calls.
            events.clear();
            sdkReady = true;
            // As at the next cold start, where the ad service takes the splash placements from the persisted config.
            AdServiceProvider.getAdService().cacheAdList(ConfigManager.getInstance().getConfig().getAdList(), true);
        }
    }

    /** A listener of the given type that records each call: its name, and an AdSource's slot id, a boolean or "rect". */
    @SuppressWarnings("unchecked")
    protected <T> T recorder(Class<T> type) {
        // Every interface method records an event and returns null, so this suits only listeners
        // whose methods return void or a reference type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object's methods are answered here instead of being recorded: equals compares
            // identity, hashCode is the identity hash, and toString is the type's simple name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            StringBuilder event = new StringBuilder(method.getName());
            // args is null for a method without parameters. onSplashAdLoaded(true) records
            // "onSplashAdLoaded true", and a source argument adds its slot id. Other argument
            // types, strings included, add nothing, so onFail(msg) records just "onFail".
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof AdSource) {
                    event.append(' ').append(((AdSource) arg).getSlotId());
                } else if (arg instanceof Boolean) {
                    event.append(' ').append(arg);
                } else if (arg instanceof AdRect) {
                    event.append(" rect");
                }
            }
            if (method.getName().equals("onRenderSuccess")) {
                // The cast assumes the first argument of onRenderSuccess is the rendered View.
                rendered = (View) args[0];
            }
            events.add(event.toString());
            return null;
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread's posts, its clock going on 10 ms a step, until done, while the load's worker threads go on;
     * at most 10 s.
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s of real time; each step also moves the simulated clock on 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    protected static void tap(View root, String text) {
        View view = find(root, text);
        // Fails with the searched text as its message if no view shows it; the idle afterwards
        // runs what the click posted.
        assertNotNull(text, view);
        view.performClick();
        idle();
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
