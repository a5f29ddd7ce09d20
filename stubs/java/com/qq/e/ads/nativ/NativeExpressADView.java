// Stand-in for the GDT ad SDK (not the real SDK): a native express ad view that holds one plain "AD" view once rendered.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import stubads.PlainAd;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    /** The stand-in reports no bind status. */
    public void setViewBindStatusListener(ViewBindStatusListener bindStatusListener) {
    }

    /** The stand-in's ads have no video. */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    /** The stand-in has no feedback menu. */
    public void setNegativeFeedbackListener(Object negativeFeedbackListener) {
    }

    /** The stand-in downloads nothing. */
    public void setDownloadConfirmListener(Object downloadConfirmListener) {
    }

    public void destroy() {
        removeAllViews();
    }

    /** The winning price: the stand-in serves the same ad whatever it is. */
    public void setBidECPM(int price) {
    }

    /**
     * render always reports onRenderSuccess and never onRenderFail, unlike the SDK, which calls
     * onRenderFail when rendering fails.
     */
    public void render() {
        PlainAd.post(() -> {
            addView(PlainAd.view(getContext(), () -> listener.onADClicked(this), () -> listener.onADClosed(this)),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onRenderSuccess(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() > 0) {
            listener.onADExposure(this);
        }
    }

    /** The stand-in's ads have no video. */
    public void preloadVideo() {
    }

    public BoundData getBoundData() {
        return new BoundData();
    }

    public static class BoundData {
        /** The adapters take 2 for a video ad; the stand-in's ads are plain views. */
        public int getAdPatternType() {
            return 1;
        }
    }

    public interface ViewBindStatusListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onStartTemporaryDetach();

        void onFinishTemporaryDetach();
    }
}
