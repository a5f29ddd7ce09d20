// Stand-in for the Gromore ad SDK (not the real SDK): the ads one load brought, priced from stubs/data/gromore_sdk.json.
package com.bytedance.msdk.base;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubads.PlainAd;
import stubserver.StubServer;

/**
 * Each ad object keeps one of these as its first field: the project's GromoreUtil reads the bid price by reflection
 * from a List of TTBaseAd declared here.
 */
public final class LoadedAds {
    /** Error code of a load that found no ad for the slot. */
    private static final int NO_AD = 20005;

    public interface Answer {
        void loaded();

        void failed(AdError error);
    }

    private final List<TTBaseAd> ads = new ArrayList<>();
    private final String slotId;

    public LoadedAds(String slotId) {
        this.slotId = slotId;
    }

    /**
     * On the main thread, later: a slot listed under "slots" in the data file loads count ads at its "cpm" (and
     * "server_bidding_load_cpm") in fen; any other slot answers NO_AD.
     */
    public void load(int count, Answer answer) {
        PlainAd.post(() -> {
            JSONObject slot;
            try {
                slot = new JSONObject(StubServer.data("gromore_sdk.json")).getJSONObject("slots").optJSONObject(slotId);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in data gromore_sdk.json", e);
            }
            ads.clear();
            if (slot == null) {
                answer.failed(new AdError(NO_AD, "no ad for slot " + slotId));
                return;
            }
            for (int i = 0; i < count; i++) {
                ads.add(new TTBaseAd(slot.optDouble("cpm", 0), slot.optDouble("server_bidding_load_cpm", 0)));
            }
            answer.loaded();
        });
    }

    public boolean isEmpty() {
        return ads.isEmpty();
    }

    /** The price of the first ad, in fen: its cpm, or its server bidding cpm where it has no cpm; null before a load. */
    public GMAdEcpmInfo ecpm() {
        if (ads.isEmpty()) {
            return null;
        }
        TTBaseAd ad = ads.get(0);
        return new GMAdEcpmInfo(String.valueOf(ad.getCpm() > 0 ? ad.getCpm() : ad.getServerBiddingLoadCpm()));
    }

    public void clear() {
        ads.clear();
    }
}
