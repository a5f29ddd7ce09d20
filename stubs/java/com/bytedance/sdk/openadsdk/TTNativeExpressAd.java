// Stand-in for the CSJ ad SDK (not the real SDK): a banner or native express ad that renders one plain "AD" view; its close control is a dislike.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import stubads.PlainAd;

public class TTNativeExpressAd {
    /** Not a download ad (the adapters take 4 for one). */
    private static final int INTERACTION_TYPE = 0;

    private final Context context;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /** The stand-in shows one ad and never rotates. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    /** The stand-in's ads have no video. */
    public void setVideoAdListener(ExpressVideoAdListener videoAdListener) {
    }

    /** The stand-in downloads nothing. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /**
     * This never reports onRenderFail, unlike the real ad, which can fail to render.
     */
    public void render() {
        PlainAd.post(() -> {
            // The close gives a fixed dislike choice (0, "close"), whereas the real ad passes the
            // reason the user picked.
            view = PlainAd.view(context, () -> listener.onAdClicked(view, INTERACTION_TYPE),
                    () -> dislikeCallback.onSelected(0, "close", false));
            listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            listener.onAdShow(view, INTERACTION_TYPE);
        });
    }

    /** Nothing to free: a shown ad's view leaves through its close control. */
    public void destroy() {
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
