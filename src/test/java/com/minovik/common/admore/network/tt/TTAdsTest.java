/*
 * Runs each CSJ ad format through its public handle against the test_csj configuration: load, wait
 * for the loaded event, show, tap by visible text, then compare the ordered list of recorded
 * callbacks. The reward test also waits for the reward callback to reach the server. The banner
 * test covers the close control of a positioned banner and then a second render into a rectangle.
 */
package com.minovik.common.admore.network.tt;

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

import java.util.Arrays;

import stubserver.AdmoreRoutes;

/**
 * CSJ placements of stubs/data/admore/test_csj.json, served by the stand-in server, through the public ad handles and
 * the CSJ stand-in SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class TTAdsTest extends StandInAdsTestBase {

    @Before
    public void setUp() throws Exception {
        // Every test uses the test_csj configuration and key.
        setUp("test_csj", "key_test_csj");
    }

    @Test
    public void splashShowsInTheContainerAndIsSkippedOnClose() throws Exception {
        AMSplash splash = new AMSplash(activity, "csj_splash", null);
        splash.setAdListener(recorder(AMSplashListener.class));
        splash.load();
        await(() -> events.contains("onSplashAdLoaded true"));

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splash.showSplashAd(container);
        idle();
        // Tapping X on a CSJ splash is expected to record a skip before the dismiss, and the
        // container ends up empty.
        tap(container, "X");
        assertEquals(Arrays.asList("onSplashAdLoaded true", "onSplashAdShow csj_splash_1", "onAdSkip", "onAdDismiss"),
                events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsReportsTapAndCloses() throws Exception {
        AMInterstitial interstitial = new AMInterstitial(activity, "csj_interstitial");
        interstitial.setAdListener(recorder(AMInterstitialListener.class));
        interstitial.load();
        await(() -> events.contains("onInterstitialAdLoaded true"));

        interstitial.show(activity);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // In the CSJ interstitial sequence, video start is expected right after show and before
        // the click caused by tapping AD.
        tap(content, "AD");
        tap(content, "X");
        assertEquals(Arrays.asList("onInterstitialAdLoaded true", "onInterstitialAdShow csj_interstitial_1",
                "onInterstitialAdVideoStart csj_interstitial_1", "onInterstitialAdClicked csj_interstitial_1",
                "onInterstitialAdClose csj_interstitial_1"), events);
    }

    @Test
    public void rewardedVideoRewardsWhenItEndsAndTheServerHearsOfIt() throws Exception {
        AMRewardVideoAd rewardVideo = new AMRewardVideoAd(activity, "csj_reward_video");
        rewardVideo.setAdListener(recorder(AMRewardVideoListener.class));
        rewardVideo.load(activity);
        await(() -> events.contains("onRewardedVideoAdLoaded true"));

        rewardVideo.show(activity);
        idle();
        // Only the close is tapped. Play end and reward are still expected before closed, so the
        // reward needs nothing beyond the video ending.
        tap(activity.findViewById(android.R.id.content), "X");
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded true", "onRewardedVideoAdPlayStart csj_reward_video_1",
                "onRewardedVideoAdPlayEnd csj_reward_video_1", "onReward csj_reward_video_1",
                "onRewardedVideoAdClosed csj_reward_video_1"), events);
        // The server's reward callback arrives apart from the listener events, so it is awaited
        // and matched by placement_id.
        await(() -> AdmoreRoutes.rewardCallbacks().stream().anyMatch(it -> "csj_reward_video".equals(it.get("placement_id"))));
    }

    @Test
    public void bannerRendersInPositionClosesOnItsControlThenRendersInARectangle() throws Exception {
        AMBanner banner = new AMBanner(activity, "csj_banner");
        banner.setAdListener(recorder(AMBannerListener.class));
        banner.load();
        await(() -> events.contains("onBannerAdLoaded true"));

        banner.showAdInPosition(activity, Gravity.BOTTOM);
        idle();
        activity.addContentView(rendered, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // Once the banner is on screen, tapping its X control is expected to record
        // onDislikeRemoved after the show event.
        tap(rendered, "X");
        assertEquals(Arrays.asList("onBannerAdLoaded true", "onRenderSuccess", "onBannerAdShow csj_banner_1",
                "onDislikeRemoved"), events);

        // For the second round the events are cleared and the handle is reloaded. The rectangle
        // render is then expected to report "onRenderSuccess rect" as the entry after the loaded
        // event.
        events.clear();
        banner.load();
        await(() -> events.contains("onBannerAdLoaded true"));
        banner.showAdInRectangle(activity, new AdRect(0, 0, 320, 50));
        idle();
        assertEquals("onRenderSuccess rect", events.get(1));
        assertNotNull(find(rendered, "AD"));
    }

    @Test
    public void nativeAdRendersAndShows() throws Exception {
        AMNative nativeAd = new AMNative(activity, "csj_native");
        nativeAd.setAdListener(recorder(AMNativeListener.class));
        nativeAd.load();
        await(() -> events.contains("onNativeAdLoaded true"));

        nativeAd.showInBottom(activity);
        // The native view arrives asynchronously, so rendered is awaited. Here the show event is
        // expected without the view being added to content.
        await(() -> rendered != null);
        assertNotNull(find(rendered, "AD"));
        assertEquals(Arrays.asList("onNativeAdLoaded true", "onRenderSuccess", "onNativeAdShow csj_native_1"), events);
    }
}
