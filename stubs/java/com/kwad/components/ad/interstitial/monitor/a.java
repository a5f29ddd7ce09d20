// Stand-in for the Kuaishou ad SDK (not the real SDK): the interstitial monitor: counts shows and, with no report server, logs them.
package com.kwad.components.ad.interstitial.monitor;

import android.util.Log;

import com.kwad.sdk.core.response.model.AdTemplate;

public class a {
    public static final a a_2 = new a();

    private int shows;

    public void bf() {
        shows++;
        Log.d("KsMonitor", "interstitial shows: " + shows);
    }

    /** stage 1: shown. */
    public static void a(AdTemplate template, int stage) {
        Log.d("KsMonitor", "interstitial " + template.adInfo.adBaseInfo.productName + " stage " + stage);
    }
}
