/*
 * Adapts a network SDK native express (template) ad to the CustomNativeAdapter contract.
 * loadCustomNetworkAd checks the app and slot IDs and has TTInitManager initialise the SDK. On
 * success, loadExpressAd requests one ad and stores it with a one-hour expiry. render then
 * attaches interaction, video, dislike and, for one interaction type, download listeners, and asks
 * the ad to render; its results reach mImpressListener. Load outcomes go to mLoadListener, and
 * destroy releases the stored ad.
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
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomNativeAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.core.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 穿山甲Native模板
 */

public class TTNativeAdapter extends CustomNativeAdapter {
    private static final String TAG = "TTATNativeAdapter";

    private String isVideo;
    private String layoutType;
    /**
     * Slot ID read from serverExtraMap in loadCustomNetworkAd. It is assigned before validation,
     * so it holds the raw value even when the load is rejected.
     */
    private String placementId;

    /**
     * The single loaded ad. It is non-null only between a successful load and destroy, and
     * isAdReady depends on it.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Expiry on the SystemClock.elapsedRealtime clock, set at load time to one hour ahead. It
     * stays 0 before any load.
     */
    private long expireTimestamp;
    private TTAdNative adNative;

    private boolean downloadStarted = false;

    /**
     * Detaches the interaction listener before destroying the ad, then drops the reference so
     * isAdReady returns false afterwards.
     */
    @Override
    public void destroy() {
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

    /**
     * Ready means an ad has been stored and the inherited isExpired check passes; render refuses
     * to proceed otherwise.
     */
    @Override
    public boolean isAdReady() {
        return (expressAd != null) && !isExpired();
    }

    /**
     * A missing or empty app_id or slot_id fails fast with CONFIG_ID_EMPTY and skips SDK
     * initialisation. Otherwise loading continues asynchronously once TTInitManager reports
     * success.
     */
    @Override
    public void loadCustomNetworkAd(Context context, AdSourceConf adSourceConfig, Map<String, Object> serverExtraMap) {
        String appId = (String) serverExtraMap.get("app_id");
        placementId = (String) serverExtraMap.get("slot_id");

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }

        layoutType = "1";

        if (serverExtraMap.containsKey("layout_type")) {
            layoutType = (String) serverExtraMap.get("layout_type");
        } else {
            layoutType = "0";
        }

        if (serverExtraMap.containsKey("is_video")) {
            isVideo = serverExtraMap.get("is_video").toString();
        }
        //Configuration after initialization success
        TTInitManager.getInstance().initSDK(context, serverExtraMap, new AdnInitCallback() {

            @Override
            public void onError(AdmoreError error) {
                // Initialisation failures are forwarded unchanged, so the load fails with the init
                // error itself rather than a load error.
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(error);
                }
            }

            @Override
            public final void onSuccess() {
                loadExpressAd(context);
            }
        });

    }

    /**
     * Needs a non-null Activity, which setDislikeCallback receives, and a ready ad. Listeners are
     * set on every call right before render, and the render result arrives later through
     * onRenderSuccess or onRenderFail.
     */
    @Override
    public void render(Activity activity) {
        if (activity == null) {
            if (mImpressListener != null) {
                mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.CONTEXT_IS_NULL));
            }
            return;
        }
        if(isAdReady()) {
            setAdListeners(expressAd, activity);
            expressAd.render();
        } else {
            if (mImpressListener != null) {
                mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }

    private void setAdListeners(TTNativeExpressAd expressAd, Activity activity) {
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

            // SDK render failures are wrapped as a platform error carrying the SDK code as a
            // string plus its message.
            @Override
            public void onRenderFail(View view, String msg, int errCode) {
                if (mImpressListener != null) {
                    mImpressListener.onRenderFail(AdmoreError.platformError("TT_onRenderFail", String.valueOf(errCode), msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (mImpressListener != null) {
                    mImpressListener.onRenderSuccess(view, width, height, 0);
                }
            }
        });

        expressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if (mImpressListener != null) {
                    mImpressListener.onAdVideoError(errorCode, "extra code is " + extraCode);
                }
            }

            @Override
            public void onVideoAdStartPlay() {
                if (mImpressListener != null) {
                    mImpressListener.onAdVideoStart();
                }
            }

            @Override
            public void onVideoAdPaused() {
            }

            @Override
            public void onVideoAdContinuePlay() {
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                if (mImpressListener != null) {
                    // Reports whole percent through long integer division before the cast. For
                    // example, current 15000 of duration 60000 gives 1500000 / 60000 = 25.
                    mImpressListener.onAdVideoProgress((int) (current * 100 / duration));
                }
            }

            @Override
            public void onVideoAdComplete() {
                if (mImpressListener != null) {
                    mImpressListener.onAdVideoEnd();
                }
            }

            @Override
            public void onClickRetry() {
            }
        });

        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            // Any dislike choice, whatever its position or value, is reported as removal of the
            // ad.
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

        // only download-type ads get a download listener
        if (expressAd.getInteractionType() != 4) {
            return;
        }
        expressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                if (!downloadStarted) {
                    downloadStarted = true;
                }

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * Builds a one-ad preload request sized from the screen. The pixel width is converted by
     * Utils.px2dip and reduced by 20 (a result of 360 gives 340), and that value goes to
     * getCustomWidthDp as its default. Height defaults to 0 through getCustomHeightDp.
     */
    private void loadExpressAd(Context context) {
        int expressWidth = Utils.px2dip(Utils.res().getDisplayMetrics().widthPixels) - 20;
        expressWidth = getCustomWidthDp(expressWidth);
        int expressHeight = getCustomHeightDp(0);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        adNative = TTAdSdk.getAdManager().createAdNative(context);
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String msg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(AdmoreError.platformError("TT_onError", String.valueOf(code), msg));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad is kept, matching the count of 1 requested. A null or empty
                // list fails the load with RETURN_LIST_EMPTY.
                if (ads != null && (ads.size() > 0)) {

                    expressAd = ads.get(0);
                    // For example, at elapsedRealtime 10,000 ms the ad expires at 3,610,000 ms.
                    // This clock keeps counting through device sleep and ignores wall-clock
                    // changes.
                    expireTimestamp = SystemClock.elapsedRealtime() + 60 * 60 * 1000;//保留1小时

                    if (mLoadListener != null) {
                        // Data-loaded and cache-loaded are reported back to back, so the caller
                        // sees the ad as cached as soon as it arrives.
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
