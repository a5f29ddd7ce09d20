/*
 * Tests the mediation rules on the placements of the test_mediation app, which the base class
 * initializes once per class. Each test loads a placement through a public handle with a recording
 * listener and waits for the expected event. It then checks the source statuses held by the ad
 * service, the notices and custom events the stub server recorded, or the state of an adapter.
 * Events and source statuses accumulate while a test runs, so each assertion targets one placement
 * id or an exact event.
 */
package com.minovik.common.admore.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minovik.common.admore.AdServiceProvider;
import com.minovik.common.admore.api.AMInterstitial;
import com.minovik.common.admore.api.AMNative;
import com.minovik.common.admore.api.AMSplash;
import com.minovik.common.admore.api.CustomRectangleAdAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minovik.common.admore.beans.Ad;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.helper.AdAnalysisReporter;
import com.minovik.common.admore.listener.AMInterstitialListener;
import com.minovik.common.admore.listener.AMNativeListener;
import com.minovik.common.admore.listener.AMSplashListener;
import com.minovik.common.admore.network.StandInAdsTestBase;
import com.minovik.common.core.utils.GsonHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.AdmoreRoutes;

/**
 * The mediation rules between the public handles and the networks, on the placements of
 * stubs/data/admore/test_mediation.json (GDT and CSJ stand-ins; gdt_sdk.json makes two GDT slots
 * answer without an ad).
 */
@RunWith(RobolectricTestRunner.class)
public class MediationTest extends StandInAdsTestBase {

    @Before
    public void setUp() throws Exception {
        setUp("test_mediation", "key_test_mediation");
    }

    /** The ids of the placement's sources that have the given status, by price. */
    private static List<Integer> sources(String placementId, String status) {
        List<Integer> ids = new ArrayList<>();
        for (AdSource source : AdServiceProvider.getAdService().getAdSources(placementId, status)) {
            ids.add(source.getId());
        }
        return ids;
    }

    @Test
    public void waterfallTriesSourcesByPriceOneAtATimeAndATimedOutOneGivesWay() throws Exception {
        AMSplash splash = new AMSplash(activity, "med_waterfall", null);
        splash.setAdListener(recorder(AMSplashListener.class));
        splash.load();
        // The highest-priced source answers only after the load's timer (8 s) has ended it.
        await(() -> sources("med_waterfall", "pending").equals(Arrays.asList(8101)));
        idle();
        // The three cheaper sources have not been asked yet.
        assertEquals(Arrays.asList(8102, 8103, 8104), sources("med_waterfall", "init"));
        // Nine simulated seconds pass the load's 8 s timer, so the pending source times out and
        // the load moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        await(() -> events.contains("onSplashAdLoaded true"));
        // The next one has no fill; the third fills, and with its one load thread taken the fourth is never asked.
        assertEquals(Arrays.asList(8101), sources("med_waterfall", "timeout"));
        assertEquals(Arrays.asList(8102), sources("med_waterfall", "miss"));
        assertEquals(Arrays.asList(8103), sources("med_waterfall", "hit"));
        assertEquals(Arrays.asList(8104), sources("med_waterfall", "init"));

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splash.showSplashAd(container);
        idle();
        // Index 0 is the load event; index 1 must be the show, naming the slot id of the source
        // that filled.
        assertEquals("onSplashAdShow med_csj_1", events.get(1));
    }

    @Test
    public void aSplashSourceThatFailsWhileLoadingEndsTheLoadWithoutItsTimer() throws Exception {
        AMSplash splash = new AMSplash(activity, "med_splash_error", null);
        splash.setAdListener(recorder(AMSplashListener.class));
        splash.load();
        await(() -> events.contains("onSplashAdLoaded false"));
        assertEquals(Arrays.asList(8501), sources("med_splash_error", "failed"));
    }

    @Test
    public void aServerBidderBeatenByAnotherNetworkIsToldItLostOnPrice() throws Exception {
        AMInterstitial interstitial = new AMInterstitial(activity, "med_bid_loss");
        interstitial.setAdListener(recorder(AMInterstitialListener.class));
        interstitial.load();
        // notices() holds the request paths the server received. The match is exact, so any change
        // to the price format or parameter order fails it.
        await(() -> events.contains("onInterstitialAdLoaded true"));
        // admore_bid_floors.json bids 1300 fen for the GDT slot; the CSJ source at 50.00 wins: seat 2, outbid (2)
        await(() -> AdmoreRoutes.notices().contains("/gdt-bid.example/notice/loss?slot=310200002&price=5000.0&seat=2&loss=2"));
    }

    @Test
    public void competitivePressureNamesTheHighestHitOfAnotherNetworkSecond() throws Exception {
        // Three hits: 33.0 on network 1, then 22.0 and 11.0 on network 0. second_ecpm must be
        // 22.0, the highest hit on a network other than the winner's, not just the second price
        // overall.
        Ad ad = GsonHelper.get().getObjectFromString("{\"placement_uuid\":\"med_analysis\",\"type\":3,\"ad_source_list\":["
                + "{\"id\":1,\"network_type\":1,\"price\":33.0,\"status\":\"hit\"},"
                + "{\"id\":2,\"network_type\":0,\"price\":22.0,\"status\":\"hit\"},"
                + "{\"id\":3,\"network_type\":0,\"price\":11.0,\"status\":\"hit\"}]}", Ad.class);
        AdAnalysisReporter.reportAdSourceAnalysis(ad, "req", ad.getAdSourceList(), "med_analysis");
        // The event type together with 33.0 in extra picks this test's event out of the other
        // custom events on the shared server.
        Predicate<JsonObject> ours = e -> "competitive_pressure".equals(e.get("event_type").getAsString())
                && e.get("extra").getAsString().contains("33.0");
        await(() -> AdmoreRoutes.customEvents().stream().anyMatch(ours));
        JsonObject pressure = AdmoreRoutes.customEvents().stream().filter(ours).findFirst().get();
        assertEquals(22.0, JsonParser.parseString(pressure.get("extra").getAsString()).getAsJsonObject().get("second_ecpm").getAsDouble(), 0.001);
    }

    /**
     * Clears the events, loads, shows and closes through "X", and returns the slot id of the first
     * show event. For example, "onInterstitialAdShow med_gdt_2" gives "med_gdt_2".
     */
    private String showOnce(AMInterstitial interstitial) throws Exception {
        events.clear();
        interstitial.load();
        await(() -> events.contains("onInterstitialAdLoaded true"));
        interstitial.show(activity);
        await(() -> events.stream().anyMatch(e -> e.startsWith("onInterstitialAdShow")));
        String shown = events.stream().filter(e -> e.startsWith("onInterstitialAdShow")).findFirst().get();
        tap(activity.findViewById(android.R.id.content), "X");
        return shown.substring("onInterstitialAdShow ".length());
    }

    @Test
    public void sourcesOverTheirHourlyDailyOrIntervalCapAreSkipped() throws Exception {
        AMInterstitial interstitial = new AMInterstitial(activity, "med_limited");
        interstitial.setAdListener(recorder(AMInterstitialListener.class));
        List<String> shown = new ArrayList<>();
        // Four loads and shows in a row; the caps make each round pick a different source, in the
        // listed order.
        for (int i = 0; i < 4; i++) {
            shown.add(showOnce(interstitial));
        }
        assertEquals(Arrays.asList("med_gdt_2", "med_csj_2", "med_gdt_3", "med_csj_3"), shown);
    }

    @Test
    public void statusFollowsALoadAndAnExpiredAdIsNotShown() throws Exception {
        AMInterstitial interstitial = new AMInterstitial(activity, "med_status");
        interstitial.setAdListener(recorder(AMInterstitialListener.class));
        assertFalse(interstitial.checkAdStatus().isLoading);
        assertFalse(interstitial.checkAdStatus().isReady);
        interstitial.load();
        // isAdLoading must be true at some point during the load, not only false before and after
        // it.
        await(interstitial::isAdLoading);
        await(() -> events.contains("onInterstitialAdLoaded true"));
        assertFalse(interstitial.isAdLoading());
        assertTrue(interstitial.isAdReady());
        assertFalse(interstitial.isAdExpired());

        // Past the adapter's hour (and the stand-in's validity, gdt_sdk.json): the cached ad has expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertTrue(interstitial.isAdExpired());
        assertFalse(interstitial.checkAdStatus().isReady);
        interstitial.show(activity);
        idle();
        assertTrue(events.stream().noneMatch(e -> e.startsWith("onInterstitialAdShow")));
        // The expired ad must not be shown either: no show event and no "AD" view.
        assertNull(find(activity.findViewById(android.R.id.content), "AD"));
    }

    @Test
    public void localExtrasReachTheAdapter() throws Exception {
        AMNative nativeAd = new AMNative(activity, "med_native");
        nativeAd.setAdListener(recorder(AMNativeListener.class));
        // An Integer width and a String height "200.0" must both reach the adapter as the ints 300
        // and 200.
        Map<String, Object> extras = new HashMap<>();
        extras.put("width", 300);
        extras.put("height", "200.0");
        nativeAd.setLocalExtra(extras);
        nativeAd.load();
        await(() -> events.contains("onNativeAdLoaded true"));
        // The first adapter that PlacementHolder holds for the placement is the one that loaded.
        CustomRectangleAdAdapter adapter = (CustomRectangleAdAdapter) PlacementHolder.getHolder("med_native").adapters.get(0);
        assertTrue(adapter.isCustomWidthAndHeight());
        assertEquals(300, adapter.customWidth);
        assertEquals(200, adapter.customHeight);
    }
}
