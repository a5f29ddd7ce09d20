// Stand-in for the Kuaishou ad SDK (not the real SDK): an interstitial shown through the SDK's interstitial presenter f: a plain page over the activity with the "AD" mark, the ad's name, a close control "X" and a countdown that closes it.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.components.ad.interstitial.b.c;
import com.kwad.components.ad.interstitial.b.f;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * All ads share the same fixed data: a 720 by 1280, five-second video that closes itself after
 * five seconds. showInterstitialAd hands the current listener to the page, so set it before
 * showing.
 */
public class KsInterstitialAd extends KsBidAd {
    private final AdTemplate adTemplate;
    private AdInteractionListener listener;

    KsInterstitialAd(int ecpm) {
        super(ecpm);
        AdInfo info = new AdInfo();
        info.adBaseInfo.productName = "Stand-in ad";
        info.adBaseInfo.adDescription = "A plain stand-in interstitial";
        info.adBaseInfo.actionText = "Open";
        info.materialFeature.featureType = AdInfo.MaterialFeature.VIDEO;
        info.materialFeature.width = 720;
        info.materialFeature.height = 1280;
        info.materialFeature.videoDuration = 5;
        info.adInsertScreenInfo.autoCloseTime = 5;
        adTemplate = new AdTemplate(info);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Builds the page and its context, binds presenter f to them (unbound when the page is dismissed) and shows the page. */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        com.kwad.components.ad.interstitial.widget.f view = new com.kwad.components.ad.interstitial.widget.f(activity);
        f presenter = new f();
        c context = new c(activity, view, adTemplate, listener, config, presenter::unbind);
        presenter.bind(view, context);
        context.show();
    }

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onSkippedAd();

        void onAdClosed();
    }
}
