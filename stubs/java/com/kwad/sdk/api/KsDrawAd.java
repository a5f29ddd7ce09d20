// Stand-in for the Kuaishou ad SDK (not the real SDK): a draw ad; the stand-in never serves one.
package com.kwad.sdk.api;

/**
 * No load method creates one.
 */
public class KsDrawAd extends KsBidAd {
    private KsDrawAd() {
        super(0);
    }
}
