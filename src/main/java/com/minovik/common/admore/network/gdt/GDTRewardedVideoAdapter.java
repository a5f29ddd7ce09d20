/*
 * Connects the GDT reward video SDK to the CustomRewardVideoAdapter contract. loadCustomNetworkAd
 * reads the app and slot ids, has GDTInitManager start the SDK, and only on success calls
 * createAndLoadAd, which builds a RewardVideoAD, with a bidding token when the source is bidding,
 * attaches server-side verification options and starts the load. The shared rewardVideoListener
 * sets the videoReady and hasVideoCached flags and forwards SDK events to mLoadListener or
 * mImpressListener. show works only after onVideoCached has made isAdReady true; otherwise it
 * reports NOT_READY to the impression listener.
 */
package com.minovik.common.admore.network.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomRewardVideoAdapter;
import com.minovik.common.admore.api.RewardS2SInfoHelper;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTRewardedVideoAdapter extends CustomRewardVideoAdapter {
    private static final String TAG = "GDTRewardedVideoAdapter";

    private String slotId;
    private boolean videoMuted;
    private boolean bidding;

    /**
     * Set true only by onVideoCached and cleared by show, close, reward and error callbacks, so
     * isAdReady turns false once playback starts or fails.
     */
    private boolean videoReady;
    /**
     * Never reset here once set, so after the first cache event every later onError goes to the
     * impression listener instead of the load listener.
     */
    private boolean hasVideoCached;

    private RewardVideoAD rewardVideoAd;

    @Override
    public void destroy() {
        super.destroy();
        // Dropping the SDK object makes isAdReady false and getExpireTimestamp return 0 from then
        // on.
        if (rewardVideoAd != null) {
            rewardVideoAd.setNegativeFeedbackListener(null);
            rewardVideoAd.setDownloadConfirmListener(null);
            rewardVideoAd = null;
        }
    }

    @Override
    public long getExpireTimestamp() {
        // Gives Long.MAX_VALUE while the SDK object exists, has not been shown and is still valid,
        // and 0 once it is shown, invalid or destroyed.
        return rewardVideoAd != null && !rewardVideoAd.hasShown() && rewardVideoAd.isValid() ? Long.MAX_VALUE : 0L;
    }

    @Override
    public String getNetworkName() {
        return GDTInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return GDTInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        boolean ready = false;
        if (rewardVideoAd != null) {
            rewardVideoAd.toString();
            rewardVideoAd.isValid();
            rewardVideoAd.hasShown();
            // Ready needs all three: the cache callback has fired, the SDK still reports the ad
            // valid, and the base class does not consider it expired.
            ready = videoReady && rewardVideoAd.isValid() && !isExpired();
        }

        return ready;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, AdSourceConf adSourceConf, Map<String, Object> localMap) {
        // A missing key yields null, which TextUtils.isEmpty treats as empty; a non-String value
        // would throw ClassCastException at this cast.
        final String appId = (String) localMap.get("app_id");
        slotId = (String) localMap.get("slot_id");
        // A null adSourceConf counts as not muted, so sound stays on.
        videoMuted = adSourceConf != null && adSourceConf.isVideoMuted();
        bidding = adSource.isBidding();

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slotId)) {
            // Loading starts only from the init success callback; an init failure is passed
            // unchanged to the load listener.
            GDTInitManager.getInstance().initSDK(context, appId, new AdnInitCallback() {
                @Override
                public void onSuccess() {
                    createAndLoadAd(context);
                }

                @Override
                public void onError(AdmoreError err) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(err);
                    }
                }
            });
        } else if (mLoadListener != null) {
            mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
        }
    }

    @Override
    public void show(Activity activity) {
        if (isAdReady()) {
            if (bidding) {
                // The price is multiplied by 100 and truncated by the int cast, e.g. 1.239 becomes
                // 123.9 and then 123.
                rewardVideoAd.setBidECPM((int) (adSource.getPrice() * 100.0));
            }
            // With a null activity the SDK's no-argument showAD is used instead.
            if (activity != null) {
                rewardVideoAd.showAD(activity);
            } else {
                rewardVideoAd.showAD();
            }
        } else {
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdPlayFailed(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }

    private void createAndLoadAd(Context context) {
        adSource.getBiddingToken();

        if (bidding) {
            String biddingToken = adSource.getBiddingToken();
            // The application context is passed rather than the caller's, and the sound flag is
            // the inverse of videoMuted.
            rewardVideoAd = new RewardVideoAD(context.getApplicationContext(), slotId,
                    rewardVideoListener, !videoMuted, biddingToken);
        } else {
            rewardVideoAd = new RewardVideoAD(context.getApplicationContext(), slotId,
                    rewardVideoListener, !videoMuted);
        }

        // Any failure while building the verification options is only printed, so the load still
        // goes ahead without them.
        try {
            String userId = AMSDK.getUserId();
            ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
            builder.setUserId(userId);

            builder.setCustomData(RewardS2SInfoHelper.get().getS2SInfoByPlacementId(placementId));

            rewardVideoAd.setServerSideVerificationOptions(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Privacy settings are refreshed right before loadAD so the request uses the current
        // values.
        GDTHelper.updatePrivacyInfo();
        rewardVideoAd.loadAD();
    }


    private final RewardVideoADListener rewardVideoListener = new RewardVideoADListener() {
        public void onADClick() {
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdPlayClicked();
            }
        }

        public void onADClose() {
            videoReady = false;

            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdClosed();
            }
        }

        public void onADExpose() {

        }

        // Only data arrival is reported here; readiness waits for onVideoCached.
        public void onADLoad() {
            if (mLoadListener != null) {
                mLoadListener.onAdDataLoaded();
            }
        }

        public void onADShow() {
            videoReady = false;
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdPlayStart();
            }
        }

        public void onError(AdError adError) {
            videoReady = false;

            // The numeric SDK code is stored as a string alongside the SDK message.
            AdmoreError error = AdmoreError.platformError("GDT_onError", String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
            // once the video was cached, a failure is reported as a playback failure
            if (hasVideoCached) {
                if (mImpressListener != null) {
                    mImpressListener.onRewardedVideoAdPlayFailed(error);
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(error);
                }
            }

            adError.getErrorCode();
            adError.getErrorMsg();
        }

        public void onReward(Map<String, Object> map) {
            videoReady = false;
            if (mImpressListener != null) {
                mImpressListener.onReward();
            }
        }

        public void onVideoCached() {
            videoReady = true;
            hasVideoCached = true;

            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }

        public void onVideoComplete() {
            if (mImpressListener != null) {
                mImpressListener.onRewardedVideoAdPlayEnd();
            }
        }
    };

}
