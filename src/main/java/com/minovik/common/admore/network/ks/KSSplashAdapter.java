/*
 * Loads a splash ad through the KsAdSDK and shows it inside a caller-supplied container, for
 * either a plain load or a client-side bid. loadCustomNetworkAd initializes the SDK via
 * KSInitManager before calling loadSplashAd, while startBidQuery calls loadSplashAd directly; both
 * first parse slot_id into the slotId field. The load callback caches the ad with an expiry stamp
 * and reports to the load listener and, when one is set, to the bidding listener with a price.
 * showAd builds the ad view with a listener that maps SDK events to impression callbacks, then
 * replaces the container's children with that view.
 */
package com.minovik.common.admore.network.ks;

import static com.minovik.common.admore.network.ks.Constant.EXPIRE_INTERVAL;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.Constant;
import com.minovik.common.admore.api.AMBiddingListener;
import com.minovik.common.admore.api.AMBiddingResult;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomSplashAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.core.utils.Utils;

import java.util.Map;

public class KSSplashAdapter extends CustomSplashAdapter {

    private static final String TAG = "KSSplashAdapter";

    /**
     * Cached ad from onSplashScreenAdLoad; it is null before a load and after destroy.
     */
    private KsSplashScreenAd splashAd;
    /**
     * Expiry on the SystemClock.elapsedRealtime clock; it stays 0 until an ad loads.
     */
    private long expireTime;
    private long slotId;

    private void loadSplashAd() {
        // The scene carries only the slot id, so slotId must be parsed before this call.
        KsScene scene = new KsScene.Builder(slotId)
                .build();

        KsLoadManager loadManager = KsAdSDK.getLoadManager();

        loadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Failures go to the load listener and to bidFailAndCompleted, which closes any
                // pending bid.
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
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                splashAd = ksSplashScreenAd;
                // Example: at an elapsedRealtime of 20,000 ms, the ad expires at 20,000 plus
                // EXPIRE_INTERVAL.
                expireTime = SystemClock.elapsedRealtime() + EXPIRE_INTERVAL;
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
                if (biddingListener != null) {
                    double ecpm = 0;
                    try {
                        // The price is divided by 100, so a getECPM of 800 gives a bid of 8.0 in
                        // RMB. If reading it throws, the bid stays at 0.
                        ecpm = splashAd.getECPM() / 100d;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // The bid id is the current wall-clock milliseconds as text, and
                    // onBidCompleted follows the bid result.
                    biddingListener.onC2SBidRequest(AMBiddingResult.success(ecpm, System.currentTimeMillis() + "", new KSBiddingNotice(splashAd), Constant.CURRENCY.RMB));
                    biddingListener.onBidCompleted();
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Drops the cached ad so that isAdReady returns false afterwards.
        super.destroy();
        if (splashAd != null) {
            splashAd = null;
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
        // Needs a cached ad that the SDK still reports as enabled, with an expiry not yet passed.
        return splashAd != null && splashAd.isAdEnable() && !isExpired();
    }

    @Override
    public void loadCustomNetworkAd(Context context, AdSourceConf adSourceConf, Map<String, Object> serverExtra) {
        String appId = (String) serverExtra.get("app_id");
        String slotIdStr = (String) serverExtra.get("slot_id");
        // Empty ids fail with CONFIG_ID_EMPTY before parsing; a non-numeric slot_id throws
        // NumberFormatException.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotIdStr)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }
        slotId = Long.parseLong(slotIdStr);
        // Loading waits for initialization, and an init error goes only to the load listener.
        KSInitManager.getInstance().initSDK(context, appId, new AdnInitCallback() {
            @Override
            public void onSuccess() {
                loadSplashAd();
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
    public void showAd(ViewGroup viewGroup) {
        // A null container fails the show with VIEW_CONTAINER_NULL.
        if (viewGroup == null) {
            if (mImpressListener != null) {
                mImpressListener.onAdShowFailed(AdmoreError.admoreError(AdmoreErrorMessage.VIEW_CONTAINER_NULL));
            }
            return;
        }
        if (isAdReady()) {
            // The view is created with Utils.context() rather than the container's context. The
            // listener passed here is the only path for show, click, skip and end events.
            View view = splashAd.getView(Utils.context(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (mImpressListener != null) {
                        mImpressListener.onAdClick();
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }

                @Override
                public void onDownloadTipsDialogCancel() {

                }

                @Override
                public void onSkippedAd() {
                    //用户手动点击了跳过按钮
                    if (mImpressListener != null) {
                        // Skipping and a natural end both finish with onDismissed, after onAdSkip
                        // or onAdTimeOver respectively, so the listener gets one dismissal on
                        // either path.
                        mImpressListener.onAdSkip();
                        mImpressListener.onDismissed();
                    }
                }

                @Override
                public void onAdShowEnd() {
                    // 用于监听广告的播放结束回调
                    if (mImpressListener != null) {
                        mImpressListener.onAdTimeOver();
                        mImpressListener.onDismissed();
                    }
                }

                @Override
                public void onAdShowError(int code, String extra) {
                    // 广告播放出错时的回调
                    if (mImpressListener != null) {
                        // A show error reports onAdShowFailed but does not call onDismissed.
                        mImpressListener.onAdShowFailed(AdmoreError.platformError("KS_onAdShowError", String.valueOf(code), extra));
                    }
                }

                @Override
                public void onAdShowStart() {
                    // 用于监听广告的播放开始回调
                    if (mImpressListener != null) {
                        mImpressListener.onAdShow();
                    }
                }
            });

            // Existing children are removed so that the ad view is the container's only child.
            viewGroup.removeAllViews();
            viewGroup.addView(view);
        } else {
            // A missing, disabled or expired ad fails with NOT_READY.
            if (mImpressListener != null) {
                mImpressListener.onAdShowFailed(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }

    @Override
    public void startBidQuery(Context context, AdSourceConf adSourceConf, Map<String, Object> serverExtra, AMBiddingListener biddingListener) {
        super.startBidQuery(context, adSourceConf, serverExtra, biddingListener);
        // Stores the bidding listener for the load callback; this path loads without calling
        // initSDK.
        this.biddingListener = biddingListener;
        String appId = (String) serverExtra.get("app_id");
        String slotIdStr = (String) serverExtra.get("slot_id");
        // Unlike the rewarded adapter, a config error here is reported to both the load listener
        // and the bid.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotIdStr)) {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY);
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(error);
            }
            bidFailAndCompleted(error);
            return;
        }
        slotId = Long.parseLong(slotIdStr);
        loadSplashAd();
    }
}
