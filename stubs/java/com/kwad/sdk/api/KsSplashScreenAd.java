// Stand-in for the Kuaishou ad SDK (not the real SDK): a splash ad whose view is one plain "AD" view; its close control is a skip.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import stubads.PlainAd;

/**
 * getView posts onAdShowStart and wires only click and skip; show-end, error and download-dialog
 * callbacks never come.
 */
public class KsSplashScreenAd extends KsBidAd {
    private boolean shown;

    KsSplashScreenAd(int ecpm) {
        super(ecpm);
    }

    /** An ad shows once. */
    public boolean isAdEnable() {
        return !shown;
    }

    /** Reports the show once the caller has put the view in place. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        shown = true;
        PlainAd.post(listener::onAdShowStart);
        return PlainAd.view(context, listener::onAdClicked, listener::onSkippedAd);
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();

        void onSkippedAd();

        void onAdShowEnd();

        void onAdShowError(int code, String extra);

        void onAdShowStart();
    }
}
