// Stand-in for the Kuaishou ad SDK (not the real SDK): the "AD" mark on an ad.
package com.kwad.components.ad.interstitial.widget;

import android.content.Context;
import android.widget.TextView;

import com.kwad.sdk.core.response.model.AdTemplate;

public class AdMarkView extends TextView {
    public AdMarkView(Context context) {
        super(context);
    }

    public void w(AdTemplate template) {
        setText("AD");
    }
}
