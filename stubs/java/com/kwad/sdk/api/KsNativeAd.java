// Stand-in for the Kuaishou ad SDK (not the real SDK): a native ad; the stand-in never serves one.
package com.kwad.sdk.api;

/**
 * No load method creates one.
 */
public class KsNativeAd extends KsBidAd {
    private KsNativeAd() {
        super(0);
    }
}
