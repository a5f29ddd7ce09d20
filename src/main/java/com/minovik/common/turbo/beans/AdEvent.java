/*
 * Immutable record of one ad report. Gson writes its public field names as JSON keys, so renaming
 * a field changes the payload.
 */
package com.minovik.common.turbo.beans;

/**
 * One ad show with its revenue; serialised to JSON, then encrypted, by Turbo.ad.
 */
public class AdEvent {
    public final int type;
    public final String networkId;
    public final String adId;
    public final int revenueType;
    public final double revenue;

    public AdEvent(int type, String networkId, String adId, int revenueType, double revenue) {
        this.type = type;
        this.networkId = networkId;
        this.adId = adId;
        this.revenueType = revenueType;
        this.revenue = revenue;
    }
}
