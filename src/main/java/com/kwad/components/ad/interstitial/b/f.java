/*
 * Sets up an interstitial ad view. Z casts akT to c and registers a c.e callback on it. When go
 * invokes that callback's onError, it fills go.gq with image or video material, an info card, a
 * blurred background and a tail-frame image, and sets the auto-close state. Z also installs a view
 * listener that turns each tap into a c.b record passed to go.a, and builds aJ, which calls back
 * into hv. gl is assigned only in onCreate, so onCreate must run before bg, bh or the onError
 * callback touch it. The fields dj, ht and hu carry state between these callbacks, and onUnbind
 * detaches hv from aJ.
 */
package com.kwad.components.ad.interstitial.b;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.components.core.page.widget.TextProgressBar;
import com.kwad.components.core.widget.KsAutoCloseView;
import com.kwad.components.core.widget.KsAutoCloseView$1;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.ad;
import com.kwad.sdk.widget.KSFrameLayout;

public final class f extends b {
   /**
    * Set in Z by casting akT to c. Every callback afterwards reads and writes shared flags and
    * views through it.
    */
   c go;
   AdTemplate mAdTemplate;
    AdInfo mAdInfo;
   /**
    * Assigned only in onCreate, yet dereferenced by bg, bh and the onError callback.
    */
   KsAutoCloseView gl;
    /**
     * Copied from go.dj only on the video path of onError. The close handlers release it only when
     * non-null, so on the image path it keeps its earlier value, which is null if it was never
     * set.
     */
    com.kwad.sdk.core.video.videoview.a dj;
   /**
    * Holds the last value passed to the listener's k method and is copied into gP of every click
    * record.
    */
   boolean ht;
   private com.kwad.components.core.widget.kwai.b aJ;
    /**
     * Set by the listener's a(KSFrameLayout). Every click handler calls hu.getTouchCoords(), so a
     * click that arrives before a(...) has run throws a NullPointerException.
     */
    KSFrameLayout hu;
    private com.kwad.sdk.core.h.c hv = new com.kwad.sdk.core.h.c() {
        public final void ai() {
            // onAdShow and the two monitor calls run only while mAdTemplate.mPvReported is false,
            // go.gu is false and fB is set. The report below is sent on every ai call whatever
            // this check decides.
            if (!mAdTemplate.mPvReported && !go.gu
                    && go.fB != null) {
                go.fB.onAdShow();
                com.kwad.components.ad.interstitial.monitor.a.a_2.bf();
                com.kwad.components.ad.interstitial.monitor.a.a(go.mAdTemplate, 1);
            }
            // af receives 2 when ad.bv(context) is true and 1 otherwise. go.gE is copied into the
            // report before the report is passed with the template to c.gV().a.
            com.kwad.sdk.core.report.g report = new com.kwad.sdk.core.report.g().af(ad.bv(getContext()) ? 2 : 1);
            report.abE.adS = go.gE;
            com.kwad.components.core.m.c.gV().a(mAdTemplate, report);
        }
    };

    @Override
    public final void Z() {
        super.Z();
        go = (c) akT;
        mAdTemplate = go.mAdTemplate;
        mAdInfo = com.kwad.sdk.core.response.a.d.aX(go.mAdTemplate);
        com.kwad.components.ad.interstitial.widget.f interstitialView = go.gq;
        interstitialView.bn.w(mAdTemplate);
        // The onError body runs only when go invokes it, whereas the view-listener and aJ setup
        // that follow in Z run right away.
        go.a(new c.e() {
            public final void onError() {
                com.kwad.components.ad.interstitial.widget.f adView = go.gq;
                adView.setAdTemplate(mAdTemplate);
                // When Z(mAdInfo) is true, the material URL from T(mAdInfo) is loaded and l(false)
                // is applied. Every other ad takes the else branch, which sets up the cover, the
                // video and the info card.
                if (com.kwad.sdk.core.response.a.a.Z(mAdInfo)) {
                    adView.a(com.kwad.sdk.core.response.a.a.T(mAdInfo).materialUrl,
                            mAdTemplate);
                    adView.a(true, true);
                    adView.l(false);
                } else {
                    adView.l(true);
                    String coverUrl = com.kwad.sdk.core.response.a.a.ah(mAdInfo).mUrl;
                    // TextUtils.isEmpty also treats a null URL as empty, so a missing URL skips
                    // loading and passes false, false to a.
                    if (!TextUtils.isEmpty(coverUrl)) {
                        adView.a(coverUrl, mAdTemplate);
                        adView.a(true, false);
                    } else {
                        adView.a(false, false);
                    }
                    dj = go.dj;
                    // A View can have only one parent, and addView throws IllegalStateException
                    // for a view that already has one. dj is therefore detached from any earlier
                    // container before it is added to dG.
                    if (dj.getParent() != null) {
                        ((ViewGroup) dj.getParent()).removeView(dj);
                    }
                    if (com.kwad.sdk.core.response.a.a.Y(
                            mAdInfo)) {
                        // The cast to float makes this a float division. Height 1280 and width 720
                        // give a ratio of about 1.78, where integer division would give 1. A width
                        // of 0 yields Infinity, or NaN when height is also 0, rather than an
                        // exception.
                        float ratio = ((float) com.kwad.sdk.core.response.a.a.U(
                                mAdInfo).height) / com.kwad.sdk.core
                                .response.a.a.U(mAdInfo).width;
                        com.kwad.sdk.core.video.videoview.a video = dj;
                        adView.dG.setRatio(ratio);
                        adView.dG.addView(video);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) video
                                .getLayoutParams();
                        // The video fills dG, centred, with no top margin.
                        layoutParams.gravity = Gravity.CENTER;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.topMargin = 0;
                        video.setLayoutParams(layoutParams);
                    }
                    boolean isVideoSoundEnable = go
                            .cJ.isVideoSoundEnable();
                    // iP's selected state mirrors the sound flag read from go.cJ. When iP is null
                    // the flag is read but not used.
                    if (adView.iP != null) {
                        adView.iP.setSelected(isVideoSoundEnable);
                    }
                    int videoDuration = com.kwad.sdk.core.response.a.a.U(
                            mAdInfo).videoDuration;
                    go.a(new f$5(f.this, videoDuration, adView));
                    AdTemplate adTemplate = mAdTemplate;
                    AdInfo adInfo = mAdInfo;
                    // The default icon is set before branching, so iT keeps showing it unless a
                    // later load replaces it. Only the first branch also hands it to the loader as
                    // a placeholder.
                    adView.iT.setImageResource(
                            R.drawable.ksad_default_app_icon);
                    String value;
                    // The four branches are tested in order and the first match wins: ay(adInfo),
                    // then b(adInfo), then P(adInfo), then the fallback. Each fills iT, iV and iX,
                    // and all except the b branch put adDescription into iW.
                    if (com.kwad.sdk.core.response.a.a.ay(adInfo)) {
                        KSImageLoader.loadCircleIcon(adView.iT,
                                adInfo.advertiserInfo.portraitUrl,
                                adView.getContext()
                                        .getResources()
                                        .getDrawable(R.drawable.ksad_default_app_icon));
                        adView.iV.setText(adInfo.advertiserInfo.rawUserName);
                        adView.iW.setText(adInfo.adBaseInfo.adDescription);
                        TextProgressBar actionButton;
                        // The button text comes from aE when advertiserInfo.followed is true and
                        // from aD otherwise.
                        if (adInfo.advertiserInfo.followed) {
                            actionButton = adView.iX;
                            value = com.kwad.components.ad.c.a.aE.getValue();
                        } else {
                            actionButton = adView.iX;
                            value = com.kwad.components.ad.c.a.aD.getValue();
                        }
                        actionButton.e(value, 0);
                    } else if (com.kwad.components.ad.interstitial.kwai.b
                            .b(adInfo)) {
                        String icon = adInfo.adProductInfo.icon;
                        KSImageLoader.loadWithRadius(adView.iT,
                                icon, adTemplate, 4);
                        adView.iV.setText(adInfo.adProductInfo.name);
                        // The product branch shows no description.
                        adView.iW.setVisibility(View.GONE);
                        TextProgressBar actionButton = adView.iX;
                        value = com.kwad.components.ad.c.a.aF.getValue();
                        actionButton.e(value, 0);
                    } else if (com.kwad.sdk.core.response.a.a.P(adInfo)) {
                        String appIconUrl = com.kwad.sdk.core.response.a.a.au(adInfo);
                        // The last three branches load their icon with loadWithRadius and radius
                        // 4, while the ay branch uses loadCircleIcon.
                        KSImageLoader.loadWithRadius(adView.iT,
                                appIconUrl, adTemplate, 4);
                        adView.iV.setText(adInfo.adBaseInfo.appName);
                        adView.iW.setText(adInfo.adBaseInfo.adDescription);
                        TextProgressBar actionButton = adView.iX;
                        // Both this branch and the fallback take the button text from O(adInfo).
                        value = com.kwad.sdk.core.response.a.a.O(adInfo);
                        actionButton.e(value, 0);
                    } else {
                        KSImageLoader.loadWithRadius(adView.iT,
                                com.kwad.sdk.core.response.a.d.aZ(
                                        adTemplate),
                                adTemplate, 4);
                        adView.iV.setText(
                                com.kwad.sdk.core.response.a.a.at(adInfo));
                        adView.iW.setText(adInfo.adBaseInfo.adDescription);
                        TextProgressBar actionButton = adView.iX;
                        value = com.kwad.sdk.core.response.a.a.O(adInfo);
                        actionButton.e(value, 0);
                    }
                    adView.l(true);
                    go.gz.add(new f$6(f.this, adView));
                }
                // Runs on both the image and the video path and hands the blur background view to
                // go.a.
                go.a(getContext(), mAdInfo, mAdTemplate,
                        adView.getBlurBgView());
                // The tail-frame URL falls back from r(mAdInfo) to x(mAdInfo) when the first is
                // null or empty. The result is passed to loadImage even if the fallback is empty
                // too.
                String tailFrameUrl = com.kwad.sdk.core.response.a.a.r(mAdInfo);
                if (TextUtils.isEmpty(tailFrameUrl)) {
                    tailFrameUrl = com.kwad.sdk.core.response.a.a.x(mAdInfo);
                }
                boolean autoClose = true;
                KSImageLoader.loadImage(adView.getTailFrameView(), tailFrameUrl, mAdTemplate);
                // autoClose ends up equal to canAutoClose. Auto close is on only when autoCloseTime
                // is above 0 and aj(mAdInfo) is false.
                boolean canAutoClose = (mAdInfo.adInsertScreenInfo.autoCloseTime > 0)
                        && !com.kwad.sdk.core.response.a.a.aj(mAdInfo);
                if (!canAutoClose) {
                    autoClose = false;
                }
                if (autoClose) {
                    // N(true) runs before any countdown check, so it still happens when min ends
                    // up 0.
                    gl.N(true);
                    // min starts at autoCloseTime and, for ads that pass Y (the same test that
                    // attaches the video), is capped by videoDuration. With autoCloseTime 5, a
                    // videoDuration of 15 gives 5 and one of 3 gives 3; a videoDuration of 0 gives
                    // 0, so no countdown starts.
                    int min = mAdInfo.adInsertScreenInfo.autoCloseTime;
                    if (com.kwad.sdk.core.response.a.a.Y(mAdInfo)) {
                        min = Math.min(min,
                                com.kwad.sdk.core.response.a.a.U(mAdInfo).videoDuration);
                        go.gq.bQ();
                        com.kwad.components.ad.interstitial.widget.f currentView = go.gq;
                        // When iQ exists it is hidden.
                        if (currentView.iQ != null) {
                            currentView.iQ.setVisibility(View.GONE);
                        }
                    }
                    // Start the auto-close countdown
                    if (min > 0) {
                        // countDown is assigned before the runnable is posted, so it is already in
                        // place when the posted KsAutoCloseView$1 runs on the UI thread.
                        gl.countDown = min;
                        gl.post(new KsAutoCloseView$1(gl));
                    }
                    // The 165 report and the return happen on every auto-close path, even when min
                    // was 0. The return keeps N(false) from running.
                    com.kwad.sdk.core.report.a.c(mAdTemplate, 165, null);
                    return;
                }
                // Reached only when canAutoClose is false.
                gl.N(false);
            }
        });
        // Each click handler builds a new c.b with the current ht as gP and hu's touch coordinates
        // as gS, sets gO and gQ, and passes it to go.a. It then dismisses go.gp, but only when
        // b.bc() is true and gp is non-null. The handlers differ only in the two codes: bA sends 2
        // and 16, bs sends 1 and 29, and bt and bu both send 3 and 85.
        go
                .gq
                .setViewListener(new com.kwad.components.ad.interstitial.widget.i
                        () {
                    // Stores the layout that every click handler reads touch coordinates from; it
                    // must be called before the first click.
                    public void a(KSFrameLayout layout) {
                        hu = layout;
                    }

                    public final void bA() {
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 2;
                        clickParams.gQ = 16;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    public final void bB() {
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 2;
                        clickParams.gQ = 17;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    public final void bC() {
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 2;
                        clickParams.gQ = 35;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    // The ad closes when any of go.gu, gs or gt is true or c.a.a(go) is false.
                    // Otherwise the handler only sets gt and calls H, so the next bp call takes
                    // the close path. For example, with all three flags false and c.a.a(go) true,
                    // the first call sets gt and the second call closes.
                    public final void bp() {
                        if (go.gu
                                || go.gs
                                || go.gt
                                || !
                                com.kwad.components.ad.interstitial.c.a.a(go)) {
                            go.a(false, -1, dj);
                            go.gp.dismiss();
                            if (dj != null) {
                                dj.release();
                            }
                            if (!go.gu
                                    && go.fB
                                    != null) {
                                // onAdClosed is skipped when go.gu is set or fB is null.
                                go.fB.onAdClosed();
                            }
                            return;
                        }
                        go.gt = true;
                        com.kwad.components.ad.interstitial.a.b.H(getContext());
                    }

                    public final void bq() {
                        com.kwad.components.ad.interstitial.widget.f adView = go.gq;
                        // gQ is 53 only when iO exists and is visible; otherwise it is 85.
                        int clickArea = adView.iO != null ? adView.iO.getVisibility() == View.VISIBLE ?
                                53 : 85 : 85;
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 3;
                        clickParams.gQ = clickArea;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    public final void br() {
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 1;
                        clickParams.gQ = 39;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    public final void bs() {
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 1;
                        clickParams.gQ = 29;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    public final void bt() {
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 3;
                        clickParams.gQ = 85;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    public final void bu() {
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 3;
                        clickParams.gQ = 85;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    public final void bv() {
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 2;
                        clickParams.gQ = 53;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    public final void bw() {
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 2;
                        clickParams.gQ = 30;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    public final void bx() {
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 2;
                        clickParams.gQ = 31;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    public final void by() {
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 2;
                        clickParams.gQ = 32;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    public final void bz() {
                        c.b clickParams = new c.b(getContext());
                        clickParams.gP = ht;
                        clickParams.gS =
                                hu.getTouchCoords();
                        clickParams.gO = 2;
                        clickParams.gQ = 15;
                        go.a(clickParams);
                        if (com.kwad.components.ad.interstitial.kwai.b.bc()
                                && go.gp != null) {
                            go.gp.dismiss();
                        }
                    }

                    // Only updates ht; the new value reaches the next click record, not any record
                    // already sent.
                    public final void k(boolean flagged) {
                        ht = flagged;
                    }

                    // Forwards the sound setting to the video view and does nothing while dj is
                    // null.
                    public final void j(boolean soundEnable) {
                        if (dj != null) {
                            dj.setVideoSoundEnable(soundEnable);
                        }
                    }
                });
        // hv is registered before hT() is called, and onUnbind undoes the pair in the same order,
        // removing hv before calling hU().
        aJ = new com.kwad.components.core.widget.kwai.b(go.gq, 100);
        aJ.a(hv);
        aJ.hT();
    }

    /**
     * Resumes gl's countdown after the base class's bg runs; bh pauses it again.
     */
    public final void bg() {
        super.bg();
        gl.setCountDownPaused(false);
    }

    public final void bh() {
        super.bh();
        gl.setCountDownPaused(true);
    }

    public final void onCreate() {
        super.onCreate();
        // A view with this id must exist and be a KsAutoCloseView, because the cast happens here
        // and setViewListener is called on the result right away.
        gl = (KsAutoCloseView) findViewById(R.id.ksad_interstitial_auto_close);
        gl.setViewListener(new KsAutoCloseView.a() {
            // Makes the same decision as bp in the listener set on go.gq: close when gu, gs or gt
            // is set or c.a.a(go) is false, otherwise set gt and call H.
            public final void bp() {
                if (go.gu || go.gs || go.gt || !com.kwad.components.ad.interstitial.c.a.a(go)) {
                    go.a(false, -1, dj);
                    go.gp.dismiss();
                    if (dj != null) {
                        dj.release();
                    }
                    if (!go.gu && go.fB != null) {
                        go.fB.onAdClosed();
                        return;
                    }
                    return;
                }
                go.gt = true;
                com.kwad.components.ad.interstitial.a.b.H(getContext());
            }

            // Closes without checking any flags and passes true instead of false as the first
            // argument to go.a. dj is read once into video, so the null check and the release use
            // the same reference.
            public final void bo() {
                com.kwad.sdk.core.video.videoview.a video = dj;
                go.a(true, -1, video);
                go.gp.dismiss();
                if (video != null) {
                    video.release();
                }
                if (!go.gu && go.fB != null) {
                    go.fB.onAdClosed();
                }
            }
        });
    }

    public final void onUnbind() {
        super.onUnbind();
        // Removes hv and then calls hU(), reversing the a(hv) and hT() calls made in Z.
        aJ.b(hv);
        aJ.hU();
    }
}
