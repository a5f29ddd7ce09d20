// Stand-in for the Kuaishou ad SDK (not the real SDK): the interstitial's page: a plain solid view with the "AD" mark, the ad's image or video, its icon, name, text and button, and the close control (found by its id).
package com.kwad.components.ad.interstitial.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.components.core.page.widget.TextProgressBar;
import com.kwad.components.core.widget.KsAutoCloseView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.response.a.a;
import com.kwad.sdk.core.response.a.d;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.widget.KSFrameLayout;
import com.kwad.sdk.widget.RatioFrameLayout;

public class f extends KSFrameLayout {
    public final AdMarkView bn;
    /** Holds the video. */
    public final RatioFrameLayout dG;
    /** The stand-in page has no download bar, sound button or video progress: these stay null. */
    public View iO;
    public View iP;
    public View iQ;
    public final ImageView iT;
    public final TextView iV;
    public final TextView iW;
    public final TextProgressBar iX;
    private final ImageView blurBgView;
    private final ImageView tailFrameView;
    private final ImageView imageView;
    private final LinearLayout infoView;

    public f(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        blurBgView = new ImageView(context);
        addView(blurBgView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tailFrameView = new ImageView(context);
        addView(tailFrameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dG = new RatioFrameLayout(context);
        addView(dG, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imageView = new ImageView(context);
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bn = new AdMarkView(context);
        addView(bn, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        infoView = new LinearLayout(context);
        infoView.setOrientation(LinearLayout.VERTICAL);
        infoView.setGravity(Gravity.CENTER_HORIZONTAL);
        iT = new ImageView(context);
        infoView.addView(iT);
        iV = new TextView(context);
        infoView.addView(iV);
        iW = new TextView(context);
        infoView.addView(iW);
        iX = new TextProgressBar(context);
        infoView.addView(iX);
        addView(infoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        KsAutoCloseView close = new KsAutoCloseView(context);
        close.setId(R.id.ksad_interstitial_auto_close);
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** Tells the listener this page, and every tap on it. */
    public void setViewListener(i listener) {
        listener.a(this);
        setOnClickListener(v -> listener.bA());
    }

    public void setAdTemplate(AdTemplate template) {
        setContentDescription(a.at(d.aX(template)));
    }

    /** Loads the ad's image. */
    public void a(String url, AdTemplate template) {
        KSImageLoader.loadImage(imageView, url, template);
    }

    /** Shows the image or not; fill: the image is the ad itself (it fills the page), else a cover (fitted). */
    public void a(boolean show, boolean fill) {
        imageView.setVisibility(show ? VISIBLE : GONE);
        imageView.setScaleType(fill ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    /** Shows the icon, name, text and button, or not. */
    public void l(boolean show) {
        infoView.setVisibility(show ? VISIBLE : GONE);
    }

    /** The video counts down to the page's close: no image after it. */
    public void bQ() {
        tailFrameView.setVisibility(GONE);
    }

    public View getBlurBgView() {
        return blurBgView;
    }

    /** The image shown after the video. */
    public View getTailFrameView() {
        return tailFrameView;
    }
}
