/*
 * Runs each Gromore ad format through its public handle against the test_gromore configuration:
 * load, wait for the loaded event, show, tap by view text, then compare the ordered callback
 * strings. Several assertions follow show() with no idle() call, so those events are expected to
 * be recorded during the show call itself. The last test reads the ad service's source lists to
 * check that a bid priced by the SDK beats the served floor.
 */
package com.minovik.common.admore.network.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.minovik.common.admore.listener.AMSplashListener;
import com.minovik.common.admore.network.StandInAdsTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Gromore placements of stubs/data/admore/test_gromore.json, served by the stand-in server, through the public ad
 * handles; the Gromore stand-in prices its slots from stubs/data/gromore_sdk.json.
 */
@RunWith(RobolectricTestRunner.class)
public class GromoreAdsTest extends StandInAdsTestBase {

    @Before
    public void setUp() throws Exception {
        // Every test uses the test_gromore configuration and key.
        setUp("test_gromore", "key_test_gromore");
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
        // This is asserted straight after showSplashAd with no idling, so the show event must
        // already be recorded by then.
        assertEquals(Arrays.asList("onSplashAdLoaded true", "onSplashAdShow gm_splash_1"), events);

        tap(container, "X");
        // Closing appends the dismiss as the third event with no skip event before it, and leaves
        // the container empty.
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
        // The ad id in these events is gm_reward_1, not one derived from the placement, and no
        // play-end event is expected between play start and reward.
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
        // Before the rendered view is attached only render success is recorded. The show event
        // becomes the third entry once addContentView puts the view on screen, so showing follows
        // attachment, not rendering.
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
        // The native view is delivered asynchronously, so rendered is awaited before the ad text
        // is looked for.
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

        // Because both hits were awaited, the show chooses between the bid and the floor source.
        interstitial.show(activity);
        idle();
        assertEquals("onInterstitialAdShow gm_bid_1", events.get(1));
        // The first used source is the one shown. Its price of 30.0 beats the floor's 20.0, which
        // is why the bid wins.
        AdSource winner = AdServiceProvider.getAdService().getAdSources("gm_bid", "used").get(0);
        assertEquals(30.0, winner.getPrice(), 0.001);
    }
}
