// Stand-in for the Kuaishou ad SDK (not the real SDK): what every stand-in ad shares: its eCPM (from stubs/data/ks_sdk.json) and the bid outcome it is told.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * setBidEcpm and reportAdExposureFailed only store what they get; the status argument is ignored.
 */
abstract class KsBidAd {
    private final int ecpm;
    /** The price this ad won at, in fen; 0 until it is told it won. */
    public int bidEcpm;
    /** Why this ad was not shown; null until it is told it lost. */
    public AdExposureFailedReason exposureFailedReason;

    KsBidAd(int ecpm) {
        this.ecpm = ecpm;
    }

    /** In fen. */
    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int ecpm) {
        bidEcpm = ecpm;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        exposureFailedReason = reason;
    }
}
