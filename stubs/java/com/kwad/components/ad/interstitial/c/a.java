// Stand-in for the Kuaishou ad SDK (not the real SDK): whether a close must be confirmed first.
package com.kwad.components.ad.interstitial.c;

public final class a {
    private a() {
    }

    /** The stand-in never asks to confirm a close. */
    public static boolean a(com.kwad.components.ad.interstitial.b.c context) {
        return false;
    }
}
