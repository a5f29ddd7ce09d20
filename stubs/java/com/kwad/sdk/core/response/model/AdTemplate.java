// Stand-in for the Kuaishou ad SDK (not the real SDK): one served ad: its data and whether its page view has been reported.
package com.kwad.sdk.core.response.model;

/**
 * mPvReported starts false.
 */
public class AdTemplate {
    public final AdInfo adInfo;
    public boolean mPvReported;

    public AdTemplate(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
