// Stand-in for the Kuaishou ad SDK (not the real SDK): the hint shown when a close waits for confirmation.
package com.kwad.components.ad.interstitial.a;

import android.content.Context;
import android.widget.Toast;

public final class b {
    private b() {
    }

    public static void H(Context context) {
        Toast.makeText(context, "Tap X again to close", Toast.LENGTH_SHORT).show();
    }
}
