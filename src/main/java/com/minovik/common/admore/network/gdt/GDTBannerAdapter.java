/*
 * Loads and renders a GDT banner as a CustomBannerAdapter. loadCustomNetworkAd checks the app id
 * and slot id from localInfo, then initialises the SDK through GDTInitManager. loadAd then builds
 * a UnifiedBannerView, adding the bidding token when the source is bidding, and requests an ad.
 * The shared bannerAdListener reports the first receive to the load listener and later SDK events
 * to the impression listener. The adReady, loadedOnce and expireTimestamp fields decide whether
 * the banner can still be rendered, render must follow a successful load, and destroy releases the
 * view.
 */
package com.minovik.common.admore.network.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.ActivityHelper;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomBannerAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AMCustomLoadListener;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.admore.listener.CustomBannerEventListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTBannerAdapter extends CustomBannerAdapter {

    private static final String LOG_TAG = GDTBannerAdapter.class.getSimpleName();

    private UnifiedBannerView bannerView;
    private String placementId;
    private boolean bidding;
    private boolean adReady;
    private long expireTimestamp;
    private boolean loadedOnce;

    /**
     * A single listener instance serves every UnifiedBannerView this adapter creates. Its
     * callbacks write the adapter fields that isAdReady and getExpireTimestamp read.
     */
    private final UnifiedBannerADListener bannerAdListener = new UnifiedBannerADListener() {
        @Override
        public void onADReceive() {
            // The first receive after loadAd is the load result. A later receive on the same view
            // is reported to the impression listener as a fresh render, without repeating the load
            // callbacks.
            if (!loadedOnce) {
                adReady = true;
                loadedOnce = true;
                // The expiry time is one hour after receipt on the monotonic elapsedRealtime
                // clock: 60 * 60 * 1000 = 3,600,000 ms.
                expireTimestamp = SystemClock.elapsedRealtime() + 60 * 60 * 1000;

                if (mLoadListener != null) {
                    // Data-loaded and cache-loaded fire back to back here; nothing else in this
                    // adapter raises onAdCacheLoaded.
                    mLoadListener.onAdDataLoaded();
                    mLoadListener.onAdCacheLoaded();
                }
            } else {
                if (mImpressListener != null) {
                    mImpressListener.onRenderSuccess(bannerView, bannerView.getWidth(), bannerView.getHeight(), 1);
                }
            }
        }

        @Override
        public void onADExposure() {
            // Once the banner is exposed it no longer counts as ready, so isAdReady returns false
            // and render reports NOT_READY.
            adReady = false;
            if (mImpressListener != null) {
                mImpressListener.onAdShow();
            }
        }

        @Override
        public void onADClosed() {
            // A closed banner is no longer ready, and the closing is reported upward as a dislike
            // removal.
            adReady = false;
            if (mImpressListener != null) {
                mImpressListener.onDislikeRemoved();
            }
        }

        @Override
        public void onADClicked() {
            if (mImpressListener != null) {
                mImpressListener.onAdClicked();
            }
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onNoAD(AdError adError) {
            adReady = false;
            if (mLoadListener != null) {
                // The numeric SDK error code is turned into a string and wrapped, with the
                // GDT_onNoAD tag and the SDK message, into an AdmoreError.
                AdmoreError error = AdmoreError.platformError("GDT_onNoAD", String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                mLoadListener.onAdLoadError(error);
            }
        }
    };

    /**
     * Expects placementId and bidding to be set by loadCustomNetworkAd and the SDK to be
     * initialised. The host Activity comes from ActivityHelper.ensureGetActivity.
     */
    private void loadAd(Context context) {
        if (bidding) {
            bannerView = new UnifiedBannerView(ActivityHelper.ensureGetActivity(context), placementId, bannerAdListener,
                    null, adSource.getBiddingToken());
        } else {
            bannerView = new UnifiedBannerView(ActivityHelper.ensureGetActivity(context), placementId, bannerAdListener);
        }
        /**
         * 刷新间隔设置为0，禁用Banner广告自动轮播
         */
        loadedOnce = false;
        bannerView.setRefresh(0);
        // Privacy data is pushed just before each request. loadedOnce was reset above, so the next
        // onADReceive counts as the load result.
        GDTHelper.updatePrivacyInfo();
        // The result arrives later through bannerAdListener: onADReceive on success, onNoAD on
        // failure.
        bannerView.loadAD();
    }

    @Override
    public void destroy() {
        // The listeners are cleared before the view is destroyed. Nulling the field afterwards
        // makes isAdReady return false.
        super.destroy();
        if (bannerView != null) {
            bannerView.setNegativeFeedbackListener(null);
            bannerView.setDownloadConfirmListener(null);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public long getExpireTimestamp() {
        // Stays 0 until the first successful receive, because only onADReceive assigns it.
        return expireTimestamp;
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
        // All three must hold: a view exists, it was received and not yet exposed or closed, and
        // the SDK still reports it as valid.
        return bannerView != null && adReady && bannerView.isValid();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, AdSourceConf serverInfo, Map<String, Object> localInfo) {
        // localInfo must map app_id and slot_id to String values; any other type throws
        // ClassCastException on these casts.
        String appId = (String) localInfo.get("app_id");
        placementId = (String) localInfo.get("slot_id");
        bidding = adSource.isBidding();
        // A missing or empty id ends the load here with CONFIG_ID_EMPTY, before any SDK call.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }

        // The load starts only from the init success callback. GDTInitManager calls that callback
        // synchronously inside initSDK.
        GDTInitManager.getInstance().initSDK(context, appId, new AdnInitCallback() {
            @Override
            public void onSuccess() {
                loadAd(context);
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
    public void render(Activity activity) {
        if (isAdReady()) {
            if (bidding) {
                // The bid price is scaled by 100 and truncated to an int before it is passed to
                // the SDK, e.g. a price of 2.678 gives 267.
                bannerView.setBidECPM((int) (adSource.getPrice() * 100d));
            }
            // The width and height come from the view itself, and the render type 1 matches the
            // re-render path in onADReceive.
            mImpressListener.onRenderSuccess(bannerView, bannerView.getWidth(), bannerView.getHeight(), 1);
        } else {
            // Not ready covers a missing view, a banner already exposed or closed, or one the SDK
            // marks invalid.
            mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
        }
    }
}
