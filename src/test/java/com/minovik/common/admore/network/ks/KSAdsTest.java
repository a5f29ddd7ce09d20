/*
 * Exercises the Kuaishou ad formats through the public handles against the test_ks configuration.
 * Assertions compare the ordered callback strings, which here carry the network slot ids rather
 * than placement ids. The interstitial is checked twice: once closed by hand through the SDK's own
 * close view, and once by its countdown, driven by advancing the main looper's clock. The bidding
 * test reads each hit source's bidding notice to check the prices told to winner and loser. It
 * also compares the pending load-task counter before and after to show that no bidder's load task
 * stays pending. loadInterstitial is the shared load-and-wait step.
 */
package com.minovik.common.admore.network.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.R;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.minovik.common.admore.AdServiceProvider;
import com.minovik.common.admore.api.AMInterstitial;
import com.minovik.common.admore.api.AMNative;
import com.minovik.common.admore.api.AMRewardVideoAd;
import com.minovik.common.admore.api.AMSplash;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.listener.AMInterstitialListener;
import com.minovik.common.admore.load.AdLoadTask;
import com.minovik.common.admore.listener.AMNativeListener;
import com.minovik.common.admore.listener.AMRewardVideoListener;
import com.minovik.common.admore.listener.AMSplashListener;
import com.minovik.common.admore.network.StandInAdsTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Kuaishou placements of stubs/data/admore/test_ks.json, served by the stand-in server, through the public ad handles;
 * the Kuaishou stand-in prices its slots from stubs/data/ks_sdk.json and shows its interstitial through presenter f.
 */
@RunWith(RobolectricTestRunner.class)
public class KSAdsTest extends StandInAdsTestBase {

    @Before
    public void setUp() throws Exception {
        // Every test uses the test_ks configuration and key.
        setUp("test_ks", "key_test_ks");
    }

    @Test
    public void splashLoadsShowsAndDismissesOnSkip() throws Exception {
        AMSplash splash = new AMSplash(activity, "ks_splash", null);
        splash.setAdListener(recorder(AMSplashListener.class));
        splash.load();
        await(() -> events.contains("onSplashAdLoaded true"));

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splash.showSplashAd(container);
        idle();
        assertEquals(Arrays.asList("onSplashAdLoaded true", "onSplashAdShow 510980001"), events);

        tap(container, "X");
        // Closing a KS splash is expected to append a skip and then a dismiss after the two
        // earlier events, and to empty the container.
        assertEquals(Arrays.asList("onAdSkip", "onAdDismiss"), events.subList(2, events.size()));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsThroughPresenterReportsTapAndCloses() throws Exception {
        AMInterstitial interstitial = loadInterstitial("ks_interstitial");

        interstitial.show(activity);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // filled by f: the ad's name and button text
        assertNotNull(find(content, "Stand-in ad"));
        assertNotNull(find(content, "Open"));
        // The close control is found by its SDK resource id. Clicking its parent is what records
        // the clicked event, which therefore comes after video start in the expected list.
        View close = content.findViewById(R.id.ksad_interstitial_auto_close);
        ((View) close.getParent()).performClick();
        idle();
        // Clicking the close view itself closes the interstitial. Afterwards the id is no longer
        // found, so the view has left content.
        close.performClick();
        idle();
        assertEquals(Arrays.asList("onInterstitialAdLoaded true", "onInterstitialAdShow 510980002",
                "onInterstitialAdVideoStart 510980002", "onInterstitialAdClicked 510980002",
                "onInterstitialAdClose 510980002"), events);
        assertNull(content.findViewById(R.id.ksad_interstitial_auto_close));
    }

    @Test
    public void interstitialClosesItselfWhenItsCountdownEnds() throws Exception {
        AMInterstitial interstitial = loadInterstitial("ks_interstitial");

        interstitial.show(activity);
        idle();
        // Advancing the main looper by six seconds lets the countdown run out with no tap. Video
        // end and then close are expected after the first three events: loaded, show and video
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("onInterstitialAdVideoEnd 510980002", "onInterstitialAdClose 510980002"),
                events.subList(3, events.size()));
        assertNull(activity.findViewById(R.id.ksad_interstitial_auto_close));
    }

    @Test
    public void fullScreenVideoShowsReportsTapAndEndsOnClose() throws Exception {
        AMInterstitial interstitial = loadInterstitial("ks_full_screen");

        interstitial.show(activity);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        tap(content, "AD");
        // Unlike the interstitial, the full-screen video records video end before close when X is
        // tapped.
        tap(content, "X");
        assertEquals(Arrays.asList("onInterstitialAdLoaded true", "onInterstitialAdShow 510980003",
                "onInterstitialAdVideoStart 510980003", "onInterstitialAdClicked 510980003",
                "onInterstitialAdVideoEnd 510980003", "onInterstitialAdClose 510980003"), events);
    }

    @Test
    public void rewardedVideoRewardsWhenItEnds() throws Exception {
        AMRewardVideoAd rewardVideo = new AMRewardVideoAd(activity, "ks_reward_video");
        rewardVideo.setAdListener(recorder(AMRewardVideoListener.class));
        rewardVideo.load(activity);
        await(() -> events.contains("onRewardedVideoAdLoaded true"));

        rewardVideo.show(activity);
        // There is no idle between show and the X tap, so the reward video's view is expected in
        // content right after show().
        tap(activity.findViewById(android.R.id.content), "X");
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded true", "onRewardedVideoAdPlayStart 510980004",
                "onRewardedVideoAdPlayEnd 510980004", "onReward 510980004", "onRewardedVideoAdClosed 510980004"), events);
    }

    @Test
    public void feedAdRendersAndShowsOnceOnScreen() throws Exception {
        AMNative nativeAd = new AMNative(activity, "ks_native");
        nativeAd.setAdListener(recorder(AMNativeListener.class));
        nativeAd.load();
        await(() -> events.contains("onNativeAdLoaded true"));

        nativeAd.showInBottom(activity);
        await(() -> rendered != null);
        assertNotNull(find(rendered, "AD"));
        activity.addContentView(rendered, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        assertEquals(Arrays.asList("onNativeAdLoaded true", "onRenderSuccess", "onNativeAdShow 510980005"), events);
    }

    @Test
    public void clientBidsChooseTheWinnerAndTellTheLoser() throws Exception {
        // The pending load-task count is read before loading so it can be compared once the bid
        // round has produced the loaded event.
        int loading = AdLoadTask.getPendingCount().get();
        AMRewardVideoAd rewardVideo = new AMRewardVideoAd(activity, "ks_bid");
        rewardVideo.setAdListener(recorder(AMRewardVideoListener.class));
        rewardVideo.load(activity);
        await(() -> events.contains("onRewardedVideoAdLoaded true"));
        // the bidders' ads were loaded by the bid: their load tasks take them as they are and end at once
        assertEquals(loading, AdLoadTask.getPendingCount().get());

        // ks_sdk.json prices the slots 1500 and 600 fen: both ads are told the winning 15.00
        List<AdSource> hits = AdServiceProvider.getAdService().getAdSources("ks_bid", "hit");
        // Both bidders are hits. Each source's bidding notice is cast to KSBiddingNotice to reach
        // the SDK ad object on which the notified values are recorded.
        assertEquals(2, hits.size());
        for (AdSource source : hits) {
            KsRewardVideoAd ad = (KsRewardVideoAd) ((KSBiddingNotice) source.getBiddingNotice()).adObject;
            // The winner 510980006 gets its own 1500 as bidEcpm and no failure reason. The loser
            // keeps bidEcpm 0 and receives a failure reason whose winEcpm is the winning 1500.
            if (source.getSlotId().equals("510980006")) {
                assertEquals(1500, ad.bidEcpm);
                assertNull(ad.exposureFailedReason);
            } else {
                assertEquals(0, ad.bidEcpm);
                assertEquals(1500, ad.exposureFailedReason.winEcpm);
            }
        }

        rewardVideo.show(activity);
        // The show plays the winning slot, so the play-start event carries 510980006.
        assertEquals("onRewardedVideoAdPlayStart 510980006", events.get(1));
    }

    /**
     * Shared by the interstitial tests. It builds the handle for placementId, attaches the
     * recorder, and returns only after the loaded event is recorded, so callers can show straight
     * away.
     */
    private AMInterstitial loadInterstitial(String placementId) throws InterruptedException {
        AMInterstitial interstitial = new AMInterstitial(activity, placementId);
        interstitial.setAdListener(recorder(AMInterstitialListener.class));
        interstitial.load();
        await(() -> events.contains("onInterstitialAdLoaded true"));
        return interstitial;
    }
}
