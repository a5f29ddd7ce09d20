/*
 * Immutable pair of flags for one placement: whether a load is running, and whether an ad is ready
 * to show.
 */
package com.minovik.common.admore.api;

/**
 * A placement's status at the time of checkAdStatus().
 */
public class AMAdStatusInfo {

    public final boolean isLoading;
    public final boolean isReady;

    public AMAdStatusInfo(boolean isLoading, boolean isReady) {
        this.isLoading = isLoading;
        this.isReady = isReady;
    }
}
