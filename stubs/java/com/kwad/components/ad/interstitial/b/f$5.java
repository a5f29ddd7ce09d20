// Stand-in for the Kuaishou ad SDK (not the real SDK): what presenter f runs once its page shows: the stand-in's video "plays" for its duration, reported to the listener as start now and end videoDuration seconds later.
package com.kwad.components.ad.interstitial.b;

import com.kwad.sdk.api.KsInterstitialAd;

final class f$5 implements Runnable {
    private final f presenter;
    private final int videoDuration;
    private final com.kwad.components.ad.interstitial.widget.f adView;

    f$5(f presenter, int videoDuration, com.kwad.components.ad.interstitial.widget.f adView) {
        this.presenter = presenter;
        this.videoDuration = videoDuration;
        this.adView = adView;
    }

    @Override
    public void run() {
        KsInterstitialAd.AdInteractionListener listener = presenter.go.fB;
        if (videoDuration <= 0 || listener == null) {
            return;
        }
        listener.onVideoPlayStart();
        adView.postDelayed(() -> {
            // Only while the page is still up.
            if (adView.isAttachedToWindow()) {
                listener.onVideoPlayEnd();
            }
        }, videoDuration * 1000L);
    }
}
