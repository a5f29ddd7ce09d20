/*
 * One GDT impression entry whose slot id is written under tagid, set only through build().
 */
package com.minovik.common.admore.beans.bidding;

import com.google.gson.annotations.SerializedName;

public class Imp {

    @SerializedName("tagid")
    private String tagId;

    public static Imp build(String slotId) {
        Imp imp = new Imp();
        imp.tagId = slotId;
        return imp;
    }
}
