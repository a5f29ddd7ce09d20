/*
 * Keeps the placement-id-to-Ad map that AdAnalysisReporter reads to find an ad type.
 */
package com.minovik.common.admore.helper;

import com.minovik.common.admore.beans.Ad;

import java.util.concurrent.ConcurrentHashMap;

public class AdCache {
    private static ConcurrentHashMap<String, Ad> ads = new ConcurrentHashMap<>();

    public static void setAds(ConcurrentHashMap<String, Ad> ads) {
        AdCache.ads = ads;
    }

    public static int getAdType(String placementId) {
        Ad ad = ads.get(placementId);
        // -2 marks a placement with no cached Ad.
        return ad != null ? ad.getType() : -2;
    }
}
