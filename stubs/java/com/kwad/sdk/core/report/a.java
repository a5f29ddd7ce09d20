// Stand-in for the Kuaishou ad SDK (not the real SDK): ad action reports; the stand-in has no report server, so it logs them.
package com.kwad.sdk.core.report;

import android.util.Log;

import com.kwad.sdk.core.response.model.AdTemplate;

import org.json.JSONObject;

/**
 * Logs at debug level; nothing is sent.
 */
public final class a {
    private a() {
    }

    public static void c(AdTemplate template, int actionType, JSONObject extra) {
        Log.d("KsReport", "action " + actionType + " of " + template.adInfo.adBaseInfo.productName + (extra == null ? "" : " " + extra));
    }
}
