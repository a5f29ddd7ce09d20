// Stand-in for the Gromore ad SDK (not the real SDK): one native ad; its express view is one plain "AD" view.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import stubads.PlainAd;

public class GMNativeAd {
    private final Context context;
    private final GMAdSlotNative slot;
    private GMNativeExpressAdListener listener;
    private View view;
    private boolean destroyed;

    GMNativeAd(Context context, GMAdSlotNative slot) {
        this.context = context;
        this.slot = slot;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isReady() {
        return !destroyed;
    }

    /** The stand-in's view has no dislike dialog. */
    public boolean hasDislike() {
        return false;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
    }

    /** The stand-in's ad has no video. */
    public void setVideoListener(GMVideoListener listener) {
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    /** On the main thread, later: rendered at the requested size. */
    public void render() {
        PlainAd.post(() -> listener.onRenderSuccess(slot.getWidth(), slot.getHeight()));
    }

    /** The view reports show once it is on screen (attached); tap: click. */
    public View getExpressView() {
        if (view == null) {
            view = PlainAd.view(context, () -> listener.onAdClick(), () -> {
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}
