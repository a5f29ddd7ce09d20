/*
 * Adapts a GMSplashAd splash slot to the CustomSplashAdapter contract, passing load results to
 * mLoadListener and display events to mImpressListener. loadCustomNetworkAd initialises the SDK
 * through GromoreInitManager and loads only once that succeeds. startBidQuery loads straight away
 * in bidding mode and reports a price from GromoreUtil.getBestPriceInCache to the bidding
 * listener. Both entry points read app_id and slot_id from serviceExtras and keep the slot in
 * placementId, which the load and getNetworkPlacementId then use. showAd displays only when
 * isAdReady holds, and destroy releases the SDK object so the next load builds a fresh one.
 */
package com.minovik.common.admore.network.gromore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.AMBiddingListener;
import com.minovik.common.admore.api.AMBiddingResult;
import com.minovik.common.admore.api.ActivityHelper;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomSplashAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AMCustomLoadListener;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.admore.listener.CustomSplashEventListener;

import java.util.Map;

public class GromoreSplashAdapter extends CustomSplashAdapter {

    private static final String TAG = "GromoreSplashAdapter";

    /**
     * Replaced on each loadSplashAd call and set to null by destroy; isAdReady and showAd depend
     * on it being non-null.
     */
    private GMSplashAd splashAd;
    /**
     * Starts empty, so getNetworkPlacementId returns non-null before any load. It is overwritten
     * from the slot_id extra, which is null when that key is absent.
     */
    private String placementId = "";


    /**
     * Builds a new splash ad for placementId, attaches the display listener and then starts the
     * load. isBiddingLoad decides whether load outcomes are also reported as a bid. The Context is
     * first resolved to an Activity because GMSplashAd is constructed with one.
     */
    private void loadSplashAd(Context context, boolean isBiddingLoad) {
        Activity activity = ActivityHelper.ensureGetActivity(context);
        splashAd = new GMSplashAd(activity, placementId);
        splashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                if (mImpressListener != null) {
                    mImpressListener.onAdClick();
                }
            }

            @Override
            public void onAdDismiss() {
                if (mImpressListener != null) {
                    mImpressListener.onDismissed();
                }
            }

            @Override
            public void onAdShow() {
                // Reads the ecpm of the ad actually shown and stores it on adSource before
                // onAdShow is passed on, so the price is already set when that event goes out. For
                // example, a pre-ecpm of "1250" becomes 12.5.
                GMAdEcpmInfo adEcpmInfo = splashAd.getShowEcpm();
                if (adEcpmInfo != null) {
                    try {
                        double price = Double.parseDouble(adEcpmInfo.getPreEcpm());
                        adSource.setPrice(price / 100);//单位为分转为元
                    } catch (Exception e) {
                        // A null or non-numeric pre-ecpm makes parseDouble throw; the error is
                        // only logged and the show event below is still passed on.
                        e.printStackTrace();
                    }
                }
                if (mImpressListener != null) {
                    mImpressListener.onAdShow();
                }
            }

            @Override
            public void onAdShowFail(AdError adError) {
                if (mImpressListener != null) {
                    // The SDK's int error code is turned into a string so it fits platformError
                    // alongside the message.
                    mImpressListener.onAdShowFailed(AdmoreError.platformError("Gromore_onAdShowFail", String.valueOf(adError.code), adError.message));
                }
            }

            @Override
            public void onAdSkip() {
                if (mImpressListener != null) {
                    mImpressListener.onAdSkip();
                }
            }
        });

        // Width and height are read from the passed Context on every load, so a screen size change
        // between loads changes the requested size.
        GMAdSlotSplash slotSplash = new GMAdSlotSplash.Builder()
                //代表渲染时的宽度和高度，此处传手机充满的状态
                .setImageAdSize(UIUtils.getScreenWidth(context), UIUtils.getScreenHeight(context))
                .setSplashPreLoad(true)//是否预加载模式
                .setMuted(false)//开屏广告是否静音，true表示静音，false表示非静音
                .setTimeOut(3000)//开屏超时时间
                .build();

        // Every outcome reaches the load listener. In bidding mode a failure also calls
        // bidFailAndCompleted, and a success calls onBidCompleted when a bidding listener is set.
        splashAd.loadAd(slotSplash, new GMSplashAdLoadCallback() {
            @Override
            public void onAdLoadTimeout() {
                // A timeout carries no SDK error code, so it is reported as a generic AdmoreError.
                AdmoreError error = AdmoreError.other("gromore splash ad load timeout");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(error);
                }
                if (isBiddingLoad) {
                    bidFailAndCompleted(error);
                }
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                AdmoreError error = AdmoreError.platformError("Gromore_onSplashAdLoadFail", String.valueOf(adError.code), adError.message);
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(error);
                }
                if (isBiddingLoad) {
                    bidFailAndCompleted(error);
                }
            }

            @Override
            public void onSplashAdLoadSuccess() {
                // Data-loaded and cache-loaded are signalled together here; no separate cache
                // callback is handled.
                if (mLoadListener != null) {
                    mLoadListener.onAdDataLoaded();
                    mLoadListener.onAdCacheLoaded();
                }
                if (isBiddingLoad && biddingListener != null) {
                    // Price scraped from the loaded ad's internals and already divided by 100; it
                    // is 0 when no positive cpm is found. The second argument is the current time
                    // in milliseconds as text.
                    double price = GromoreUtil.getBestPriceInCache(splashAd);
                    biddingListener.onC2SBidRequest(AMBiddingResult.success(
                            price, System.currentTimeMillis() + "", null, com.minovik.common.admore.Constant.CURRENCY.RMB));
                    biddingListener.onBidCompleted();
                }
            }
        });
    }

    @Override
    public void destroy() {
        // super.destroy runs first, then the SDK ad is released and cleared so that isAdReady
        // turns false.
        super.destroy();
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public long getExpireTimestamp() {
        // The adapter reports no expiry of its own; readiness is judged by isAdReady alone.
        return Long.MAX_VALUE;
    }

    @Override
    public String getNetworkName() {
        return GromoreInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return GromoreInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        // Both checks are needed because splashAd is null before the first load and after destroy.
        return splashAd != null && splashAd.isReady();
    }

    /**
     * Non-bidding path: validates the ids, initialises the SDK and loads only after onSuccess. An
     * empty or missing id fails at once through the load listener, and no init is attempted.
     */
    @Override
    public void loadCustomNetworkAd(Context context, AdSourceConf adSourceConf, Map<String, Object> serviceExtras) {
        // A non-String value under this key would throw ClassCastException out of this method.
        String appId = (String) serviceExtras.get("app_id");
        placementId = (String) serviceExtras.get("slot_id");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }

        GromoreInitManager.getInstance().initSDK(context, appId, new AdnInitCallback() {

            @Override
            public void onError(AdmoreError error) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(error);
                }
            }

            @Override
            public void onSuccess() {
                // Loads with isBiddingLoad false, so the bidding listener is not touched even if
                // an earlier bid query set it.
                loadSplashAd(context, false);
            }
        });
    }

    @Override
    public void showAd(ViewGroup container) {
        // A null container is reported as a show failure instead of being handed to the SDK.
        if (container == null) {
            if (mImpressListener != null) {
                mImpressListener.onAdShowFailed(AdmoreError.admoreError(AdmoreErrorMessage.VIEW_CONTAINER_NULL));
            }
            return;
        }
        if (isAdReady()) {
            splashAd.showAd(container);
        } else {
            if (mImpressListener != null) {
                mImpressListener.onAdShowFailed(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }

    /**
     * Bidding path: the load itself is the bid request, and the price found after a successful
     * load is the bid.
     */
    @Override
    public void startBidQuery(Context context, AdSourceConf adSourceConf, Map<String, Object> serviceExtras, AMBiddingListener biddingListener) {
        // The superclass runs first; the listener is then stored in biddingListener, which the
        // load callbacks read.
        super.startBidQuery(context, adSourceConf, serviceExtras, biddingListener);

        this.biddingListener = biddingListener;
        String appId = (String) serviceExtras.get("app_id");
        placementId = (String) serviceExtras.get("slot_id");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY);
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(error);
            }
            // A config error fails the bid as well as the load, so the bidding listener also gets
            // a result.
            bidFailAndCompleted(error);
            return;
        }
        // This path makes no initSDK call before loading.
        loadSplashAd(context, true);
    }
}
