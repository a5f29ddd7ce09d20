package com.minovik.common.admore.network.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.AdServiceProvider;
import com.minovik.common.admore.api.AMBanner;
import com.minovik.common.admore.api.AMInterstitial;
import com.minovik.common.admore.api.AMNative;
import com.minovik.common.admore.api.AMRewardVideoAd;
import com.minovik.common.admore.api.AMSplash;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.listener.AMBannerListener;
import com.minovik.common.admore.listener.AMInterstitialListener;
import com.minovik.common.admore.listener.AMNativeListener;
import com.minovik.common.admore.listener.AMRewardVideoListener;
import com.minovik.common.admore.listener.AMSDKInitListener;
import com.minovik.common.admore.listener.AMSplashListener;
import com.minovik.common.core.utils.ServerAddress;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Gromore placements of stubs/data/admore/test_gromore.json, served by the stand-in server, through the public ad
 * handles; the Gromore stand-in prices its slots from stubs/data/gromore_sdk.json.
 */
@RunWith(RobolectricTestRunner.class)
public class GromoreAdsTest {
    private static StubServer server;
    /** AMSDK.init answers once per process, so the config is loaded by the first test only. */
    private static boolean sdkReady;

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private View rendered;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!sdkReady) {
            AMSDK.setPrivacyGranted(true);
            AMSDK.init("test_gromore", "key_test_gromore", "user_1", new AMSDKInitListener() {
                @Override
                public void onSuccess() {
                    sdkReady = true;
                }

                @Override
                public void onFail(String msg) {
                    events.add("init failed " + msg);
                }
            });
            await(() -> sdkReady || !events.isEmpty());
            assertEquals(Collections.emptyList(), events);
        }
    }

    @Test
    public void splashLoadsShowsAndDismisses() throws Exception {
        AMSplash splash = new AMSplash(activity, "gm_splash", null);
        splash.setAdListener(recorder(AMSplashListener.class));
        splash.load();
        await(() -> events.contains("onSplashAdLoaded true"));

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splash.showSplashAd(container);
        assertEquals(Arrays.asList("onSplashAdLoaded true", "onSplashAdShow gm_splash_1"), events);

        tap(container, "X");
        assertEquals("onAdDismiss", events.get(2));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialLoadsShowsReportsTapAndCloses() throws Exception {
        AMInterstitial interstitial = new AMInterstitial(activity, "gm_interstitial");
        interstitial.setAdListener(recorder(AMInterstitialListener.class));
        interstitial.load();
        await(() -> events.contains("onInterstitialAdLoaded true"));

        interstitial.show(activity);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        tap(content, "AD");
        tap(content, "X");
        assertEquals(Arrays.asList("onInterstitialAdLoaded true", "onInterstitialAdShow gm_interstitial_1",
                "onInterstitialAdClicked gm_interstitial_1", "onInterstitialAdClose gm_interstitial_1"), events);
    }

    @Test
    public void rewardedVideoRewardsWhenItEnds() throws Exception {
        AMRewardVideoAd rewardVideo = new AMRewardVideoAd(activity, "gm_reward_video");
        rewardVideo.setAdListener(recorder(AMRewardVideoListener.class));
        rewardVideo.load(activity);
        await(() -> events.contains("onRewardedVideoAdLoaded true"));

        rewardVideo.show(activity);
        tap(activity.findViewById(android.R.id.content), "X");
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded true", "onRewardedVideoAdPlayStart gm_reward_1",
                "onReward gm_reward_1", "onRewardedVideoAdClosed gm_reward_1"), events);
    }

    @Test
    public void bannerRendersAndShowsOnceOnScreen() throws Exception {
        AMBanner banner = new AMBanner(activity, "gm_banner");
        banner.setAdListener(recorder(AMBannerListener.class));
        banner.load();
        await(() -> events.contains("onBannerAdLoaded true"));

        banner.showAdInPosition(activity, Gravity.BOTTOM);
        assertEquals(Arrays.asList("onBannerAdLoaded true", "onRenderSuccess"), events);
        activity.addContentView(rendered, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        assertEquals("onBannerAdShow gm_banner_1", events.get(2));
    }

    @Test
    public void nativeAdRendersItsViewInTheFrame() throws Exception {
        AMNative nativeAd = new AMNative(activity, "gm_native");
        nativeAd.setAdListener(recorder(AMNativeListener.class));
        nativeAd.load();
        await(() -> events.contains("onNativeAdLoaded true"));

        nativeAd.showInBottom(activity);
        await(() -> rendered != null);
        assertNotNull(find(rendered, "AD"));
    }

    @Test
    public void clientBidFromTheSdkOutpricesTheServedFloor() throws Exception {
        AMInterstitial interstitial = new AMInterstitial(activity, "gm_bid");
        interstitial.setAdListener(recorder(AMInterstitialListener.class));
        interstitial.load();
        await(() -> events.contains("onInterstitialAdLoaded true"));
        // the round ends at the bid's hit; the floor source (20.0) goes on loading and takes part in the show
        await(() -> AdServiceProvider.getAdService().getAdSources("gm_bid", "hit").size() == 2);

        interstitial.show(activity);
        idle();
        assertEquals("onInterstitialAdShow gm_bid_1", events.get(1));
        AdSource winner = AdServiceProvider.getAdService().getAdSources("gm_bid", "used").get(0);
        assertEquals(30.0, winner.getPrice(), 0.001);
    }

    /** A listener of the given type that records each call: its name, and an AdSource's slot id or a boolean. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            StringBuilder event = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof AdSource) {
                    event.append(' ').append(((AdSource) arg).getSlotId());
                } else if (arg instanceof Boolean) {
                    event.append(' ').append(arg);
                }
            }
            if (method.getName().equals("onRenderSuccess")) {
                rendered = (View) args[0];
            }
            events.add(event.toString());
            return null;
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's posts until done, while the load's worker threads go on; at most 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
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
