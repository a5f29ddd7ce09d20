/*
 * Adapts a splash ad from the openadsdk library to the CustomSplashAdapter contract.
 * loadCustomNetworkAd checks the app and slot ids in serverExtra and initialises the SDK through
 * TTInitManager. On success, loadSplashAd requests a full-screen preload ad with a 5000 timeout.
 * The ad is kept only once it renders: expireTime is then set an hour ahead and the load listener
 * hears that data and cache are loaded. Later, showAd puts the rendered view into a caller's
 * container while isAdReady holds, and the SDK's show, click and close events are passed on to
 * mImpressListener.
 */
package com.minovik.common.admore.network.tt;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomSplashAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.core.utils.Utils;

import java.util.Map;

public class TTSplashAdapter extends CustomSplashAdapter {

    private static final String TAG = "TTSplashAdapter";
    /**
     * Measured on the SystemClock.elapsedRealtime clock, so changes to the wall clock do not move
     * it; it stays 0 until the first ad renders.
     */
    private long expireTime;//缓存过期时间

    private String slotId;
    private CSJSplashAd splashAd;

    @Override
    public void loadCustomNetworkAd(final Context context, AdSourceConf adSourceConf, Map<String, Object> serverExtra) {

        // Both values are cast straight to String, so a non-String entry would throw
        // ClassCastException rather than reach the empty check.
        String appId = (String) serverExtra.get("app_id");
        slotId = (String) serverExtra.get("slot_id");
        // A missing or empty id ends the load here with CONFIG_ID_EMPTY, before the SDK is
        // initialised.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }

        // The ad request is only made after initialisation succeeds; an init error is passed on
        // unchanged as the load error.
        TTInitManager.getInstance().initSDK(context, serverExtra, new AdnInitCallback() {
            @Override
            public void onSuccess() {
                loadSplashAd(context);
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
    public boolean isAdReady() {
        // Readiness needs both a rendered ad and an unexpired cache window, so an ad older than an
        // hour is refused by showAd.
        return splashAd != null && !isExpired();
    }

    @Override
    public long getExpireTimestamp() {
        return expireTime;
    }

    @Override
    public String getNetworkName() {
        return TTInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return TTInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void showAd(ViewGroup viewContainer) {

        if (viewContainer == null) {
            if (mImpressListener != null) {
                mImpressListener.onAdShowFailed(AdmoreError.admoreError(AdmoreErrorMessage.VIEW_CONTAINER_NULL));
            }
            return;
        }

        if (isAdReady()) {
            // Existing children are cleared so the splash view is the container's only child.
            viewContainer.removeAllViews();
            View splashView = splashAd.getSplashView();
            viewContainer.addView(splashView);
        } else {
            if (mImpressListener != null) {
                mImpressListener.onAdShowFailed(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }

    private void loadSplashAd(Context context) {
        // The image size is given in raw pixels, while the express view size uses the same screen
        // converted through Utils.px2dip.
        DisplayMetrics dm = Utils.res().getDisplayMetrics();
        float expressViewWidth = Utils.px2dip(dm.widthPixels);
        float expressViewHeight = Utils.px2dip(dm.heightPixels);
        //设置广告参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求用途为预加载
                .build();

        //请求广告
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(
                adSlot, new TTAdNative.CSJSplashAdListener() {
                    // Loading alone stores nothing; the ad is kept and reported only when
                    // rendering succeeds.
                    @Override
                    public void onSplashLoadSuccess() {

                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError error) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError(AdmoreError.platformError("TT_onSplashLoadFail", String.valueOf(error.getCode()), error.getMsg()));
                        }
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd ad) {
                        // A null rendered ad is reported to the impression listener as a show
                        // failure, not to the load listener.
                        if (ad == null) {
                            if (mImpressListener != null) {
                                mImpressListener.onAdShowFailed(AdmoreError.admoreError(AdmoreErrorMessage.RENDER_FAILED));
                            }
                            return;
                        }
                        // 缓存有效期 1 小时
                        expireTime = SystemClock.elapsedRealtime() + 1000 * 60 * 60;
                        // The ad is stored after expireTime is set, so isAdReady never sees the
                        // new ad paired with an old window; 1000 * 60 * 60 is 3,600,000 ms.
                        splashAd = ad;
                        if (mLoadListener != null) {
                            mLoadListener.onAdDataLoaded();
                            mLoadListener.onAdCacheLoaded();
                            splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                                @Override
                                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                                    if (mImpressListener != null) {
                                        mImpressListener.onAdShow();
                                    }
                                }

                                @Override
                                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                                    if (mImpressListener != null) {
                                        mImpressListener.onAdClick();
                                    }
                                }

                                @Override
                                public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                                    if (mImpressListener != null) {
                                        // 1: 点击跳过, 2: 倒计时结束
                                        if (closeType == 1) {
                                            mImpressListener.onAdSkip();
                                        } else if (closeType == 2) {
                                            mImpressListener.onAdTimeOver();
                                        } else {
                                            mImpressListener.onAdTimeOver();
                                        }
                                        mImpressListener.onDismissed();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                        if (mLoadListener != null) {
                            // A render failure counts as a failed load and carries the SDK's
                            // numeric code as a string.
                            mLoadListener.onAdLoadError(AdmoreError.platformError("TT_onSplashRenderFail", String.valueOf(error.getCode()), error.getMsg()));
                        }
                    }
                }, 5000);//超时时间
    }
}
