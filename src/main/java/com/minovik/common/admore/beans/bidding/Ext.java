/*
 * Request extension holding the slot id, written to JSON as slot_id and set only through build().
 */
package com.minovik.common.admore.beans.bidding;

import com.google.gson.annotations.SerializedName;

public class Ext {

    @SerializedName("slot_id")
    private String slotId;

    public static Ext build(String slotId) {
        Ext ext = new Ext();
        ext.slotId = slotId;
        return ext;
    }
}
