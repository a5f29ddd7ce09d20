/*
 * Drives each GDT ad format end to end. Every test builds a public ad handle for a placement of
 * the test_gdt configuration, attaches a recording listener, loads, and waits until the loaded
 * event appears. It then shows the ad and taps the rendered views by their visible text.
 * Assertions compare the ordered list of recorded callback strings, so an extra, missing or
 * reordered callback fails the test. Beyond the views, one test checks that the server receives
 * the reward callback and the bidding notices, and another resets the init manager's flag to
 * exercise a failing init.
 */
package com.minovik.common.admore.network.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minovik.common.admore.api.AMBanner;
import com.minovik.common.admore.api.AMInterstitial;
import com.minovik.common.admore.api.AMNative;
import com.minovik.common.admore.api.AMRewardVideoAd;
import com.minovik.common.admore.api.AMSplash;
import com.minovik.common.admore.beans.AdRect;
import com.minovik.common.admore.listener.AMBannerListener;
import com.minovik.common.admore.listener.AMInterstitialListener;
import com.minovik.common.admore.listener.AMNativeListener;
import com.minovik.common.admore.listener.AMRewardVideoListener;
import com.minovik.common.admore.listener.AMSplashListener;
import com.minovik.common.admore.network.StandInAdsTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;

import stubserver.AdmoreRoutes;

/**
 * GDT placements of stubs/data/admore/test_gdt.json, served by the stand-in server, through the public ad handles and
 * the GDT stand-in SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class GDTAdsTest extends StandInAdsTestBase {

    @Before
    public void setUp() throws Exception {
        // Every test starts from the test_gdt configuration and key, so the placement ids below
        // name entries of that configuration.
        setUp("test_gdt", "key_test_gdt");
    }

    @Test
    public void splashShowsInTheContainerAndDismissesOnClose() throws Exception {
        AMSplash splash = new AMSplash(activity, "gdt_splash", null);
        splash.setAdListener(recorder(AMSplashListener.class));
        splash.load();
        // Loading finishes asynchronously, so the test polls the event list until the loaded event
        // arrives rather than asserting straight after load().
        await(() -> events.contains("onSplashAdLoaded true"));

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splash.showSplashAd(container);
        // Lets the work started by showSplashAd run before the container is searched for the ad
        // view.
        idle();
        assertNotNull(find(container, "AD"));
        // Tapping the view labelled X is the close action. The expected list shows that the show
        // event carries the ad id gdt_splash_1 while dismiss carries none. The child count of 0
        // confirms the ad view was removed.
        tap(container, "X");
        assertEquals(Arrays.asList("onSplashAdLoaded true", "onSplashAdShow gdt_splash_1", "onAdDismiss"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsReportsTapAndCloses() throws Exception {
        AMInterstitial interstitial = new AMInterstitial(activity, "gdt_interstitial");
        interstitial.setAdListener(recorder(AMInterstitialListener.class));
        interstitial.load();
        await(() -> events.contains("onInterstitialAdLoaded true"));

        interstitial.show(activity);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The interstitial is drawn into the activity's content view, so both the ad body (AD) and
        // the close control (X) are found there. Tapping AD before X places the clicked event
        // between show and close.
        tap(content, "AD");
        tap(content, "X");
        assertEquals(Arrays.asList("onInterstitialAdLoaded true", "onInterstitialAdShow gdt_interstitial_1",
                "onInterstitialAdClicked gdt_interstitial_1", "onInterstitialAdClose gdt_interstitial_1"), events);
    }

    @Test
    public void rewardedVideoRewardsWhenItEndsAndTheServerHearsOfIt() throws Exception {
        AMRewardVideoAd rewardVideo = new AMRewardVideoAd(activity, "gdt_reward_video");
        rewardVideo.setAdListener(recorder(AMRewardVideoListener.class));
        rewardVideo.load(activity);
        await(() -> events.contains("onRewardedVideoAdLoaded true"));

        rewardVideo.show(activity);
        idle();
        // Only the close is tapped. The expected list still holds play end and reward before
        // closed, so the reward follows the end of the video without any further user action.
        tap(activity.findViewById(android.R.id.content), "X");
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded true", "onRewardedVideoAdPlayStart gdt_reward_video_1",
                "onRewardedVideoAdPlayEnd gdt_reward_video_1", "onReward gdt_reward_video_1", "onRewardedVideoAdClosed gdt_reward_video_1"),
                events);
        // The reward callback reaches the server apart from the listener events, so it is awaited
        // after those assertions and matched by its placement_id field.
        await(() -> AdmoreRoutes.rewardCallbacks().stream().anyMatch(it -> "gdt_reward_video".equals(it.get("placement_id"))));
    }

    @Test
    public void bannerRendersInPositionShowsOnScreenThenInARectangle() throws Exception {
        AMBanner banner = new AMBanner(activity, "gdt_banner");
        banner.setAdListener(recorder(AMBannerListener.class));
        banner.load();
        await(() -> events.contains("onBannerAdLoaded true"));

        banner.showAdInPosition(activity, Gravity.BOTTOM);
        idle();
        // Adding the rendered view to content puts it on screen. The expected list has the show
        // event after render success, followed by the click from the AD tap.
        activity.addContentView(rendered, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        tap(rendered, "AD");
        assertEquals(Arrays.asList("onBannerAdLoaded true", "onRenderSuccess", "onBannerAdShow gdt_banner_1",
                "onBannerAdClicked gdt_banner_1"), events);

        // The second round clears the events and reloads the same handle. This way index 1 is the
        // render event of the rectangle show: loaded at 0, then "onRenderSuccess rect".
        events.clear();
        banner.load();
        await(() -> events.contains("onBannerAdLoaded true"));
        banner.showAdInRectangle(activity, new AdRect(0, 0, 320, 50));
        idle();
        assertEquals("onRenderSuccess rect", events.get(1));
        assertNotNull(find(rendered, "AD"));
    }

    @Test
    public void nativeAdRendersAndShowsOnceOnScreen() throws Exception {
        AMNative nativeAd = new AMNative(activity, "gdt_native");
        nativeAd.setAdListener(recorder(AMNativeListener.class));
        nativeAd.load();
        await(() -> events.contains("onNativeAdLoaded true"));

        nativeAd.showInBottom(activity);
        // The native view is delivered asynchronously into rendered, so it is awaited before being
        // searched for the ad text.
        await(() -> rendered != null);
        assertNotNull(find(rendered, "AD"));
        activity.addContentView(rendered, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        assertEquals(Arrays.asList("onNativeAdLoaded true", "onRenderSuccess", "onNativeAdShow gdt_native_1"), events);
    }

    @Test
    public void aThrowingInitFailsItsObservableOnce() throws Exception {
        Field initialized = GDTInitManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Reflection clears the singleton's initialized flag so that getInitObservable runs the
        // init again. The finally block sets the flag back to true so later tests see an
        // initialized manager.
        initialized.set(GDTInitManager.getInstance(), false);
        List<Throwable> undelivered = new ArrayList<>();
        // RxJava sends errors it cannot deliver to a subscriber to this handler. An empty list
        // afterwards proves the failure reached the observer once and was not reported a second
        // time as undeliverable.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            // no context: the init throws
            TestObserver<Object> init = GDTInitManager.getInstance().getInitObservable(null, "1110009001").test();
            init.assertError(Exception.class);
            assertEquals(Collections.emptyList(), undelivered);
        } finally {
            // Restores RxJava's default error handling so the capture does not leak into other
            // tests.
            RxJavaPlugins.setErrorHandler(null);
            initialized.set(GDTInitManager.getInstance(), true);
        }
    }

    @Test
    public void serverBidWinsOverTheCheaperWaterfallAndBothBiddersAreNotified() throws Exception {
        AMInterstitial interstitial = new AMInterstitial(activity, "gdt_bid");
        interstitial.setAdListener(recorder(AMInterstitialListener.class));
        interstitial.load();
        await(() -> events.contains("onInterstitialAdLoaded true"));

        // admore_bid_floors.json bids 3200 fen for 310300002 and 750 for 310100002; the waterfall source is 20.00
        interstitial.show(activity);
        idle();
        // The show event carries the winning slot id rather than a placement-suffixed id. Slot
        // 310300002 wins because its 3200 fen, which is 32.00, beats both 7.50 and the waterfall's
        // 20.00.
        assertEquals("onInterstitialAdShow 310300002", events.get(1));
        await(() -> AdmoreRoutes.notices().contains("/gdt-bid.example/notice/win?slot=310300002&price=3200.0"));
        // Both notices arrive asynchronously and are awaited. The loss notice for 310100002
        // carries the winning price 3200.0 and seat=1, and is matched by prefix so trailing
        // parameters do not matter.
        await(() -> AdmoreRoutes.notices().stream()
                .anyMatch(it -> it.startsWith("/gdt-bid.example/notice/loss?slot=310100002&price=3200.0&seat=1")));
    }
}
