// Stand-in for the Kuaishou ad SDK (not the real SDK): what the interstitial reads from a served ad.
package com.kwad.sdk.core.response.a;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * aZ reads the icon through a.au.
 */
public final class d {
    private d() {
    }

    public static AdInfo aX(AdTemplate template) {
        return template.adInfo;
    }

    /** The ad's icon. */
    public static String aZ(AdTemplate template) {
        return a.au(aX(template));
    }
}
