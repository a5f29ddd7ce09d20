/*
 * Wraps a Gromore full-screen interstitial as a CustomInterstitialAdapter. Loads start from
 * loadCustomNetworkAd, which initializes the SDK through GromoreInitManager first, or from
 * startBidQuery, which loads directly and reports a client-side bid once the ad is cached. Both
 * read app_id and slot_id from serviceExtra and the mute and orientation flags from the source
 * config, then call loadInterstitialAd, which stores the SDK ad in interstitialAd. show needs a
 * non-null Activity and a ready ad; it then attaches the SDK listener and turns show, click,
 * close, video and reward events into impression-listener calls.
 */
package com.minovik.common.admore.network.gromore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.AMBiddingListener;
import com.minovik.common.admore.api.AMBiddingResult;
import com.minovik.common.admore.api.ActivityHelper;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomInterstitialAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;

import java.util.HashMap;
import java.util.Map;

public class GromoreInterstitialAdapter extends CustomInterstitialAdapter {
    private static final String logTag = "GromoreInterAdapter";
    /**
     * Slot id from the latest load or bid query, reported as the placement id.
     */
    private String slotId = "";
    /**
     * Replaced by each loadInterstitialAd call and cleared by destroy. show and isAdReady depend
     * on it.
     */
    private GMInterstitialFullAd interstitialAd;
    /**
     * Taken from the source config on each load. It selects orientation 2 when true and 1
     * otherwise.
     */
    private boolean horizontal;
    /**
     * Taken from the source config on each load and passed to the slot's mute setting.
     */
    private boolean muted;


    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK ad is released and nulled so isAdReady turns
        // false.
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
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
    public void loadCustomNetworkAd(Context context, AdSourceConf adSourceConf, Map<String, Object> serviceExtra) {
        String appid = (String) serviceExtra.get("app_id");
        slotId = (String) serviceExtra.get("slot_id");
        // A null config means unmuted, portrait playback.
        muted = adSourceConf != null && adSourceConf.isVideoMuted();
        horizontal = adSourceConf != null && adSourceConf.isHorizontal();

        // A missing or empty id reports CONFIG_ID_EMPTY without touching the SDK. Otherwise init
        // runs, or is skipped if the config is already loaded, before a non-bidding load.
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(slotId)) {
            GromoreInitManager.getInstance().initSDK(context, appid, new AdnInitCallback() {
                @Override
                public void onSuccess() {
                    loadInterstitialAd(context, false);
                }

                @Override
                public void onError(AdmoreError error) {
                    // Init failures, including the init timeout, go to the load listener
                    // unchanged.
                    if (mLoadListener != null)
                        mLoadListener.onAdLoadError(error);
                }
            });
        } else {
            if (mLoadListener != null)
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
        }

    }

    @Override
    public boolean isAdReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }


    @Override
    public void show(Activity activity) {
        // A null activity is reported as a video error, and nothing is shown.
        if (activity == null) {
            if (mImpressListener != null)
                mImpressListener.onInterstitialAdVideoError(AdmoreError.admoreError(AdmoreErrorMessage.CONTEXT_IS_NULL));
            return;
        }

        if (isAdReady()) {
            // The listener must be set before showAd so that the first show event is forwarded.
            // Each show replaces the previous listener.
            interstitialAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                @Override
                public void onInterstitialFullShow() {
                    GMAdEcpmInfo adEcpmInfo = interstitialAd.getShowEcpm();
                    if (adEcpmInfo != null) {
                        try {
                            // The price is preEcpm divided by 100, so "2000" becomes 20.0. A
                            // non-numeric value is logged and leaves the price as it was.
                            adSource.setPrice(Double.parseDouble(adEcpmInfo.getPreEcpm()) / 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (mImpressListener != null)
                        mImpressListener.onInterstitialAdShow();
                }

                @Override
                public void onInterstitialFullShowFail(AdError adError) {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoError(AdmoreError.platformError("Gromore_onInterstitialFullShowFail", String.valueOf(adError.code), adError.message));
                    }
                }

                // Leaving the app, opening and skipping are not forwarded to the impression
                // listener.
                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onInterstitialFullClosed() {
                    if (mImpressListener != null)
                        mImpressListener.onInterstitialAdClose();
                }

                @Override
                public void onInterstitialFullClick() {
                    if (mImpressListener != null)
                        mImpressListener.onInterstitialAdClicked();
                }

                @Override
                public void onSkippedVideo() {

                }

                @Override
                public void onVideoComplete() {
                    if (mImpressListener != null)
                        mImpressListener.onInterstitialAdVideoEnd();
                }

                @Override
                public void onVideoError() {
                    // The SDK gives no details for video errors, so the generic VIDEO_ERROR is
                    // reported.
                    if (mImpressListener != null)
                        mImpressListener.onInterstitialAdVideoError(AdmoreError.admoreError(AdmoreErrorMessage.VIDEO_ERROR));
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    // A reward is forwarded only when the SDK marks it verified. Unverified items
                    // are dropped.
                    if (rewardItem.rewardVerify()) {
                        if (mImpressListener != null)
                            mImpressListener.onReward();
                    }
                }
            });
            interstitialAd.showAd(activity);
        } else {
            // An ad that has not loaded, was destroyed or is no longer ready is reported as
            // NOT_READY.
            if (mImpressListener != null)
                mImpressListener.onInterstitialAdVideoError(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
        }
    }


    @Override
    public long getExpireTimestamp() {
        // The ad never expires from this adapter's side, so readiness depends on isAdReady alone.
        return Long.MAX_VALUE;
    }


    @Override
    public void startBidQuery(Context context, AdSourceConf adSourceConf, Map<String, Object> serviceExtra, AMBiddingListener biddingRequestListener) {
        super.startBidQuery(context, adSourceConf, serviceExtra, biddingRequestListener);
        // Kept so the load callbacks can report the bid result later.
        biddingListener = biddingRequestListener;

        String appid = (String) serviceExtra.get("app_id");
        slotId = (String) serviceExtra.get("slot_id");
        muted = adSourceConf != null && adSourceConf.isVideoMuted();
        horizontal = adSourceConf != null && adSourceConf.isHorizontal();

        // Unlike loadCustomNetworkAd, the bidding path loads without calling initSDK first.
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(slotId)) {
            loadInterstitialAd(context, true);
        } else {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY);
            if (mLoadListener != null)
                mLoadListener.onAdLoadError(error);
            // A config error ends the bid as well as the load.
            bidFailAndCompleted(error);
        }

    }

    private void loadInterstitialAd(Context context, final boolean isBiddingLoad) {
        // The SDK ad needs an Activity, which ActivityHelper derives from the given context.
        interstitialAd = new GMInterstitialFullAd(ActivityHelper.ensureGetActivity(context), slotId);
        Map<String, String> mediaExtraInfo = new HashMap<>();
        // Sent as custom data with the slot under the pangle key.
        mediaExtraInfo.put("pangle", "pangle media_extra");

        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()) // 百度adn的配置项
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()) // 广点通adn的配置项
                .setVolume(0.5f)//音量0-1
                .setUserID(AMSDK.getUserId())
                .setCustomData(mediaExtraInfo)
                .setMuted(muted)//广告是否静音
                .setRewardName("金币")//奖励名称
                .setRewardAmount(1) //奖励量
                .setOrientation(horizontal ? 2 : 1) // 视频播放方向：2 横屏，1 竖屏
                .build();
        interstitialAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullAdLoad() {
                // Ad data has arrived but is not cached yet, so no bid is reported here.
                if (mLoadListener != null)
                    mLoadListener.onAdDataLoaded();
            }

            @Override
            public void onInterstitialFullCached() {
                if (mLoadListener != null)
                    mLoadListener.onAdCacheLoaded();

                // The bid is reported only after caching. It uses the best cached price from
                // GromoreUtil, the current time in milliseconds as its id and RMB as currency, and
                // it is completed straight away.
                if (isBiddingLoad && biddingListener != null) {
                    double price = GromoreUtil.getBestPriceInCache(interstitialAd);
                    biddingListener.onC2SBidRequest(AMBiddingResult.success(price, String.valueOf(System.currentTimeMillis()), null, com.minovik.common.admore.Constant.CURRENCY.RMB));
                    biddingListener.onBidCompleted();
                }
            }

            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                AdmoreError error = AdmoreError.platformError("Gromore_onInterstitialFullLoadFail", String.valueOf(adError.code), adError.message);
                if (mLoadListener != null)
                    mLoadListener.onAdLoadError(error);
                // Only bidding loads also close the bid. Plain loads report the error to the load
                // listener alone.
                if (isBiddingLoad) {
                    bidFailAndCompleted(error);
                }
            }
        });
    }
}
