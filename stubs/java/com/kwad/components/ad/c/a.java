// Stand-in for the Kuaishou ad SDK (not the real SDK): the interstitial button texts the SDK's settings give.
package com.kwad.components.ad.c;

public final class a {
    /** For an advertiser the user does not follow yet. */
    public static final a aD = new a("Follow");
    /** For an advertiser the user follows. */
    public static final a aE = new a("Visit");
    /** For a product. */
    public static final a aF = new a("View product");

    private final String value;

    private a(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
