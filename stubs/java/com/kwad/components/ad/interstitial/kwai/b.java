// Stand-in for the Kuaishou ad SDK (not the real SDK): interstitial rules.
package com.kwad.components.ad.interstitial.kwai;

import com.kwad.sdk.core.response.model.AdInfo;

public final class b {
    private b() {
    }

    /** A product ad. */
    public static boolean b(AdInfo info) {
        return info.adProductInfo != null;
    }

    /** Whether a click closes the interstitial: the stand-in's stays up. */
    public static boolean bc() {
        return false;
    }
}
