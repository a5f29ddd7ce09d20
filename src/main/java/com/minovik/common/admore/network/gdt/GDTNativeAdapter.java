/*
 * Adapts the SDK's native express ad to the CustomNativeAdapter contract. loadCustomNetworkAd
 * reads the ids and video options, then waits for GDTInitManager to initialise the SDK. loadAd
 * then sizes and requests a single ad, and adListener keeps the first returned view, stamps its
 * expiry and raises adLoaded. render draws that view, and adLoaded drops again on render success
 * or failure, exposure, close or no-ad, so isAdReady allows one render per load. Video ads also
 * get mediaListener, which relays playback to mImpressListener.
 */
package com.minovik.common.admore.network.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.ActivityHelper;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomNativeAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.core.utils.Utils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

public class GDTNativeAdapter extends CustomNativeAdapter {

    public static String TAG = "GDTNativeAdapter";
    private NativeExpressAD nativeExpressAd;
    private String placementId;
    private long expireTime;
    /**
     * The single view taken from the load result; render, isAdReady and destroy all act on it.
     */
    private NativeExpressADView adView;
    private boolean videoMuted;
    private int playMode;
    /**
     * True from a successful load until the view renders, fails, is exposed or closed; together
     * with adView and the expiry it decides isAdReady.
     */
    private boolean adLoaded;
    private boolean bidding;

    @Override
    public void destroy() {
        // Clears the view's listeners before destroying it, then drops both references so
        // isAdReady turns false; the loader reference is released only when a view existed.
        super.destroy();
        if (adView != null) {
            adView.setViewBindStatusListener(null);
            adView.setMediaListener(null);
            adView.setNegativeFeedbackListener(null);
            adView.setDownloadConfirmListener(null);
            adView.destroy();
            adView = null;
            nativeExpressAd = null;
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
        // nativeExpressAd is set as soon as loadAd runs, so it alone does not prove an ad arrived;
        // adView, adLoaded and the hour-long expiry must also hold.
        return nativeExpressAd != null && adView != null && adLoaded && !isExpired();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, AdSourceConf sourceConf, final Map<String, Object> serverExtras) {
        String appId = (String) serverExtras.get("app_id");
        placementId = (String) serverExtras.get("slot_id");
        // Without a source config, video is not muted and play mode falls back to 1; unlike the
        // interstitial there is no full-screen choice.
        videoMuted = sourceConf != null && sourceConf.isVideoMuted();
        playMode = sourceConf != null ? sourceConf.getPlayMode() : 1;

        bidding = adSource.isBidding();


        // Missing ids end the load with CONFIG_ID_EMPTY before the SDK is touched.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }
        // Loading runs only after SDK initialisation succeeds; an init error goes straight to the
        // load listener.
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

    @Override
    public void render(Activity activity) {
        if (isAdReady()) {
            // The render outcome normally arrives through onRenderSuccess or onRenderFail; an
            // exception thrown here is printed and swallowed, so no render failure reaches the
            // impression listener in that case.
            try {
                adView.setViewBindStatusListener(new NativeExpressADView.ViewBindStatusListener() {
                    @Override
                    public void onAttachedToWindow() {
                    }

                    @Override
                    public void onDetachedFromWindow() {
                    }

                    @Override
                    public void onStartTemporaryDetach() {
                    }

                    @Override
                    public void onFinishTemporaryDetach() {
                    }
                });
                if (bidding) {
                    // The price is scaled by 100 and truncated: 2.5 is sent as 250, and 0.999 as
                    // 99.
                    adView.setBidECPM((int) (adSource.getPrice() * 100.0));
                }
                adView.render();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A missing, expired or already rendered ad is reported as a NOT_READY render failure.
            if (mImpressListener != null) {
                mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }


    private void loadAd(Context context, Map<String, Object> serverExtras) {
        // Width is the screen width converted by Utils.px2dip, less 20, then passed through
        // getCustomWidthDp; if the conversion gives 360, then 340 is passed. Height starts from
        // WRAP_CONTENT, which is -2, and goes through getCustomHeightDp.
        ADSize adSize = new ADSize(getCustomWidthDp(Utils.px2dip(Utils.res().getDisplayMetrics().widthPixels) - 20), getCustomHeightDp(ViewGroup.LayoutParams.WRAP_CONTENT));
        if (bidding) {
            nativeExpressAd = new NativeExpressAD(ActivityHelper.ensureGetActivity(context), adSize, placementId, adListener, adSource.getBiddingToken());
        } else {
            nativeExpressAd = new NativeExpressAD(ActivityHelper.ensureGetActivity(context), adSize, placementId, adListener);
        }
        // -1 means no limit, so an explicit -1 acts like an absent key; a non-integer value makes
        // parseInt throw NumberFormatException.
        int maxVideoDuration = -1;
        if (serverExtras.containsKey("video_duration")) {
            maxVideoDuration = Integer.parseInt(serverExtras.get("video_duration").toString());
        }
        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(videoMuted).setDetailPageMuted(videoMuted)
                .setAutoPlayPolicy(playMode)
                .build();
        nativeExpressAd.setVideoOption(videoOption);
        if (maxVideoDuration != -1) {
            nativeExpressAd.setMaxVideoDuration(maxVideoDuration);
        }

        // Privacy info is refreshed before the request, which asks for exactly one ad.
        GDTHelper.updatePrivacyInfo();
        nativeExpressAd.loadAD(1);
    }


    private final NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            if (adList != null && adList.size() > 0) {
                // Only the first view is used; any others in the list are ignored.
                adView = adList.get(0);
                // pattern type 2 is a video ad
                if (adView.getBoundData().getAdPatternType() == 2) {
                    // Here the media listener is attached at load time rather than at render, and
                    // video preloading starts right away.
                    adView.setMediaListener(mediaListener);
                    adView.preloadVideo();
                }
                // a loaded ad stays valid for one hour
                expireTime = SystemClock.elapsedRealtime() + 3600000L;
                // The load listener is notified before adLoaded is set, so isAdReady is still
                // false while those callbacks run.
                if (mLoadListener != null) {
                    mLoadListener.onAdDataLoaded();
                    mLoadListener.onAdCacheLoaded();
                }
                adLoaded = true;
            } else {
                // A null or empty list is treated as a load error even though the SDK did not call
                // onNoAD.
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.RETURN_LIST_EMPTY));
                }
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            adLoaded = false;
            if (mImpressListener != null) {
                mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.RENDER_FAILED));
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
            // A successful render clears adLoaded, so the same view cannot be rendered again; the
            // view's current width and height go to the listener.
            adLoaded = false;
            if (mImpressListener != null) {
                mImpressListener.onRenderSuccess(view, view.getWidth(), view.getHeight(), 1);
            }
        }

        @Override
        public void onADExposure(NativeExpressADView view) {
            adLoaded = false;
            if (mImpressListener != null) {
                mImpressListener.onAdShow();
            }
        }

        @Override
        public void onADClicked(NativeExpressADView view) {
            if (mImpressListener != null) {
                mImpressListener.onAdClicked();
            }
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            // Closing sends nothing to the impression listener; it only marks the ad as no longer
            // ready.
            adLoaded = false;
        }

        @Override
        public void onADLeftApplication(NativeExpressADView view) {
        }

        @Override
        public void onNoAD(AdError adError) {
            // Clears readiness, then wraps the SDK code and message as a platform error tagged
            // GDT_onNoAD.
            adLoaded = false;
            adError.getErrorCode();
            adError.getErrorMsg();
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.platformError("GDT_onNoAD", String.valueOf(adError.getErrorCode()), adError.getErrorMsg()));
            }
        }
    };

    private final NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView view) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView view) {
        }

        @Override
        public void onVideoReady(NativeExpressADView view, long videoDuration) {
        }

        @Override
        public void onVideoStart(NativeExpressADView view) {
            if (mImpressListener != null) {
                mImpressListener.onAdVideoStart();
            }
        }

        @Override
        public void onVideoPause(NativeExpressADView view) {
        }

        @Override
        public void onVideoComplete(NativeExpressADView view) {
            if (mImpressListener != null) {
                mImpressListener.onAdVideoEnd();
            }
        }

        @Override
        public void onVideoError(NativeExpressADView view, AdError error) {
            if (mImpressListener != null) {
                // Unlike the interstitial, the raw SDK code and message are passed on directly
                // rather than wrapped as a platform error.
                mImpressListener.onAdVideoError(error.getErrorCode(), error.getErrorMsg());
            }
            error.getErrorCode();
            error.getErrorMsg();
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView view) {
        }

        @Override
        public void onVideoPageClose(NativeExpressADView view) {
        }

        @Override
        public void onVideoCached(NativeExpressADView view) {
        }
    };
}
