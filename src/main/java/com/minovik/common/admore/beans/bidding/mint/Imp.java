/*
 * Mint impression entry with the slot id under tagid and the unit id under unit_id, both set only
 * through build().
 */
package com.minovik.common.admore.beans.bidding.mint;

import com.google.gson.annotations.SerializedName;

public class Imp {

    @SerializedName("tagid")
    private String tagId;
    @SerializedName("unit_id")
    private String unitId;

    public static Imp build(String slotId, String unitId) {
        Imp imp = new Imp();
        imp.tagId = slotId;
        imp.unitId = unitId;
        return imp;
    }
}
