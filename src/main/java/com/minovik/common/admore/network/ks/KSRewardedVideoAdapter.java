/*
 * Loads and shows a rewarded video through the KsAdSDK for the admore mediation layer, serving
 * both a plain load and a client-side bid. Both loadCustomNetworkAd and startBidQuery read app_id
 * and slot_id from serverExtra and store the slot, orientation and mute settings in fields before
 * reaching loadRewardVideoAd. Only the plain load first initializes the SDK through KSInitManager.
 * The load callback keeps the first returned ad with an expiry stamp and reports to the load
 * listener and, when bidding, to the bidding listener. show attaches an interaction listener that
 * forwards playback events, then plays the ad with the stored orientation and sound settings.
 */
package com.minovik.common.admore.network.ks;

import static com.minovik.common.admore.network.ks.Constant.EXPIRE_INTERVAL;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.Constant;
import com.minovik.common.admore.api.AMBiddingListener;
import com.minovik.common.admore.api.AMBiddingResult;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomRewardVideoAdapter;
import com.minovik.common.admore.api.RewardS2SInfoHelper;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KSRewardedVideoAdapter extends CustomRewardVideoAdapter {
    private static final String TAG = "KSAdapter";
    /**
     * The single cached ad from the last successful load. It is set only in onRewardVideoAdLoad
     * and cleared by destroy, and isAdReady needs it to be non-null.
     */
    private KsRewardVideoAd rewardVideoAd;
    /**
     * Expiry moment on the SystemClock.elapsedRealtime clock, not wall-clock time; it stays 0
     * until an ad loads.
     */
    private long expireTime;
    /**
     * Numeric placement parsed from slot_id; it must be set before loadRewardVideoAd builds the
     * scene.
     */
    private long slotId;
    /**
     * This flag and videoMuted are copied from AdSourceConf at load time and read again in show,
     * so playback keeps the orientation and sound chosen when loading.
     */
    private boolean horizontal;
    private boolean videoMuted;

    private void loadRewardVideoAd() {
        // Extra data the SDK attaches to its reward callback: the user id from AMSDK plus the
        // server-to-server info registered for this placement.
        Map<String, String> callbackExtraData = new HashMap<>();
        callbackExtraData.put("thirdUserId", AMSDK.getUserId());
        callbackExtraData.put("extraData", RewardS2SInfoHelper.get().getS2SInfoByPlacementId(placementId));

        // Requests exactly one ad, which is why onRewardVideoAdLoad only ever uses index 0.
        KsScene scene = new KsScene.Builder(slotId)
                .adNum(1) // 请求广告数量
                // 2 = 横屏, 1 = 竖屏
                .screenOrientation(horizontal ? 2 : 1)
                .rewardCallbackExtraData(callbackExtraData)
                .build();

        KsLoadManager loadManager = KsAdSDK.getLoadManager();

        loadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // A network failure is reported on both channels: to the load listener if one is
                // set, then through bidFailAndCompleted so that any pending bid is closed too.
                AdmoreError admoreError = AdmoreError.platformError("KS_onError", String.valueOf(code), msg);
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(admoreError);
                }
                bidFailAndCompleted(admoreError);
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {
                // Only signals that ad data arrived; the playable ad is cached later, in
                // onRewardVideoAdLoad.
                if (mLoadListener != null) {
                    mLoadListener.onAdDataLoaded();
                }
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // A null or empty list is treated as a failure with RETURN_LIST_EMPTY instead of
                // leaving the load pending.
                if (list != null && list.size() > 0) {
                    rewardVideoAd = list.get(0);
                    // Example: if elapsedRealtime is 50,000 ms, the ad expires at 50,000 plus
                    // EXPIRE_INTERVAL on the same clock.
                    expireTime = SystemClock.elapsedRealtime() + EXPIRE_INTERVAL;
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                    }
                    if (biddingListener != null) {
                        double ecpm = 0;
                        // The SDK price is divided by 100, so a getECPM of 1250 becomes a bid of
                        // 12.5 in RMB. If reading the price throws, the bid still goes out at 0
                        // instead of failing.
                        try {
                            ecpm = rewardVideoAd.getECPM() / 100d;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // The bid id is the current wall-clock milliseconds as a string, and the
                        // ad is wrapped in a KSBiddingNotice. onBidCompleted follows the result.
                        biddingListener.onC2SBidRequest(AMBiddingResult.success(ecpm, System.currentTimeMillis() + "", new KSBiddingNotice(rewardVideoAd), Constant.CURRENCY.RMB));
                        biddingListener.onBidCompleted();
                    }
                } else {
                    AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.RETURN_LIST_EMPTY);
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(error);
                    }
                    bidFailAndCompleted(error);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Clears both interaction listeners on the ad before dropping the reference, after which
        // isAdReady returns false.
        super.destroy();
        if (rewardVideoAd != null) {
            rewardVideoAd.setRewardAdInteractionListener(null);
            rewardVideoAd.setRewardPlayAgainInteractionListener(null);
            rewardVideoAd = null;
        }
    }

    @Override
    public long getExpireTimestamp() {
        return expireTime;
    }

    @Override
    public String getNetworkName() {
        return KSInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        try {
            // Returns the parsed slot as decimal text; this is 0 before any load has parsed
            // slot_id.
            return String.valueOf(slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getNetworkSDKVersion() {
        return KSInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        // Ready only with a cached ad that the SDK still reports as enabled and whose expiry has
        // not passed.
        return rewardVideoAd != null && rewardVideoAd.isAdEnable() && !isExpired();
    }

    @Override
    public void loadCustomNetworkAd(Context context, AdSourceConf adSourceConf, Map<String, Object> serverExtra) {
        String appId = (String) serverExtra.get("app_id");
        String slotIdStr = (String) serverExtra.get("slot_id");
        // Missing or empty ids end the load with CONFIG_ID_EMPTY before any SDK work is done.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotIdStr)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }
        // A non-numeric slot_id throws NumberFormatException out of this method.
        this.slotId = Long.parseLong(slotIdStr);
        this.videoMuted = adSourceConf != null && adSourceConf.isVideoMuted();
        this.horizontal = adSourceConf != null && adSourceConf.isHorizontal();
        // Initialization gets the application context. Loading starts only after initialization
        // succeeds, and an init error goes to the load listener.
        KSInitManager.getInstance().initSDK(context.getApplicationContext(), appId, new AdnInitCallback() {
            @Override
            public void onSuccess() {
                loadRewardVideoAd();
            }

            @Override
            public void onError(AdmoreError error) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(error);
                }
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // A null activity fails the show with CONTEXT_IS_NULL.
        if (activity == null) {
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdPlayFailed(AdmoreError.admoreError(AdmoreErrorMessage.CONTEXT_IS_NULL));
            }
            return;
        }
        if (isAdReady()) {
            // The listener is set anew on each show, replacing any earlier one, and it is attached
            // before showRewardVideoAd so that start, reward and close events are forwarded.
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (mImpressListener != null) {
                        mImpressListener.onRewardedVideoAdPlayClicked();
                    }
                }

                @Override
                public void onPageDismiss() {
                    //广告关闭时的回调
                    if (mImpressListener != null) {
                        mImpressListener.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    if (mImpressListener != null) {
                        mImpressListener.onRewardedVideoAdPlayFailed(AdmoreError.platformError("KS_onVideoPlayError", String.valueOf(code), "code is " + code + ", extra is " + extra));
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    //广告中的视频播放完成时回调
                    if (mImpressListener != null) {
                        mImpressListener.onRewardedVideoAdPlayEnd();
                    }
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {
                    //用户手动点击了跳过按钮
                }

                @Override
                public void onVideoPlayStart() {
                    //广告中的视频开始播放的回调
                    if (mImpressListener != null) {
                        mImpressListener.onRewardedVideoAdPlayStart();
                    }
                }

                @Override
                public void onRewardVerify() {
                    //播放中的奖励触发回调
                    if (mImpressListener != null) {
                        // The reward is reported when the SDK verifies it, separately from the
                        // play-end callback.
                        mImpressListener.onReward();
                    }
                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                }

                @Override
                public void onExtraRewardVerify(int extraRewardType) {
                }
            });
            // showLandscape uses the same horizontal flag as the load request, and sound is on
            // unless the source config asked for muted video.
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(horizontal) //视频横竖屏
                    .videoSoundEnable(!videoMuted) //视频声音
                    .build();
            rewardVideoAd.showRewardVideoAd(activity, videoPlayConfig);
        } else {
            // An absent, disabled or expired ad fails with NOT_READY instead of showing.
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdPlayFailed(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }

    @Override
    public void startBidQuery(Context context, AdSourceConf adSourceConf, Map<String, Object> serverExtra, AMBiddingListener biddingListener) {
        // Stores the bidding listener so that the load callbacks report the bid. This path calls
        // loadRewardVideoAd directly, without initSDK.
        super.startBidQuery(context, adSourceConf, serverExtra, biddingListener);
        this.biddingListener = biddingListener;
        String appId = (String) serverExtra.get("app_id");
        String slotIdStr = (String) serverExtra.get("slot_id");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotIdStr)) {
            // Config errors on this path go only to bidFailAndCompleted, not to the load listener.
            bidFailAndCompleted(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            return;
        }
        this.slotId = Long.parseLong(slotIdStr);
        this.videoMuted = adSourceConf != null && adSourceConf.isVideoMuted();
        this.horizontal = adSourceConf != null && adSourceConf.isHorizontal();
        loadRewardVideoAd();
    }
}
