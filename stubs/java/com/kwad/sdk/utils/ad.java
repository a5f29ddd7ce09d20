// Stand-in for the Kuaishou ad SDK (not the real SDK): screen helpers.
package com.kwad.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Square or undefined orientation reads as not landscape.
 */
public final class ad {
    private ad() {
    }

    /** The screen is in landscape. */
    public static boolean bv(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
