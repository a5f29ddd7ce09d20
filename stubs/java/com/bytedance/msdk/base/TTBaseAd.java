// Stand-in for the Gromore ad SDK (not the real SDK): one loaded ad and its prices in fen, as read from the data file.
package com.bytedance.msdk.base;

public class TTBaseAd {
    private final double cpm;
    private final double serverBiddingLoadCpm;

    public TTBaseAd(double cpm, double serverBiddingLoadCpm) {
        this.cpm = cpm;
        this.serverBiddingLoadCpm = serverBiddingLoadCpm;
    }

    public double getCpm() {
        return cpm;
    }

    public double getServerBiddingLoadCpm() {
        return serverBiddingLoadCpm;
    }
}
