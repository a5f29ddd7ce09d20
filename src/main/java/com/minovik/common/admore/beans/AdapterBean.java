/*
 * Immutable record filled entirely by its constructor. Gson writes each field under its snake_case
 * name, such as is_ad_ready, and nests the AdSource as an object under ad_source. The expiry
 * timestamp and the current elapsed time are stored side by side, so a reader of the extras can
 * compare them.
 */
package com.minovik.common.admore.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Snapshot of one adapter's state, serialised with Gson into the "adapter_list" event extras.
 */
public class AdapterBean {

    @SerializedName("network_placement_id")
    private final String networkPlacementId;
    @SerializedName("network_name")
    private final String networkName;
    @SerializedName("is_ad_ready")
    private final boolean isAdReady;
    @SerializedName("is_expired")
    private final boolean isExpired;
    @SerializedName("expire_timestamp")
    private final long expireTimestamp;
    @SerializedName("now_elapsed")
    private final long nowElapsed;
    /**
     * With no SerializedName, this field is written under its own name, ecpm.
     */
    private final double ecpm;
    @SerializedName("ad_source")
    private final AdSource adSource;

    public AdapterBean(String networkPlacementId, String networkName, boolean isAdReady, boolean isExpired,
                       long expireTimestamp, long nowElapsed, double ecpm, AdSource adSource) {
        this.networkPlacementId = networkPlacementId;
        this.networkName = networkName;
        this.isAdReady = isAdReady;
        this.isExpired = isExpired;
        this.expireTimestamp = expireTimestamp;
        this.nowElapsed = nowElapsed;
        this.ecpm = ecpm;
        this.adSource = adSource;
    }
}
