/*
 * Loads and shows one interstitial through the com.kwad.sdk API, using either its interstitial ad
 * or its full-screen video ad as chosen by the fullScreen flag from AdSourceConf. Either
 * loadCustomNetworkAd (after initSDK succeeds) or startBidQuery copies the slot id and display
 * flags into fields, then loadInterstitialOrFullScreenAd requests a single ad with one of two
 * listener fields. Those listeners keep the first returned ad and set an expiry on the
 * elapsed-realtime clock. They also report to mLoadListener and, when a bidding listener is
 * present, submit a bid priced from the ad's eCPM. show must follow a successful load, because it
 * checks isAdReady and then attaches callbacks that forward to mImpressListener; destroy detaches
 * them and drops both ads.
 */
package com.minovik.common.admore.network.ks;

import static com.minovik.common.admore.network.ks.Constant.EXPIRE_INTERVAL;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.Constant;
import com.minovik.common.admore.api.AMBiddingListener;
import com.minovik.common.admore.api.AMBiddingResult;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomInterstitialAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;

import java.util.List;
import java.util.Map;

public class KSInterstitialAdapter extends CustomInterstitialAdapter {

    private static final String logTag = "KSInterAdapter";

    /**
     * Filled by onInterstitialAdLoad; isAdReady and show read it only when fullScreen is false.
     */
    private KsInterstitialAd interstitialAd;
    /**
     * Filled by onFullScreenVideoAdLoad; isAdReady and show read it only when fullScreen is true.
     */
    private KsFullScreenVideoAd fullScreenVideoAd;
    /**
     * Copied from serverExtras and AdSourceConf before each load; fullScreen selects the load
     * call, the readiness check and the show branch, so it must not change between a load and its
     * show.
     */
    private long slotId;
    private boolean videoMuted;
    private boolean landscape;
    private boolean fullScreen;
    /**
     * Elapsed-realtime milliseconds, zero until the first successful load; using
     * SystemClock.elapsedRealtime keeps it unaffected by wall-clock changes.
     */
    private long expireTimestamp;

    @Override
    public void destroy() {
        super.destroy();
        // Each listener is cleared before the reference is dropped, so the SDK object no longer
        // holds a callback that forwards to mImpressListener.
        if (interstitialAd != null) {
            interstitialAd.setAdInteractionListener(null);
            interstitialAd = null;
        }
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(null);
            fullScreenVideoAd = null;
        }
    }

    @Override
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    @Override
    public String getNetworkName() {
        return KSInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        try {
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
        // Readiness checks whichever ad fullScreen selects; the full-screen ad must also report
        // isAdEnable, while the interstitial branch needs only a non-null ad.
        if (fullScreen) {
            return fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable() && !isExpired();
        }
        return interstitialAd != null && !isExpired();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, AdSourceConf adSourceConf, Map<String, Object> serverExtras) {
        final String appId = (String) serverExtras.get("app_id");
        String slotIdStr = (String) serverExtras.get("slot_id");
        // Both ids must be non-empty; a missing key gives null, which TextUtils.isEmpty treats as
        // empty, so the load ends with CONFIG_ID_EMPTY and initSDK is never called.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotIdStr)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }
        // slot_id must be a decimal long, e.g. "12345" gives 12345; a non-numeric value makes
        // parseLong throw before any listener is told.
        slotId = Long.parseLong(slotIdStr);
        // A null adSourceConf leaves all three flags false: sound on, no landscape, and the
        // interstitial ad rather than full-screen video.
        videoMuted = adSourceConf != null && adSourceConf.isVideoMuted();
        landscape = adSourceConf != null && adSourceConf.isHorizontal();
        fullScreen = adSourceConf != null && adSourceConf.isFullScreen();
        // The flags are set before initSDK because loadInterstitialOrFullScreenAd reads them from
        // fields once the callback fires; init failures reach only mLoadListener.
        KSInitManager.getInstance().initSDK(context, appId, new AdnInitCallback() {
            @Override
            public void onSuccess() {
                loadInterstitialOrFullScreenAd();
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
        // Both guards run before any SDK call and report through onInterstitialAdVideoError; with
        // a null mImpressListener they fail silently.
        if (activity == null) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError(AdmoreError.admoreError(AdmoreErrorMessage.CONTEXT_IS_NULL));
            }
            return;
        }
        // isAdReady has already checked the ad that fullScreen selects, so the branch below does
        // not dereference a null ad.
        if (!isAdReady()) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
            return;
        }
        // Sound is the inverse of videoMuted, so a null AdSourceConf at load time gives sound on.
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(!videoMuted)
                .showLandscape(landscape)
                .build();
        if (fullScreen) {
            // This listener has no separate show callback, so play start is reported as both show
            // and video start.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onVideoPlayStart() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdShow();
                        mImpressListener.onInterstitialAdVideoStart();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoEnd();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    if (mImpressListener != null) {
                        // The SDK code becomes the error code string, and code and extra both go
                        // into the message, e.g. code 3, extra 7 gives "code is 3, extra is 7".
                        mImpressListener.onInterstitialAdVideoError(AdmoreError.platformError("KS_onVideoPlayError", String.valueOf(code), "code is " + code + ", extra is " + extra));
                    }
                }

                @Override
                public void onSkippedVideo() {
                }

                @Override
                public void onAdClicked() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClicked();
                    }
                }

                @Override
                public void onPageDismiss() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClose();
                    }
                }
            });
            fullScreenVideoAd.showFullScreenVideoAd(activity, videoPlayConfig);
        } else {
            // Here show and video start arrive as separate SDK callbacks; onPageDismiss maps to
            // close, while onSkippedAd and onAdClosed are ignored.
            interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdShow();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClicked();
                    }
                }

                @Override
                public void onPageDismiss() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClose();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoStart();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoEnd();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoError(AdmoreError.platformError("KS_onVideoPlayError", String.valueOf(code), "code is " + code + ", extra is " + extra));
                    }
                }

                @Override
                public void onSkippedAd() {
                }

                @Override
                public void onAdClosed() {
                }
            });
            interstitialAd.showInterstitialAd(activity, videoPlayConfig);
        }
    }

    /**
     * This bid path stores the listener so the load callbacks can answer with a bid. Unlike
     * loadCustomNetworkAd, it loads without calling initSDK. Config errors go to both
     * mLoadListener and bidFailAndCompleted.
     */
    @Override
    public void startBidQuery(Context context, AdSourceConf adSourceConf, Map<String, Object> serverExtras, AMBiddingListener bidListener) {
        super.startBidQuery(context, adSourceConf, serverExtras, bidListener);
        biddingListener = bidListener;
        final String appId = (String) serverExtras.get("app_id");
        String slotIdStr = (String) serverExtras.get("slot_id");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotIdStr)) {
            AdmoreError admoreError = AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY);
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(admoreError);
            }
            bidFailAndCompleted(admoreError);
            return;
        }
        // Same parsing and flag rules as loadCustomNetworkAd, so a later show uses the flags set
        // by this query.
        slotId = Long.parseLong(slotIdStr);
        videoMuted = adSourceConf != null && adSourceConf.isVideoMuted();
        landscape = adSourceConf != null && adSourceConf.isHorizontal();
        fullScreen = adSourceConf != null && adSourceConf.isFullScreen();
        loadInterstitialOrFullScreenAd();
    }

    private void loadInterstitialOrFullScreenAd() {
        // One ad is requested; fullScreen picks both the load call and the listener field, and
        // therefore which ad field gets filled.
        KsScene scene = new KsScene.Builder(slotId)
                .adNum(1)
                .build();
        if (fullScreen) {
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, fullScreenVideoListener);
        } else {
            KsAdSDK.getLoadManager().loadInterstitialAd(scene, interstitialAdListener);
        }
    }

    /**
     * Kept as a field so the load and bid paths share one callback; each outcome reports to
     * mLoadListener and also to the bid side, through bidFailAndCompleted or the bidding listener.
     */
    private final KsLoadManager.FullScreenVideoAdListener fullScreenVideoListener = new KsLoadManager.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            AdmoreError admoreError = AdmoreError.platformError("KS_onError", String.valueOf(code), msg);
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(admoreError);
            }
            // Called on every error, whether or not a bid query started this load.
            bidFailAndCompleted(admoreError);
        }

        @Override
        public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
            if (mLoadListener != null) {
                mLoadListener.onAdDataLoaded();
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
            if (list != null && list.size() > 0) {
                // Only the first ad is kept, matching adNum(1) in the scene.
                fullScreenVideoAd = list.get(0);
                // a loaded ad stays valid for one hour
                expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_INTERVAL;
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
                if (biddingListener != null) {
                    double ecpm = 0.0;
                    try {
                        // getECPM is divided by 100.0 to give the bid price, e.g. 1500 becomes
                        // 15.0; if it throws, the bid still goes out at 0.0.
                        ecpm = fullScreenVideoAd.getECPM() / 100.0;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // The bid id is the current wall-clock milliseconds as a string, and
                    // KSBiddingNotice wraps this ad; onBidCompleted follows the single bid.
                    biddingListener.onC2SBidRequest(AMBiddingResult.success(ecpm, System.currentTimeMillis() + "", new KSBiddingNotice(fullScreenVideoAd), Constant.CURRENCY.RMB));
                    biddingListener.onBidCompleted();
                }
            } else {
                // A null or empty list counts as a load failure for both the loader and the bid.
                AdmoreError admoreError = AdmoreError.admoreError(AdmoreErrorMessage.RETURN_LIST_EMPTY);
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(admoreError);
                }
                bidFailAndCompleted(admoreError);
            }
        }
    };

    /**
     * Mirrors fullScreenVideoListener for the interstitial ad, with onRequestResult taking the
     * place of onFullScreenVideoResult for onAdDataLoaded.
     */
    public KsLoadManager.InterstitialAdListener interstitialAdListener = new KsLoadManager.InterstitialAdListener() {
        @Override
        public void onError(int code, String msg) {
            AdmoreError admoreError = AdmoreError.platformError("KS_onError", String.valueOf(code), msg);
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(admoreError);
            }
            bidFailAndCompleted(admoreError);
        }

        @Override
        public void onRequestResult(int adNumber) {
            if (mLoadListener != null) {
                mLoadListener.onAdDataLoaded();
            }
        }

        @Override
        public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
            if (list != null && list.size() > 0) {
                interstitialAd = list.get(0);
                // a loaded ad stays valid for one hour
                expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_INTERVAL;
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
                if (biddingListener != null) {
                    double ecpm = 0.0;
                    try {
                        // Same price rule as the full-screen path: 1500 becomes 15.0, and a throw
                        // leaves 0.0.
                        ecpm = interstitialAd.getECPM() / 100.0;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Same bid construction as the full-screen path, with the interstitial ad
                    // wrapped in KSBiddingNotice.
                    biddingListener.onC2SBidRequest(AMBiddingResult.success(ecpm, System.currentTimeMillis() + "", new KSBiddingNotice(interstitialAd), Constant.CURRENCY.RMB));
                    biddingListener.onBidCompleted();
                }
            } else {
                AdmoreError admoreError = AdmoreError.admoreError(AdmoreErrorMessage.RETURN_LIST_EMPTY);
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(admoreError);
                }
                bidFailAndCompleted(admoreError);
            }
        }
    };
}
