/*
 * Adapts Gromore rewarded video ads to CustomRewardVideoAdapter. loadCustomNetworkAd initializes
 * the SDK through GromoreInitManager before loading, while startBidQuery loads at once and reports
 * a client-side bid. Both read app_id and slot_id from serverExtra, take the muted and orientation
 * flags from conf, and reject empty ids. loadRewardAd creates the GMRewardAd held in rewardAd,
 * which isAdReady, show and destroy all read. show must follow a load: it forwards playback,
 * click, reward and close events to the impression listener and records the shown eCPM as the ad
 * source price.
 */
package com.minovik.common.admore.network.gromore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.Constant;
import com.minovik.common.admore.api.AMBiddingListener;
import com.minovik.common.admore.api.AMBiddingResult;
import com.minovik.common.admore.api.ActivityHelper;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomRewardVideoAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Gromore平台激励视频适配器
 */
public class GromoreRewardedVideoAdapter extends CustomRewardVideoAdapter {

    private static final String TAG = "GromoreRewardAdapter";

    /**
     * Overwritten by every load or bid query, and returned as the placement id.
     */
    private String slotId = "";
    /**
     * Replaced by each loadRewardAd call, and nulled by destroy.
     */
    private GMRewardAd rewardAd;
    private boolean muted;
    /**
     * Taken from conf and false when conf is null. It selects the requested orientation, 2 when
     * set and 1 otherwise.
     */
    private boolean horizontal;


    /**
     * Base cleanup runs first. Then the reward ad is released and nulled, so isAdReady returns
     * false afterwards.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (rewardAd != null) {
            rewardAd.destroy();
            rewardAd = null;
        }
    }

    @Override
    public long getExpireTimestamp() {
        return Long.MAX_VALUE;
    }

    @Override
    public String getNetworkName() {
        return GromoreInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return GromoreInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        // The SDK's own readiness is consulted, so an ad that is loaded but not yet usable reads
        // as not ready.
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public void loadCustomNetworkAd(final Context context,
                                    final AdSourceConf conf,
                                    final Map<String, Object> serverExtra) {
        // A missing key reads as null, and TextUtils.isEmpty rejects it just like an empty string.
        final String appId = (String) serverExtra.get("app_id");
        slotId = (String) serverExtra.get("slot_id");
        muted = conf != null && conf.isVideoMuted();
        horizontal = conf != null && conf.isHorizontal();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if (null != this.mLoadListener) {
                this.mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }

        // The load runs only after a successful init, without bidding. An init error goes to the
        // load listener unchanged.
        GromoreInitManager.getInstance().initSDK(context, appId, new AdnInitCallback() {
            @Override
            public void onSuccess() {
                loadRewardAd(context, false);
            }

            @Override
            public void onError(AdmoreError error) {
                if (null != mLoadListener) {
                    mLoadListener.onAdLoadError(error);
                }
            }
        });

    }

    @Override
    public void show(Activity activity) {
        // Without an activity, only a CONTEXT_IS_NULL play failure is reported.
        if (activity == null) {
            if (null != this.mImpressListener) {
                this.mImpressListener.onRewardedVideoAdPlayFailed(AdmoreError.admoreError(AdmoreErrorMessage.CONTEXT_IS_NULL));
            }
            return;
        }

        if (isAdReady()) {
            // The listener is attached before showRewardAd so the show callbacks find it in place.
            rewardAd.setRewardAdListener(new GMRewardedAdListener() {
                @Override
                public void onRewardedAdShow() {
                    // The pre-eCPM string is parsed and divided by 100, so "1500" becomes a price
                    // of 15.0. A null info object or an unparsable string leaves the price
                    // unchanged, and the parse error is only printed.
                    GMAdEcpmInfo showEcpm = rewardAd.getShowEcpm();
                    if (null != showEcpm) {
                        try {
                            GromoreRewardedVideoAdapter.this.adSource.setPrice(Double.parseDouble(showEcpm.getPreEcpm()) / 100);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    if (null != GromoreRewardedVideoAdapter.this.mImpressListener) {
                        GromoreRewardedVideoAdapter.this.mImpressListener.onRewardedVideoAdPlayStart();
                    }
                }

                @Override
                public void onRewardedAdShowFail(AdError adError) {
                    if (null != GromoreRewardedVideoAdapter.this.mImpressListener) {
                        GromoreRewardedVideoAdapter.this.mImpressListener.onRewardedVideoAdPlayFailed(AdmoreError.platformError("Gromore_onRewardedAdShowFail",
                                String.valueOf(adError.code), adError.message));
                    }
                }

                @Override
                public void onRewardClick() {
                    if (null != GromoreRewardedVideoAdapter.this.mImpressListener) {
                        GromoreRewardedVideoAdapter.this.mImpressListener.onRewardedVideoAdPlayClicked();
                    }
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    // onReward fires only when the SDK marks the reward as verified. An unverified
                    // reward is dropped silently.
                    if (rewardItem.rewardVerify()) {//奖励校验
                        if (null != GromoreRewardedVideoAdapter.this.mImpressListener) {
                            GromoreRewardedVideoAdapter.this.mImpressListener.onReward();
                        }
                    }
                }

                // Skips are not forwarded, so the impression listener learns of them only through
                // the close event.
                @Override
                public void onSkippedVideo() {

                }

                @Override
                public void onRewardedAdClosed() {
                    if (null != GromoreRewardedVideoAdapter.this.mImpressListener) {
                        GromoreRewardedVideoAdapter.this.mImpressListener.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (null != GromoreRewardedVideoAdapter.this.mImpressListener) {
                        GromoreRewardedVideoAdapter.this.mImpressListener.onRewardedVideoAdPlayEnd();
                    }
                }

                @Override
                public void onVideoError() {
                    // This callback has no error details, so the generic VIDEO_ERROR is reported.
                    if (null != GromoreRewardedVideoAdapter.this.mImpressListener) {
                        GromoreRewardedVideoAdapter.this.mImpressListener.onRewardedVideoAdPlayFailed(AdmoreError.admoreError(AdmoreErrorMessage.VIDEO_ERROR));
                    }
                }
            });

            rewardAd.showRewardAd(activity);
        } else {
            // Showing an ad that is not ready yields a NOT_READY play failure.
            if (null != this.mImpressListener) {
                this.mImpressListener.onRewardedVideoAdPlayFailed(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }

    @Override
    public void startBidQuery(final Context context,
                              final AdSourceConf conf,
                              final Map<String, Object> serverExtra,
                              final AMBiddingListener biddingListener) {

        // The base class receives the query first, and the listener is also kept here for the load
        // callbacks.
        super.startBidQuery(context, conf, serverExtra, biddingListener);
        this.biddingListener = biddingListener;

        final String appId = (String) serverExtra.get("app_id");
        slotId = (String) serverExtra.get("slot_id");
        muted = (conf != null && conf.isVideoMuted());
        horizontal = (conf != null && conf.isHorizontal());

        // When an id is empty, both a load error and a bid failure are reported before returning.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY);
            if (null != this.mLoadListener) {
                this.mLoadListener.onAdLoadError(error);
            }
            bidFailAndCompleted(error);
            return;
        }

        // The bidding path skips initSDK and loads directly with isBiddingLoad true.
        loadRewardAd(context, true);
    }

    /**
     * 开始加载激励视频
     */
    private void loadRewardAd(Context context, final boolean isBiddingLoad) {

        // A fresh ad object replaces the field on every load. It is built on the activity that
        // ActivityHelper returns for the given context.
        rewardAd = new GMRewardAd(ActivityHelper.ensureGetActivity(context), slotId);

        HashMap<String, String> customData = new HashMap<>();
        customData.put("pangle", "pangle media_extra");

        // Besides muting, the slot uses a fixed volume of 0, a fixed reward name and amount of 1,
        // and the framework's user id.
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(muted) //配置广告播放是否静音
                .setVolume(0.0F)
                .setCustomData(customData)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)   //奖励的数量
                .setUserID(AMSDK.getUserId())//用户id
                .setOrientation(horizontal ? 2 : 1) //期望视频的播放方向：2 横屏，1 竖屏
                .build();

        rewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                // Only data-loaded is reported here. The cache-loaded report and any bid wait for
                // onRewardVideoCached.
                if (null != mLoadListener) {
                    mLoadListener.onAdDataLoaded();
                }
            }

            @Override
            public void onRewardVideoCached() {
                // Cache-loaded is reported before the bid, so a bidding load submits its price
                // only once the video is cached.
                if (null != mLoadListener) {
                    mLoadListener.onAdCacheLoaded();
                }

                if (isBiddingLoad && null != GromoreRewardedVideoAdapter.this.biddingListener) {
                    // The price is read from the current ad's cache. The bid id is the current
                    // time in milliseconds, the currency is RMB, and completion follows the bid
                    // request.
                    double ecpm = GromoreUtil.getBestPriceInCache(GromoreRewardedVideoAdapter.this.rewardAd);
                    GromoreRewardedVideoAdapter.this.biddingListener.onC2SBidRequest(AMBiddingResult.success(ecpm,
                            String.valueOf(System.currentTimeMillis()), null, Constant.CURRENCY.RMB));

                    GromoreRewardedVideoAdapter.this.biddingListener.onBidCompleted();
                }
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                // The SDK code and message are wrapped as a platform error, and a bid failure is
                // added only for bidding loads.
                AdmoreError error = AdmoreError.platformError("Gromore_onRewardVideoLoadFail", String.valueOf(adError.code), adError.message);
                if (null != mLoadListener) {
                    mLoadListener.onAdLoadError(error);
                }
                //加载失败时，进行竞败上报
                if (isBiddingLoad) {
                    bidFailAndCompleted(error);
                }
            }
        });
    }
}
