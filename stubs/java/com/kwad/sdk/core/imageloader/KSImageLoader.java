// Stand-in for the Kuaishou ad SDK (not the real SDK): the image loader; the stand-in has no image service, so each image shows a placeholder.
package com.kwad.sdk.core.imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.kwad.sdk.R;
import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * No URL is fetched. loadCircleIcon shows the given placeholder; the others show a fixed icon, set
 * as the background on views that are not ImageViews.
 */
public final class KSImageLoader {
    private KSImageLoader() {
    }

    public static void loadCircleIcon(ImageView view, String url, Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    public static void loadWithRadius(ImageView view, String url, AdTemplate template, int radius) {
        view.setImageResource(R.drawable.ksad_default_app_icon);
    }

    public static void loadImage(View view, String url, AdTemplate template) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(R.drawable.ksad_default_app_icon);
        } else {
            view.setBackgroundResource(R.drawable.ksad_default_app_icon);
        }
    }
}
