// Stand-in for the Kuaishou ad SDK (not the real SDK): what the interstitial page tells its presenter: the page itself, and a tap on it.
package com.kwad.components.ad.interstitial.widget;

import com.kwad.sdk.widget.KSFrameLayout;

public interface i {
    void a(KSFrameLayout page);

    void bA();
}
