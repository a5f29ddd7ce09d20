/*
 * Adapts the Pangle full-screen video ad to the Admore interstitial contract. loadCustomNetworkAd
 * checks the ids, records the orientation, initializes the SDK through TTInitManager, and then
 * requests one ad. The load listener reports data first and cache later, and the ad only becomes
 * ready once it is cached. show() attaches the interaction and download listeners and plays the
 * ad, which forward playback, click, close and app-download progress to the Admore listeners.
 * destroy() detaches the listeners and drops the ad.
 */
package com.minovik.common.admore.network.tt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomInterstitialAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.admore.listener.CustomAdapterDownloadListener;
import com.minovik.common.core.utils.Utils;

import java.util.Map;

public class TTInterstitialAdapter extends CustomInterstitialAdapter {
    private final String tag = getClass().getSimpleName();
    /**
     * Overwritten by the map value on every load, before validation, so it can become null or
     * empty even when the load is rejected.
     */
    private String placementId = "";
    /**
     * Assigned only in the cached callback, so a merely loaded ad does not count as ready.
     */
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * True only when a non-null config says so; a null config loads a vertical ad.
     */
    private boolean horizontal;

    private void loadFullScreenAd(Context context) {
        // The accepted size is fixed at 500 by 500 and does not depend on the screen.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                // 2 = horizontal, 1 = vertical
                .setOrientation(horizontal ? 2 : 1)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        // A single listener instance is reused, so every load of this adapter reports into the
        // same callbacks.
        adNative.loadFullScreenVideoAd(adSlot, fullScreenAdLoadListener);
    }


    /**
     * SDK errors are wrapped as platform errors that carry the numeric code as a string.
     */
    private final TTAdNative.FullScreenVideoAdListener fullScreenAdLoadListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public final void onError(int code, String message) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.platformError("TT_onError", String.valueOf(code), message));
            }
        }

        @Override
        public final void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // Only data loading is signaled here; cache readiness and the stored ad come later, in
            // the cached callback.
            if (mLoadListener != null) {
                mLoadListener.onAdDataLoaded();
            }
        }

        @Override
        public final void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            //Callback successful loading
            fullScreenAd = ad;
            // Storing the ad happens before notification, so isAdReady() is already true when
            // onAdCacheLoaded runs, and a throwing listener cannot undo it.
            try {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        // The overload with no ad argument is ignored, because it supplies no ad to store.
        @Override
        public final void onFullScreenVideoCached() {

        }
    };

    @Override
    public void destroy() {
        // The superclass cleanup runs first, then the SDK listeners are cleared, so that nothing
        // calls back into this adapter afterward.
        super.destroy();
        if (fullScreenAd != null) {
            fullScreenAd.setFullScreenVideoAdInteractionListener(null);
            fullScreenAd.setDownloadListener(null);
            this.fullScreenAd = null;
        }
        // After destroy the ad is null, so a later show() fails with NOT_READY instead of
        // attaching this null listener.
        fullScreenVideoAdInteractionListener = null;
    }

    @Override
    public long getExpireTimestamp() {
        // Reads the field once into a local, so the null check and the call use the same ad.
        TTFullScreenVideoAd ad = fullScreenAd;
        if (ad != null) {
            // The SDK's expiration is converted by Utils.toClockTimestamp; 0 is returned when
            // nothing is cached.
            return Utils.toClockTimestamp(ad.getExpirationTimestamp());
        }
        return 0;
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
        // Requires a cached ad that has not expired.
        return fullScreenAd != null && !isExpired();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, AdSourceConf conf, Map<String, Object> serverExtra) {
        String appId = (String) serverExtra.get("app_id");
        placementId = (String) serverExtra.get("slot_id");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }

        // The orientation is only recorded once the ids are valid.
        horizontal = null != conf && conf.isHorizontal();

        // On init failure, the init error reaches mLoadListener unchanged.
        TTInitManager.getInstance().initSDK(context, serverExtra, new AdnInitCallback() {
            @Override
            public void onSuccess() {
                loadFullScreenAd(context);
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
    public void show(Activity activity) {
        // A null Activity is rejected with CONTEXT_IS_NULL before readiness is checked.
        if (activity == null) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError(AdmoreError.admoreError(AdmoreErrorMessage.CONTEXT_IS_NULL));
            }
            return;
        }

        if (isAdReady()) {
            // Listeners are attached just before playback, so callbacks only flow after show() is
            // called.
            fullScreenAd.setFullScreenVideoAdInteractionListener(fullScreenVideoAdInteractionListener);
            fullScreenAd.setDownloadListener(downloadListener);
            fullScreenAd.showFullScreenVideoAd(activity);
        } else {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }

    /**
     * Public and non-final, and nulled by destroy().
     */
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public final void onAdShow() {
            // A single SDK show event is reported as both the interstitial show and the video
            // start, in that order.
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdShow();
            }

            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoStart();
            }
        }

        @Override
        public final void onAdVideoBarClick() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public final void onAdClose() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
        }

        @Override
        public final void onVideoComplete() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoEnd();
            }
        }

        // A skipped video produces no Admore event; the user's close still arrives through
        // onAdClose.
        @Override
        public final void onSkippedVideo() {
        }
    };

    /**
     * Never reset, so only the first active callback in the life of this adapter is reported as a
     * start.
     */
    private boolean downloadStarted = false;
    private final TTAppDownloadListener downloadListener = new TTAppDownloadListener() {

        @Override
        public void onIdle() {
        }

        @Override
        public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // The first active callback becomes onDownloadStart, and each later one becomes
            // onDownloadUpdate.
            if (!downloadStarted) {
                // The instanceof test already rejects null; download events are dropped unless the
                // listener is a CustomAdapterDownloadListener.
                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                    ((CustomAdapterDownloadListener) mDownloadListener).onDownloadStart(totalBytes, currBytes, fileName, appName);
                }
                downloadStarted = true;
            } else {
                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                    ((CustomAdapterDownloadListener) mDownloadListener).onDownloadUpdate(totalBytes, currBytes, fileName, appName);
                }
            }
        }

        @Override
        public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                ((CustomAdapterDownloadListener) mDownloadListener).onDownloadPause(totalBytes, currBytes, fileName, appName);
            }
        }

        @Override
        public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                ((CustomAdapterDownloadListener) mDownloadListener).onDownloadFail(totalBytes, currBytes, fileName, appName);
            }
        }

        @Override
        public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                ((CustomAdapterDownloadListener) mDownloadListener).onDownloadFinish(totalBytes, fileName, appName);
            }
        }

        @Override
        public final void onInstalled(String fileName, String appName) {
            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                ((CustomAdapterDownloadListener) mDownloadListener).onInstalled(fileName, appName);
            }
        }
    };

}
