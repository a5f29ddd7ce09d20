/*
 * Adapts the Pangle SDK's express banner ad to the Admore CustomBannerAdapter contract. A load
 * first reads the app and slot ids and an optional "WxH" aspect ratio, then initializes the SDK
 * through the shared TTInitManager singleton, and on success requests one banner sized from the
 * screen width. The loaded ad is held in expressAd with a one-hour expiry. render() must come
 * after a successful load: it attaches click, show, render and dislike callbacks and forwards them
 * to mImpressListener. destroy() detaches and releases the ad.
 */
package com.minovik.common.admore.network.tt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomBannerAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AMCustomLoadListener;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.admore.listener.CustomBannerEventListener;
import com.minovik.common.core.utils.Utils;

import java.util.List;
import java.util.Map;

public class TTBannerAdapter extends CustomBannerAdapter {
    private final static String TAG = TTBannerAdapter.class.getSimpleName();
    /**
     * Set only when the SDK returns a non-empty ad list; null before any load and again after
     * destroy(), which makes isAdReady() false.
     */
    private TTNativeExpressAd expressAd;

    private String placementId;
    /**
     * Height-to-width ratio used to derive the requested banner height from its width; reset to
     * the default on every load before parsing.
     */
    private float aspectRatio;
    /**
     * Based on SystemClock.elapsedRealtime(), not wall-clock time, and 0 until an ad has loaded.
     */
    private long expireTimestamp;

    @Override
    public void destroy() {
        // The listener is cleared before the SDK object is destroyed so that no callback can
        // arrive into this adapter while the ad is torn down.
        super.destroy();
        if (expressAd != null) {
            expressAd.setExpressInteractionListener(null);
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    @Override
    public String getNetworkName() {
        return TTInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return TTInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        return expressAd != null && !isExpired();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, AdSourceConf conf,  Map<String, Object> serverInfoMap) {
        // The ids are read before the ratio is parsed, but they are only checked after it, so a
        // bad ratio never blocks the empty-id error.
        String appId = (String) serverInfoMap.get("app_id");
        placementId = (String) serverInfoMap.get("slot_id");
        String ratio = conf.getAspectRatio();
        // This default stays in place when the ratio is empty, does not split into exactly two
        // parts on a lowercase "x", or fails to parse as floats.
        aspectRatio = 0.15625F;
        if (!TextUtils.isEmpty(ratio)) {
            String[] arr = ratio.split("x");
            if (arr.length == 2) {
                try {
                    float width = Float.parseFloat(arr[0]);
                    float height = Float.parseFloat(arr[1]);
                    // For example, "600x300" gives 300 / 600 = 0.5, so a 360 dp wide banner asks
                    // for 180 dp of height.
                    aspectRatio = height / width;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Missing ids end the load with CONFIG_ID_EMPTY, and the SDK is never initialized.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }

        // The callback may run at once on the caller's thread if the SDK is already initialized,
        // or later on the main thread.
        TTInitManager.getInstance().initSDK(context, serverInfoMap, new AdnInitCallback() {
            @Override
            public void onSuccess() {
                loadBannerAd(context);
            }

            @Override
            public void onError(AdmoreError adMoreErrorInfo) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(adMoreErrorInfo);
                }
            }
        });
    }

    @Override
    public void render(Activity activity) {
        // An expired or unloaded ad is reported as a render failure instead of being rendered.
        if (isAdReady()) {
            // Listeners are attached here rather than at load time, so each render wires callbacks
            // to the Activity being used now.
            setInteractionListeners(expressAd, activity);
            expressAd.render();
        } else {
            if (mImpressListener != null) {
                mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }

    private void setInteractionListeners(TTNativeExpressAd expressAd, Activity activity) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (mImpressListener != null) {
                    mImpressListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (mImpressListener != null) {
                    mImpressListener.onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (mImpressListener != null) {
                    mImpressListener.onRenderFail(AdmoreError.platformError("TT_onRenderFail", String.valueOf(code), msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (mImpressListener != null) {
                    mImpressListener.onRenderSuccess(view, width, height, 0);
                }
            }
        });

        // Only a dislike choice is forwarded, as onDislikeRemoved; the show and cancel events are
        // ignored.
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                if (mImpressListener != null) {
                    mImpressListener.onDislikeRemoved();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void loadBannerAd(Context context) {

        // The screen width is converted from pixels to dp, and a subclass-level custom width may
        // then replace it.
        int bannerWidthDp = Utils.px2dip(Utils.res().getDisplayMetrics().widthPixels);
        bannerWidthDp = getCustomWidthDp(bannerWidthDp);
        final int width = bannerWidthDp;
        // The product is truncated to an int before a custom height may override it.
        int height = (int) (width * aspectRatio);
        height = getCustomHeightDp(height);
        // A single ad is requested, and the accepted size is given in the dp values computed
        // above.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        TTAdSdk.getAdManager().createAdNative(context).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(AdmoreError.platformError("TT_onError", String.valueOf(code), message));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list counts as a load failure and is reported with
                // RETURN_LIST_EMPTY.
                if (ads != null && ads.size() > 0) {
                    expressAd = ads.get(0);
                    // The slide interval is 30 * 1000 = 30,000 ms.
                    expressAd.setSlideIntervalTime(30 * 1000);
                    // 60 * 60 * 1000L = 3,600,000 ms, so the ad counts as ready for one hour of
                    // device uptime after loading.
                    expireTimestamp = SystemClock.elapsedRealtime() + 60 * 60 * 1000L;
                    if (mLoadListener != null) {
                        // Banner data and cache readiness are reported together, because the
                        // express ad is usable as soon as it is returned.
                        mLoadListener.onAdDataLoaded();
                        mLoadListener.onAdCacheLoaded();
                    }
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.RETURN_LIST_EMPTY));
                    }
                }
            }
        });
    }
}
