/*
 * Connects the GDT splash SDK in full-screen mode to the CustomSplashAdapter contract. Loading
 * follows the same path as the rewarded adapter: ids come from localMap, GDTInitManager starts the
 * SDK, and createAndLoadAd builds a SplashAD and fetches it without showing it. The splashListener
 * records adLoaded and the SDK-supplied expiry on load, which isAdReady and getExpireTimestamp
 * read. showAd later draws the fetched ad into a caller-supplied container, and onNoAD sends
 * errors to the load or show listener depending on whether loading had finished.
 */
package com.minovik.common.admore.network.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomSplashAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTSplashAdapter extends CustomSplashAdapter {
    private static final String TAG = "GDTSplashAdapter";

    private String slotId;

    /**
     * Stays 0 until onADLoaded stores the expiry timestamp the SDK supplies.
     */
    private long expireTime;
    /**
     * Set by onADLoaded and cleared by onNoAD; one of the conditions isAdReady checks.
     */
    private boolean adLoaded;

    private SplashAD splashAd;
    private boolean bidding;

    @Override
    public void destroy() {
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
        // Requires the SDK object, the load callback, SDK validity and no expiry by the base class
        // check.
        return splashAd != null && adLoaded && splashAd.isValid() && !isExpired();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, AdSourceConf adSourceConf, Map<String, Object> localMap) {
        String appId = (String) localMap.get("app_id");
        slotId = (String) localMap.get("slot_id");
        bidding = adSource.isBidding();

        // Either id missing or empty fails the load at once with CONFIG_ID_EMPTY without starting
        // the SDK.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slotId)) {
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

    private void createAndLoadAd(Context context) {
        if (bidding) {
            String biddingToken = adSource.getBiddingToken();
            // Unlike the rewarded adapter, the caller's context is passed directly.
            splashAd = new SplashAD(context, slotId, splashListener, 0, biddingToken);
        } else {
            splashAd = new SplashAD(context, slotId, splashListener, 0);
        }

        GDTHelper.updatePrivacyInfo();
        // Only fetches; nothing is displayed until showAd calls showFullScreenAd.
        splashAd.fetchFullScreenAdOnly();
    }

    @Override
    public void showAd(ViewGroup container) {
        // A null container fails the show before readiness is checked, even if an ad is loaded.
        if (null == container) {
            if (this.mImpressListener != null) {
                mImpressListener.onAdShowFailed(AdmoreError.admoreError(AdmoreErrorMessage.VIEW_CONTAINER_NULL));
            }
            return;
        }

        if (this.isAdReady()) {
            container.getVisibility();
            if (bidding) {
                // Same scaling as the rewarded adapter: a price of 2.5 gives 250.
                splashAd.setBidECPM((int) (adSource.getPrice() * 100.0));
            }
            splashAd.showFullScreenAd(container);
        } else {
            if (mImpressListener != null) {
                mImpressListener.onAdShowFailed(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }

    private final SplashADListener splashListener = new SplashADListener() {
        @Override
        public void onADPresent() {
            if (mImpressListener != null) {
                mImpressListener.onAdShow();
            }
        }

        @Override
        public void onADExposure() {
        }

        @Override
        public void onADDismissed() {
            // Forwarded as the dismissal event; adLoaded is left unchanged here.
            if (mImpressListener != null) {
                mImpressListener.onDismissed();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // An error before the ad loaded ends the load. Cleared so isAdReady turns false after
            // any error.
            boolean loading = !adLoaded;
            adLoaded = false;

            String errorMsg = adError.getErrorMsg();

            AdmoreError error = AdmoreError.platformError("GDT_onNoAD",
                    String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
            // error 6000 with sub-code 102006 is reported as a load failure, anything else after
            // the load as a show failure
            if (loading || 6000 == adError.getErrorCode() && !TextUtils.isEmpty(errorMsg) && errorMsg.contains("102006")) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(error);
                }
            } else {
                if (mImpressListener != null) {
                    mImpressListener.onAdShowFailed(error);
                }
            }
        }

        @Override
        public void onADClicked() {
            if (mImpressListener != null) {
                mImpressListener.onAdClick();
            }
        }

        @Override
        public void onADTick(long millisUntilFinished) {

        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            // The splash SDK gives one load event, so data-loaded and cache-loaded are both
            // reported here in that order.
            adLoaded = true;
            expireTime = expireTimestamp;

            if (mLoadListener != null) {
                mLoadListener.onAdDataLoaded();
                mLoadListener.onAdCacheLoaded();
            }
        }
    };

}
