// Stand-in for the Kuaishou ad SDK (not the real SDK): the ad loader; each load answers on the main thread with plain ads priced from stubs/data/ks_sdk.json.
package com.kwad.sdk.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import stubads.PlainAd;
import stubserver.StubServer;

/**
 * onError is never called. ks_sdk.json is read on each load, and a missing file, bad JSON or a
 * missing "default" throws IllegalStateException inside the posted task; "default" is read even
 * when the slot has its own entry. Each list holds adNum ads at one price, and is empty for 0 or
 * less. Splash always reports one ad.
 */
public class KsLoadManager {
    KsLoadManager() {
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        PlainAd.post(() -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(ecpm(scene)));
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        PlainAd.post(() -> {
            List<KsFullScreenVideoAd> ads = ads(scene, KsFullScreenVideoAd::new);
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        PlainAd.post(() -> {
            List<KsInterstitialAd> ads = ads(scene, KsInterstitialAd::new);
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadFeedAd(KsScene scene, FeedAdListener listener) {
        PlainAd.post(() -> listener.onFeedAdLoad(ads(scene, KsFeedAd::new)));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        PlainAd.post(() -> {
            List<KsRewardVideoAd> ads = ads(scene, KsRewardVideoAd::new);
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    private static <T> List<T> ads(KsScene scene, IntFunction<T> ad) {
        int ecpm = ecpm(scene);
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < scene.adNum; i++) {
            ads.add(ad.apply(ecpm));
        }
        return ads;
    }

    /** The slot's eCPM in fen from "ecpm" in stubs/data/ks_sdk.json: the slot's own entry, else "default". */
    private static int ecpm(KsScene scene) {
        try {
            JSONObject ecpm = new JSONObject(StubServer.data("ks_sdk.json")).getJSONObject("ecpm");
            return ecpm.optInt(String.valueOf(scene.posId), ecpm.getInt("default"));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data ks_sdk.json", e);
        }
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }
}
