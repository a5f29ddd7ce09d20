// Stand-in for the Kuaishou ad SDK (not the real SDK): the interstitial's context that its presenters share: the ad, its listener, the page and its views, and what the presenters register; it reports clicks and closes to the listener.
package com.kwad.components.ad.interstitial.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.ArrayList;
import java.util.List;

import stubads.PlainAd;

public class c {
    private static final String TAG = "KsInterstitial";

    final KsInterstitialAd.AdInteractionListener fB;
    final AdTemplate mAdTemplate;
    final KsVideoPlayConfig cJ;
    final com.kwad.components.ad.interstitial.widget.f gq;
    final com.kwad.sdk.core.video.videoview.a dj;
    final Page gp;
    /** Set by presenters the stand-in does not have (a re-shown ad, a finished video): always false here. */
    boolean gu;
    boolean gs;
    /** A close waits for confirmation. */
    boolean gt;
    /** The show's source id in reports; the stand-in has one source: 0. */
    int gE;
    /** Run when the page is dismissed. */
    final List<Runnable> gz = new ArrayList<>();
    private final List<e> fillCallbacks = new ArrayList<>();
    private final List<Runnable> showCallbacks = new ArrayList<>();
    private final Runnable unbind;
    private final com.kwad.components.core.widget.kwai.b onScreen;

    /** unbind: unbinds the presenters; run when the page is dismissed, while it is still on screen. */
    public c(Activity activity, com.kwad.components.ad.interstitial.widget.f view, AdTemplate template,
             KsInterstitialAd.AdInteractionListener listener, KsVideoPlayConfig config, Runnable unbind) {
        gq = view;
        mAdTemplate = template;
        fB = listener;
        cJ = config;
        this.unbind = unbind;
        dj = new com.kwad.sdk.core.video.videoview.a(activity);
        gp = new Page(activity);
        onScreen = new com.kwad.components.core.widget.kwai.b(view, 100);
    }

    /** Puts the page over the activity and runs the fill callbacks; the show callbacks run once the page is on screen. */
    public void show() {
        gp.show();
        for (e callback : new ArrayList<>(fillCallbacks)) {
            callback.onError();
        }
        onScreen.a(() -> {
            onScreen.hU();
            for (Runnable callback : showCallbacks) {
                callback.run();
            }
        });
        onScreen.hT();
    }

    void a(e callback) {
        fillCallbacks.add(callback);
    }

    /** Run once the page is on screen. */
    void a(Runnable callback) {
        showCallbacks.add(callback);
    }

    /** A click on the ad; the stand-in opens no landing page. */
    void a(b click) {
        Log.d(TAG, "click type " + click.gO + " area " + click.gQ + " at " + click.gS + (click.gP ? " (flagged)" : ""));
        if (fB != null) {
            fB.onAdClicked();
        }
    }

    /** Sets the page's background from the ad's cover. */
    void a(Context context, AdInfo info, AdTemplate template, View blurBgView) {
        KSImageLoader.loadImage(blurBgView, com.kwad.sdk.core.response.a.a.ah(info).mUrl, template);
    }

    /** The page closes: autoClose when its countdown ran out (with a video ad's video), else the user closed it (a skip). */
    void a(boolean autoClose, int closeType, com.kwad.sdk.core.video.videoview.a video) {
        Log.d(TAG, (autoClose ? "auto close" : "closed by the user") + ", type " + closeType);
        if (fB == null) {
            return;
        }
        if (!autoClose) {
            fB.onSkippedAd();
        } else if (com.kwad.sdk.core.response.a.a.Y(mAdTemplate.adInfo)) {
            fB.onVideoPlayEnd();
        }
    }

    /** The callback a presenter fills the page in (it names its method onError); run when the page is put up. */
    interface e {
        void onError();
    }

    /** One click's details. */
    static class b {
        boolean gP;
        /** Where the touch went down on the page. */
        PointF gS;
        int gO;
        int gQ;

        /** The stand-in opens no landing page, so it keeps no context. */
        b(Context context) {
        }
    }

    /** The page over the activity. */
    final class Page {
        private final Activity activity;
        private boolean showing;

        Page(Activity activity) {
            this.activity = activity;
        }

        void show() {
            PlainAd.showOver(activity, gq);
            showing = true;
        }

        /** Unbinds the presenters, takes the page away, runs gz and tells the listener. */
        void dismiss() {
            if (!showing) {
                return;
            }
            showing = false;
            unbind.run();
            onScreen.hU();
            ((ViewGroup) gq.getParent()).removeView(gq);
            for (Runnable callback : gz) {
                callback.run();
            }
            if (fB != null) {
                fB.onPageDismiss();
            }
        }
    }
}
