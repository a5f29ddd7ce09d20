// Stand-in for the GDT ad SDK (not the real SDK): a splash ad shown as one plain "AD" view in the container.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

import stubads.PlainAd;

public class SplashAD {
    private final SplashADListener listener;
    private final String slotId;
    private long expireTimestamp;

    public SplashAD(Context context, String slotId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        this.slotId = slotId;
    }

    public SplashAD(Context context, String slotId, SplashADListener listener, int fetchDelay, String token) {
        this(context, slotId, listener, fetchDelay);
    }

    /** A slot's error comes "delay_ms" after the fetch (0 when not given), as over a slow network. */
    public void fetchFullScreenAdOnly() {
        JSONObject error = PlainAd.noFill("gdt_sdk.json", slotId);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (error != null) {
                listener.onNoAD(new AdError(error.optInt("code"), error.optString("msg")));
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + PlainAd.validityMs("gdt_sdk.json");
            listener.onADLoaded(expireTimestamp);
        }, error == null ? 0 : error.optLong("delay_ms"));
    }

    /**
     * Only the close control ends this splash: the stub never calls onADTick or counts down,
     * unlike the SDK, whose splash ticks through onADTick and dismisses itself when its countdown
     * ends.
     */
    public void showFullScreenAd(ViewGroup container) {
        container.addView(PlainAd.view(container.getContext(), listener::onADClicked, listener::onADDismissed),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
    }

    public boolean isValid() {
        return SystemClock.elapsedRealtime() < expireTimestamp;
    }

    /** The winning price: the stand-in serves the same ad whatever it is. */
    public void setBidECPM(int price) {
    }
}
