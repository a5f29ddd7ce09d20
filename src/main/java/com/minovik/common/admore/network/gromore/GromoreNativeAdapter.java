/*
 * Adapts Gromore native ads to the framework's CustomNativeAdapter contract. A load starts from
 * loadCustomNetworkAd, which first initializes the SDK through GromoreInitManager, or from
 * startBidQuery, which goes straight to loadNativeAd with bidding on. Both read app_id and slot_id
 * from serverExtra and reject empty ids. loadNativeAd fills the unifiedNativeAd loader and the
 * nativeAd fields, which isAdReady, render and destroy all read. render must follow a successful
 * load: it attaches video and express listeners, asks the SDK to render, and hands the express
 * view, wrapped in a TTNativeAdView, to the impression listener.
 */
package com.minovik.common.admore.network.gromore;

import static com.minovik.common.admore.network.gromore.Constant.PADDING_DIP;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.Constant;
import com.minovik.common.admore.api.AMBiddingListener;
import com.minovik.common.admore.api.AMBiddingResult;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomNativeAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.core.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gromore平台原生广告适配器
 */
public class GromoreNativeAdapter extends CustomNativeAdapter {

    private static final String TAG = "GromoreNativeAdapter";

    /**
     * Overwritten by every load or bid query and used to build the loader. It becomes null when
     * serverExtra has no slot_id, since a missing map key reads as null.
     */
    private String slotId = "";
    /**
     * Loader from the latest load. It is kept so the bid price can be read from its cache and so
     * it can be released on reload or destroy.
     */
    private GMUnifiedNativeAd unifiedNativeAd;
    /**
     * First ad of the latest successful load. It stays null until a load returns a non-empty list.
     */
    private GMNativeAd nativeAd;
    /**
     * Copied from the conf video-muted flag on each load or bid query, and false when conf is
     * null.
     */
    private boolean muted;


    /**
     * Base cleanup runs first. Then both SDK objects are released and nulled, so isAdReady returns
     * false afterwards.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Long.MAX_VALUE means this adapter never reports a time-based expiry.
     */
    @Override
    public long getExpireTimestamp() {
        return Long.MAX_VALUE;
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

    /**
     * All three checks must pass. After destroy both fields are null, so this is false even before
     * isReady is consulted.
     */
    @Override
    public boolean isAdReady() {
        return unifiedNativeAd != null &&
                nativeAd != null && nativeAd.isReady();
    }

    @Override
    public void loadCustomNetworkAd(final Context context,
                                    final AdSourceConf conf,
                                    final Map<String, Object> serverExtra) {
        // Values are cast to String. A missing key gives null, which TextUtils.isEmpty treats as
        // empty, so the check below rejects it.
        final String appId = (String) serverExtra.get("app_id");
        slotId = (String) serverExtra.get("slot_id");
        muted = conf != null && conf.isVideoMuted();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if (null != this.mLoadListener) {
                this.mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }

        // The load only runs once init succeeds, with isBiddingLoad false so no bid is reported.
        // An init error is passed to the load listener unchanged.
        GromoreInitManager.getInstance().initSDK(context, appId, new AdnInitCallback() {
            @Override
            public void onSuccess() {
                loadNativeAd(context, false);
            }

            @Override
            public void onError(AdmoreError error) {
                if (null != GromoreNativeAdapter.this.mLoadListener) {
                    GromoreNativeAdapter.this.mLoadListener.onAdLoadError(error);
                }
            }
        });

    }

    @Override
    public void render(Activity activity) {
        // Without an activity, only a CONTEXT_IS_NULL render failure is reported and nothing is
        // set up.
        if (activity == null) {
            if (mImpressListener != null) {
                mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.CONTEXT_IS_NULL));
            }
            return;
        }

        if (isAdReady()) {
            // The container is created before rendering so that onRenderSuccess can later place
            // the express view into it.
            final TTNativeAdView ttNativeAdView = new TTNativeAdView(activity);
            try {
                // The dislike callback is registered only when the ad supports dislike. Its
                // handlers are empty, so dislike events are not forwarded.
                if (nativeAd.hasDislike()) {
                    nativeAd.setDislikeCallback(activity, new GMDislikeCallback() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onSelected(int position, String value) {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onRefuse() {
                        }
                    });
                }

                // Only start, completion and error are forwarded to the impression listener.
                // Pause, resume and progress are dropped.
                nativeAd.setVideoListener(new GMVideoListener() {
                    @Override
                    public void onVideoStart() {
                        if (null != GromoreNativeAdapter.this.mImpressListener) {
                            GromoreNativeAdapter.this.mImpressListener.onAdVideoStart();
                        }
                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoResume() {

                    }

                    @Override
                    public void onProgressUpdate(long current, long total) {

                    }

                    @Override
                    public void onVideoCompleted() {
                        if (null != GromoreNativeAdapter.this.mImpressListener) {
                            GromoreNativeAdapter.this.mImpressListener.onAdVideoEnd();
                        }
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        if (null != GromoreNativeAdapter.this.mImpressListener) {
                            GromoreNativeAdapter.this.mImpressListener.onAdVideoError(adError.code, adError.message);
                        }
                    }
                });

                nativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
                    @Override
                    public void onAdShow() {
                        if (GromoreNativeAdapter.this.mImpressListener != null) {
                            GromoreNativeAdapter.this.mImpressListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (null != GromoreNativeAdapter.this.mImpressListener) {
                            GromoreNativeAdapter.this.mImpressListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onRenderSuccess(float width, float height) {
                        int adWidth;
                        int adHeight;

                        // A width of -1 with a WRAP_CONTENT height makes the size come from the
                        // screen instead. For example, on a 1080 px wide screen where the two
                        // paddings convert to 96 px, getCustomWidthPx receives 984, and the height
                        // is passed as 0.
                        if (width == -1 && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            DisplayMetrics displayMetrics = Utils.res().getDisplayMetrics();
                            adWidth = getCustomWidthPx(displayMetrics.widthPixels - Utils.dip2px(PADDING_DIP * 2));
                            adHeight = 0;
                        } else {
                            // Otherwise the SDK-reported size is truncated to ints, so 359.7
                            // becomes 359.
                            adWidth = (int) width;
                            adHeight = (int) height;
                        }

                        // removeAllViews keeps a repeated render success from stacking views. If
                        // there is no express view, the container is passed on empty.
                        View expressView = nativeAd.getExpressView();
                        if (expressView != null) {
                            ttNativeAdView.removeAllViews();
                            ttNativeAdView.addView(expressView);
                        }

                        if (null != GromoreNativeAdapter.this.mImpressListener) {
                            GromoreNativeAdapter.this.mImpressListener.onRenderSuccess(ttNativeAdView, adWidth, adHeight, 4);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (null != GromoreNativeAdapter.this.mImpressListener) {
                            // The SDK's numeric code is turned into a string for the platform
                            // error.
                            GromoreNativeAdapter.this.mImpressListener.onRenderFail(AdmoreError.platformError("Gromore_onRenderFail", String.valueOf(code), msg));
                        }
                    }
                });
                // All listeners are attached before this call, so the callbacks it triggers find
                // them in place.
                nativeAd.render();
            } catch (Exception e) {
                // An exception thrown during setup or render is only printed, and no onRenderFail
                // is sent for it.
                e.printStackTrace();
            }
        } else {
            if (null != this.mImpressListener) {
                this.mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }

    @Override
    public void startBidQuery(final Context context,
                              final AdSourceConf conf,
                              final Map<String, Object> serverExtra,
                              final AMBiddingListener biddingListener) {
        // The base class receives the query first, and the listener is also kept here for the
        // asynchronous load callbacks.
        super.startBidQuery(context, conf, serverExtra, biddingListener);
        this.biddingListener = biddingListener;

        final String appId = (String) serverExtra.get("app_id");
        slotId = (String) serverExtra.get("slot_id");
        muted = (conf != null && conf.isVideoMuted());

        // When an id is empty, both a load error and a bid failure are reported before returning.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY);
            if (null != this.mLoadListener) {
                this.mLoadListener.onAdLoadError(error);
            }
            bidFailAndCompleted(error);
            return;
        }

        // The bidding path loads directly without calling initSDK, and isBiddingLoad is true so
        // the price is reported.
        loadNativeAd(context, true);
    }

    /**
     * 开始加载广告
     */
    private void loadNativeAd(Context context, final boolean isBiddingLoad) {
        // A new loader replaces the field on every load, the previous loader and ad destroyed.
        // Because of this, the bid price comes from the loader of the current request.
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        unifiedNativeAd = new GMUnifiedNativeAd(context, slotId);

        Map<String, String> customData = new HashMap<>();
        customData.put("pangle", "pangle media_extra");


        //计算设置得图片宽高
        int imageWidthDp = Utils.px2dip(Utils.res().getDisplayMetrics().widthPixels) - PADDING_DIP * 2;
        // The height starts at 0 and is then passed through getCustomHeightDp.
        int imageHeightDp = 0;
        imageWidthDp = getCustomWidthDp(imageWidthDp);
        imageHeightDp = getCustomHeightDp(imageHeightDp);

        // muted is applied to GDT autoplay, to the GDT detail page and to the slot itself. Exactly
        // one ad is requested.
        GMAdSlotNative adSlotNative = new GMAdSlotNative.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption()
                        .setGDTAutoPlayMuted(muted)
                        .setGDTDetailPageMuted(muted)
                        .build()) //优量汇相关配置
                .setAdStyleType(1) //设置强制模板广告还是自渲染广告
                .setImageAdSize(imageWidthDp, imageHeightDp)  //个性化模板广告size
                .setMuted(muted)  //是否静音
                .setAdCount(1) //请求广告数量
                .build();

        unifiedNativeAd.loadAd(adSlotNative, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // Only the first ad is used. An empty list leaves nativeAd null, which leads to
                // the error branch.
                nativeAd = ads.size() > 0 ? ads.get(0) : null;

                if (nativeAd != null) {
                    if (mLoadListener != null) {
                        // Data-loaded and cache-loaded are reported together, because this single
                        // callback delivers the ready ad.
                        mLoadListener.onAdDataLoaded();
                        mLoadListener.onAdCacheLoaded();
                    }

                    if (isBiddingLoad && null != GromoreNativeAdapter.this.biddingListener) {
                        // The price comes from the current loader's cache. The bid id is the
                        // current time in milliseconds, the currency is RMB, and onBidCompleted
                        // follows the bid request.
                        double ecpm = GromoreUtil.getBestPriceInCache(GromoreNativeAdapter.this.unifiedNativeAd);
                        GromoreNativeAdapter.this.biddingListener.onC2SBidRequest(AMBiddingResult.success(ecpm,
                                String.valueOf(System.currentTimeMillis()), null, Constant.CURRENCY.RMB));

                        GromoreNativeAdapter.this.biddingListener.onBidCompleted();
                    }

                } else {
                    // An empty result is reported as RETURN_LIST_EMPTY. A bid failure is added
                    // only for bidding loads.
                    AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.RETURN_LIST_EMPTY);
                    if (null != GromoreNativeAdapter.this.mLoadListener) {
                        GromoreNativeAdapter.this.mLoadListener.onAdLoadError(error);
                    }
                    if (isBiddingLoad) {
                        bidFailAndCompleted(error);
                    }
                }

            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                // The SDK's code and message are wrapped as a platform error, with the code
                // converted to a string.
                AdmoreError error = AdmoreError.platformError("Gromore_onAdLoadedFail", String.valueOf(adError.code), adError.message);
                if (null != mLoadListener) {
                    mLoadListener.onAdLoadError(error);
                }
                //加载失败时，进行竞败上报
                if (isBiddingLoad) {
                    bidFailAndCompleted(error);
                }
            }
        });
    }
}
