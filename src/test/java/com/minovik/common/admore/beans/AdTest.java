/*
 * Parses placement and source JSON through GsonHelper and checks two behaviours of the beans. A
 * placement whose sources are not bidding reports itself as not bidding and sorts the higher price
 * first. AdSource equality makes two parses of the same JSON a single set element, while a source
 * with a different id stays separate.
 */
package com.minovik.common.admore.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.minovik.common.core.utils.GsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    private static final String SOURCE = "{\"id\":1,\"slot_id\":\"s1\",\"platform_app_id\":\"a1\",\"network_type\":1,\"price\":5.0}";

    @Test
    public void aPlacementWithoutBiddingSourcesIsNotBiddingAndSortsItsSources() {
        Ad ad = GsonHelper.get().getObjectFromString("{\"placement_uuid\":\"p\",\"type\":3,\"ad_source_list\":["
                + SOURCE + ",{\"id\":2,\"slot_id\":\"s2\",\"network_type\":0,\"price\":9.0}]}", Ad.class);
        assertFalse(ad.isAdBidding());
        // Source 2 at 9.0 must come before source 1 at 5.0, although it is listed second.
        assertEquals(2, ad.getSortedAdSourceList().get(0).getId());
    }

    @Test
    public void sourcesWithoutAUnitIdOrPriceGoIntoASet() {
        Set<AdSource> sources = new HashSet<>();
        sources.add(GsonHelper.get().getObjectFromString(SOURCE, AdSource.class));
        sources.add(GsonHelper.get().getObjectFromString(SOURCE, AdSource.class));
        sources.add(GsonHelper.get().getObjectFromString("{\"id\":3,\"slot_id\":\"s3\",\"network_type\":1}", AdSource.class));
        // The two parses of SOURCE collapse into one element; source 3, which has no price, is the
        // second.
        assertEquals(2, sources.size());
    }
}
