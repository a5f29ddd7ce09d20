/*
 * Adapts a network SDK rewarded video to the CustomRewardVideoAdapter contract.
 * loadCustomNetworkAd checks the app and slot IDs and has TTInitManager initialise the SDK;
 * loadRewardVideo then requests an ad with rewardLoadListener, which stores it and reports data
 * and cache loading to mLoadListener. show attaches interactionListener and downloadListener
 * before playing. Those listeners translate SDK playback, reward and download events into
 * mImpressListener and mDownloadListener calls. Expiry comes from the SDK ad itself, and destroy
 * detaches listeners and drops the ad.
 */
package com.minovik.common.admore.network.tt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomRewardVideoAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.admore.listener.CustomAdapterDownloadListener;
import com.minovik.common.core.utils.Utils;

import java.util.Map;
import java.util.Objects;

/**
 * 穿山甲激励视频
 */
public class TTRewardedVideoAdapter extends CustomRewardVideoAdapter {

    private static final String TAG = "TTAdapter";

    private boolean horizontal;
    private String placementId = "";

    /**
     * Set by rewardLoadListener when the SDK returns an ad. Being non-null is the first half of
     * isAdReady.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Latches once the reward has been reported and is never cleared, so each adapter instance
     * reports at most one reward.
     */
    private boolean rewardGranted;

    /**
     * Clears both SDK listeners on the ad before dropping it, then nulls the adapter's own
     * listener fields so the instance keeps no references to them.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (rewardVideoAd != null) {
            rewardVideoAd.setRewardAdInteractionListener(null);
            rewardVideoAd.setRewardPlayAgainInteractionListener(null);
            rewardVideoAd = null;
        }
        rewardLoadListener = null;
        interactionListener = null;
    }

    /**
     * Converts the ad's own expiration timestamp with Utils.toClockTimestamp. It returns 0 while
     * no ad is loaded.
     */
    @Override
    public long getExpireTimestamp() {
        if (rewardVideoAd != null) {
            return Utils.toClockTimestamp(rewardVideoAd.getExpirationTimestamp());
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
        return (rewardVideoAd != null) && !isExpired();
    }

    /**
     * horizontal defaults to false when adSourceConfig is null. Empty IDs fail with
     * CONFIG_ID_EMPTY before any SDK initialisation.
     */
    @Override
    public void loadCustomNetworkAd(Context context, AdSourceConf adSourceConfig, Map<String, Object> serverExtraMap) {
        final String appId = (String) serverExtraMap.get("app_id");
        placementId = (String) serverExtraMap.get("slot_id");
        horizontal = adSourceConfig != null && adSourceConfig.isHorizontal();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }

        //Initialization needs to be done before loading rewarded video
        TTInitManager.getInstance().initSDK(context, serverExtraMap, new AdnInitCallback() {
            @Override
            public void onError(AdmoreError error) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(error);
                }
            }

            @Override
            public void onSuccess() {
                loadRewardVideo(context);
            }
        });
    }

    /**
     * Listeners are attached only here, right before playback, so load callbacks and play
     * callbacks go through separate listeners. A null activity, or an ad that is missing or
     * expired, reports play failure instead.
     */
    @Override
    public void show(Activity activity) {
        if (activity == null) {
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdPlayFailed(AdmoreError.admoreError(AdmoreErrorMessage.CONTEXT_IS_NULL));
            }
            return;
        }
        if (isAdReady()) {
            rewardVideoAd.setRewardAdInteractionListener(interactionListener);
            rewardVideoAd.setDownloadListener(downloadListener);
            rewardVideoAd.showRewardVideoAd(activity);//show the rewarded video
        } else {
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdPlayFailed(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }


    private TTAdNative.RewardVideoAdListener rewardLoadListener = new TTAdNative.RewardVideoAdListener() {

        @Override
        public void onError(int code, String message) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.platformError("TT_onError", String.valueOf(code), message));
            }
        }

        @Override
        public void onRewardVideoCached() {
        }

        // The ad is stored as soon as it loads, so isAdReady can become true before the cache
        // callback below fires.
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

            rewardVideoAd = ad;

            if (mLoadListener != null) {
                mLoadListener.onAdDataLoaded();
            }
        }

        // Only this overload reports cache loaded; the no-argument onRewardVideoCached above does
        // nothing.
        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }
    };

    private TTRewardVideoAd.RewardAdInteractionListener interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

        public void onAdShow() {
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdPlayStart();
            }
        }

        public void onAdVideoBarClick() {
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdPlayClicked();
            }
        }

        public void onAdClose() {
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdClosed();
            }
        }

        public void onVideoComplete() {
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdPlayEnd();
            }
        }

        // The SDK error callback carries no detail here, so a fixed VIDEO_ERROR is reported.
        public void onVideoError() {
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdPlayFailed(AdmoreError.admoreError(AdmoreErrorMessage.VIDEO_ERROR));
            }
        }

        public void onSkippedVideo() {
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            // Requires a verified reward and a listener. If the listener is null at that moment,
            // the flag stays false, so a later verified callback can still report the reward.
            if (rewardVerify && !rewardGranted && (mImpressListener != null)) {
                rewardGranted = true;
                mImpressListener.onReward();
            }
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle bundle) {
            Objects.toString(bundle);
        }
    };

    /**
     * Never reset, so a download that pauses and resumes continues with onDownloadUpdate rather
     * than a second onDownloadStart.
     */
    private boolean downloadStarted = false;
    private final TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        public void onIdle() {
        }

        // The first active callback is reported as start, and every later one as an update with
        // the current byte counts.
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!downloadStarted) {
                downloadStarted = true;
                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                    ((CustomAdapterDownloadListener) mDownloadListener).onDownloadStart(totalBytes, currBytes, fileName, appName);
                }
            } else {
                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                    ((CustomAdapterDownloadListener) mDownloadListener).onDownloadUpdate(totalBytes, currBytes, fileName, appName);
                }
            }
        }

        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            // Events reach mDownloadListener only when it implements
            // CustomAdapterDownloadListener; a listener of any other type receives none of them.
            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                ((CustomAdapterDownloadListener) mDownloadListener).onDownloadPause(totalBytes, currBytes, fileName, appName);
            }
        }

        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                ((CustomAdapterDownloadListener) mDownloadListener).onDownloadFail(totalBytes, currBytes, fileName, appName);
            }
        }

        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                ((CustomAdapterDownloadListener) mDownloadListener).onDownloadFinish(totalBytes, fileName, appName);
            }
        }

        public void onInstalled(String fileName, String appName) {
            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                ((CustomAdapterDownloadListener) mDownloadListener).onInstalled(fileName, appName);
            }
        }
    };

    /**
     * Requests with a fixed 500 by 500 express size and constant user ID and media extra values. A
     * new TTAdNative is created per call and not kept, and results flow to rewardLoadListener.
     */
    private void loadRewardVideo(Context context) {
        AdSlot adSlot = new AdSlot.Builder()
                // 广告位ID
                .setCodeId(placementId)
                .setExpressViewAcceptedSize(500, 500)
                // 用户id
                .setUserID("tag123")
                // 扩展参数
                .setMediaExtra("media_extra")
                .setOrientation(horizontal ? 2 : 1) // 2: horizontal, 1: vertical
                .build();
        //create TTAdNative object. Use SDK Global method to get TTAdManager. Create AdNative by Context.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        //In case ad loaded, callback some methods in rewardVideoAdListener.
        adNative.loadRewardVideoAd(adSlot, rewardLoadListener);
    }
}
