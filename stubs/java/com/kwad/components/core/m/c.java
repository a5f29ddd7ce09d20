// Stand-in for the Kuaishou ad SDK (not the real SDK): the page-view reporter; it marks the ad's page view reported and, with no report server, logs it.
package com.kwad.components.core.m;

import android.util.Log;

import com.kwad.sdk.core.report.g;
import com.kwad.sdk.core.response.model.AdTemplate;

public final class c {
    private static final c INSTANCE = new c();

    private c() {
    }

    public static c gV() {
        return INSTANCE;
    }

    public void a(AdTemplate template, g report) {
        template.mPvReported = true;
        Log.d("KsReport", "page view of " + template.adInfo.adBaseInfo.productName + ": " + report);
    }
}
