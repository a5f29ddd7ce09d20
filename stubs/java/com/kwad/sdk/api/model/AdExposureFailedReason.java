// Stand-in for the Kuaishou ad SDK (not the real SDK): why an ad was not shown; winEcpm is the winner's price in fen.
package com.kwad.sdk.api.model;

/**
 * KsBidAd only stores it.
 */
public class AdExposureFailedReason {
    public int winEcpm;
}
