/*
 * Holds the placements parsed from the served config. When the key is missing, the getter returns
 * a new empty list on each call, so anything added to that list is not kept.
 */
package com.minovik.common.admore.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The served mediation config: the app's placements. Gson fills it from {"ad_list":[Ad...]}.
 */
public class Config {

    @SerializedName("ad_list")
    private List<Ad> adList;

    /**
     * Never null: a config without the key gives an empty list.
     */
    public List<Ad> getAdList() {
        return adList != null ? adList : new ArrayList<>();
    }
}
