/*
 * Checks that getBestPriceInCache finds the price of the ad held in LoadedAd's cache even though
 * its listener field is null, expecting 15.0 for a TTBaseAd built with 1500.
 */
package com.minovik.common.admore.network.gromore;

import static org.junit.Assert.assertEquals;

import com.bytedance.msdk.base.TTBaseAd;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class GromoreUtilTest {

    static class Cache {
        final List<TTBaseAd> ads = Collections.singletonList(new TTBaseAd(1500, 0));
    }

    static class LoadedAd {
        Object listener;
        final Cache cache = new Cache();
    }

    @Test
    public void theCachedPriceIsFoundPastAFieldThatIsNull() {
        assertEquals(15.0, GromoreUtil.getBestPriceInCache(new LoadedAd()), 0.001);
    }
}
