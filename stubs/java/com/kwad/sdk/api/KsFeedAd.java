// Stand-in for the Kuaishou ad SDK (not the real SDK): a feed ad whose view is one plain "AD" view; it reports its show when put on screen, and its close control is a dislike.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import stubads.PlainAd;

/**
 * Each getFeedView call builds a new view, and every attach reports onAdShow again. The callbacks
 * read the listener when they fire, so a later setAdInteractionListener still applies.
 */
public class KsFeedAd extends KsBidAd {
    private AdInteractionListener listener;

    KsFeedAd(int ecpm) {
        super(ecpm);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in's ads have no sound. */
    public void setVideoSoundEnable(boolean enable) {
    }

    public View getFeedView(Context context) {
        View view = PlainAd.view(context, () -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        }, () -> {
            if (listener != null) {
                listener.onDislikeClicked();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
