// Stand-in for the Kuaishou ad SDK (not the real SDK): what presenter f runs when its page is dismissed: the video leaves the page (a click may dismiss it without the video's release).
package com.kwad.components.ad.interstitial.b;

final class f$6 implements Runnable {
    private final f presenter;
    private final com.kwad.components.ad.interstitial.widget.f adView;

    f$6(f presenter, com.kwad.components.ad.interstitial.widget.f adView) {
        this.presenter = presenter;
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.dG.removeView(presenter.dj);
    }
}
