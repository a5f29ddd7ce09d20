/*
 * Adapts the SDK's unified interstitial ad to the CustomInterstitialAdapter contract.
 * loadCustomNetworkAd reads the ids and playback options from the server extras and source config.
 * It then waits for GDTInitManager to initialise the SDK before loadAd builds and requests the ad.
 * The SDK answers through adListener, which stamps the expiry and reports to mLoadListener. show
 * later attaches the media and reward listeners and displays the ad, with playback events relayed
 * to mImpressListener through mediaListener, and destroy releases the shared interstitialAd field.
 */
package com.minovik.common.admore.network.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.ActivityHelper;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomInterstitialAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.ADRewardListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTInterstitialAdapter extends CustomInterstitialAdapter {

    private static String TAG = "GDTInterstitialAdapter";
    private UnifiedInterstitialAD interstitialAd;
    private String appId;
    private String placementId;
    /**
     * Absolute expiry on the SystemClock.elapsedRealtime clock, in milliseconds; stays 0 until the
     * SDK reports an ad received.
     */
    private long expireTime;
    /**
     * Selects the full-screen load and show calls or the plain ones; it is set once per load, so
     * the show path always matches the load path.
     */
    private boolean fullScreen;
    private boolean videoMuted;
    private int playMode;

    /**
     * Read from adSource on each load; when true the ad is built with the bidding token and the
     * price is sent before showing.
     */
    private boolean bidding;

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            // Listeners are detached before the SDK object is destroyed; nulling the field
            // afterwards makes isAdReady return false.
            interstitialAd.setMediaListener(null);
            interstitialAd.setRewardListener(null);
            interstitialAd.setNegativeFeedbackListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public long getExpireTimestamp() {
        return expireTime;
    }

    @Override
    public String getNetworkName() {
        return GDTInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return GDTInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        // Ready only when an ad object exists, the SDK still reports it valid and isExpired has
        // not tripped on the hour stamped in onADReceive.
        return interstitialAd != null && interstitialAd.isValid() && !isExpired();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, AdSourceConf sourceConf, final Map<String, Object> serverExtras) {
        appId = (String) serverExtras.get("app_id");
        placementId = (String) serverExtras.get("slot_id");
        bidding = adSource.isBidding();

        // Without a source config, video is not muted, the plain (non full-screen) path is used
        // and play mode falls back to 1.
        videoMuted = sourceConf != null && sourceConf.isVideoMuted();
        fullScreen = sourceConf != null && sourceConf.isFullScreen();
        playMode = sourceConf != null ? sourceConf.getPlayMode() : 1;
        // Missing ids end the load with CONFIG_ID_EMPTY before the SDK is touched.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }
        // Loading waits on SDK initialisation; an init failure is passed to the load listener
        // unchanged and no ad object is created.
        GDTInitManager.getInstance().initSDK(context, appId, new AdnInitCallback() {
            @Override
            public void onSuccess() {
                loadAd(context, serverExtras);
            }

            @Override
            public void onError(AdmoreError adError) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(adError);
                }
            }
        });


    }

    private void loadAd(Context context, Map<String, Object> serverExtras) {
        if (bidding) {
            // Bidding ads pass the token from adSource; either form sends every load result to
            // adListener.
            interstitialAd = new UnifiedInterstitialAD(ActivityHelper.ensureGetActivity(context), placementId, adListener, null, adSource.getBiddingToken());
        } else {
            interstitialAd = new UnifiedInterstitialAD(ActivityHelper.ensureGetActivity(context), placementId, adListener);
        }
        // -1 means no limit from the server, so an explicit -1 acts like an absent key; a value
        // that is not an integer string makes parseInt throw NumberFormatException out of the init
        // success callback.
        int maxVideoDuration = -1;
        if (serverExtras.containsKey("video_duration")) {
            maxVideoDuration = Integer.parseInt(serverExtras.get("video_duration").toString());
        }
        if (null != interstitialAd) {
            // One mute flag governs both autoplay and the detail page.
            VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(videoMuted).setDetailPageMuted(videoMuted)
                    .setAutoPlayPolicy(playMode)
                    .build();
            interstitialAd.setVideoOption(videoOption);
            if (maxVideoDuration != -1) {
                interstitialAd.setMaxVideoDuration(maxVideoDuration);
            }
        }
        // Privacy info is refreshed just before each load request.
        GDTHelper.updatePrivacyInfo();
        if (fullScreen) {
            interstitialAd.loadFullScreenAD();
        } else {
            interstitialAd.loadAD();
        }
    }

    @Override
    public void show(Activity activity) {
        if (isAdReady()) {
            // Media and reward listeners are attached only at show time, so video events that
            // arrive before this call are not relayed.
            interstitialAd.setMediaListener(mediaListener);
            interstitialAd.setRewardListener(new ADRewardListener() {
                @Override
                public void onReward(Map<String, Object> map) {
                    if (mImpressListener != null) {
                        mImpressListener.onReward();
                    }
                }
            });

            if (bidding) {
                // The price is scaled by 100 and truncated toward zero by the int cast, e.g. 1.239
                // becomes 123.9 and is sent as 123.
                interstitialAd.setBidECPM((int) (adSource.getPrice() * 100.0));
            }
            if (fullScreen) {
                // The full-screen form needs an Activity and reports CONTEXT_IS_NULL without one,
                // while the windowed form below falls back to show() with no argument.
                if (activity != null) {
                    interstitialAd.showFullScreenAD(activity);
                } else if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoError(AdmoreError.admoreError(AdmoreErrorMessage.CONTEXT_IS_NULL));
                }
            } else {
                if (activity != null) {
                    interstitialAd.show(activity);
                } else {
                    interstitialAd.show();
                }

            }


        } else {
            // A missing, invalid or expired ad is reported the same way, as NOT_READY.
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }
    private final UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            // a loaded ad stays valid for one hour
            expireTime = SystemClock.elapsedRealtime() + 3600000L;
            // Data loaded and cache loaded are both reported from this single callback;
            // onVideoCached adds nothing further.
            if (mLoadListener != null) {
                mLoadListener.onAdDataLoaded();
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onNoAD(AdError adError) {
            if (mLoadListener != null) {
                // The SDK error code and message are wrapped as a platform error tagged
                // GDT_onNoAD.
                mLoadListener.onAdLoadError(AdmoreError.platformError("GDT_onNoAD", String.valueOf(adError.getErrorCode()), adError.getErrorMsg()));
            }
        }

        @Override
        public void onADOpened() {
        }

        @Override
        public void onADExposure() {
            // Exposure, not onADOpened, is the point reported as shown.
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdShow();
            }
        }

        @Override
        public void onADClicked() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onADLeftApplication() {
        }

        @Override
        public void onADClosed() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
        }

        @Override
        public void onRenderSuccess() {
        }

        @Override
        public void onRenderFail() {
        }

    };
    private final UnifiedInterstitialMediaListener mediaListener = new UnifiedInterstitialMediaListener() {
        @Override
        public void onVideoInit() {
        }

        @Override
        public void onVideoLoading() {
        }

        @Override
        public void onVideoReady(long duration) {
        }

        @Override
        public void onVideoStart() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoStart();
            }
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoComplete() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoEnd();
            }
        }

        @Override
        public void onVideoError(AdError adError) {
            if (mImpressListener != null) {
                // Playback failures share the video error callback that show also uses for
                // NOT_READY and CONTEXT_IS_NULL.
                mImpressListener.onInterstitialAdVideoError(AdmoreError.platformError("GDT_onVideoError", String.valueOf(adError.getErrorCode()), adError.getErrorMsg()));
            }
        }

        @Override
        public void onVideoPageOpen() {
        }

        @Override
        public void onVideoPageClose() {
        }
    };
}
