// Stand-in for the Kuaishou ad SDK (not the real SDK): what presenter f runs once its page is on screen: a video ad's video starts (it ends with the page's countdown, see c).
package com.kwad.components.ad.interstitial.b;

import com.kwad.sdk.api.KsInterstitialAd;

final class f$5 implements Runnable {
    private final f presenter;
    private final int videoDuration;

    /** adView: the page; the stand-in's silent video needs nothing from it. */
    f$5(f presenter, int videoDuration, com.kwad.components.ad.interstitial.widget.f adView) {
        this.presenter = presenter;
        this.videoDuration = videoDuration;
    }

    @Override
    public void run() {
        KsInterstitialAd.AdInteractionListener listener = presenter.go.fB;
        if (videoDuration > 0 && listener != null) {
            listener.onVideoPlayStart();
        }
    }
}
