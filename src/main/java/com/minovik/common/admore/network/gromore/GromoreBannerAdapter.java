/*
 * Wraps a Gromore banner as a CustomBannerAdapter. A load starts either from loadCustomNetworkAd,
 * which first initializes the SDK through the shared GromoreInitManager, or from startBidQuery,
 * which loads at once and reports a client-side bid. Both paths read app_id and slot_id from
 * serviceExtra, work out the height-to-width ratio from the source config, and end in
 * loadBannerAd, which builds the GMBannerAd kept in bannerAd. render must follow a successful
 * load: it attaches the show listener and hands the banner view to the impression listener, while
 * destroy releases the SDK ad and clears the field.
 */
package com.minovik.common.admore.network.gromore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.AMBiddingListener;
import com.minovik.common.admore.api.AMBiddingResult;
import com.minovik.common.admore.api.ActivityHelper;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomBannerAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.core.utils.Utils;

import java.util.Map;

public class GromoreBannerAdapter extends CustomBannerAdapter {
    private static final String logTag = "GromoreBannerAdapter";

    /**
     * Set by each loadBannerAd call and cleared by destroy. render and isAdReady read it, so a
     * render before any load reports NOT_READY.
     */
    private GMBannerAd bannerAd;
    /**
     * Slot id from the latest load or bid query, reported as the placement id. It becomes null
     * when serviceExtra has no slot_id entry.
     */
    private String slotId = "";

    /**
     * Banner height divided by width. parseAspectRatio sets it before every load, and loadBannerAd
     * uses it to size the requested image.
     */
    private float heightRatio;

    /**
     * 解析广告尺寸，格式为 宽x高
     */
    private void parseAspectRatio(AdSourceConf adSourceConf) {
        String aspectRatio = adSourceConf.getAspectRatio();
        // The default stays when the config value is empty, does not split on a lowercase x into
        // exactly two parts, or is not numeric. For example, "600x150" gives 150 / 600 = 0.25,
        // while "600X150" and "600x" keep the default.
        heightRatio = 0.15625f;

        if (!TextUtils.isEmpty(aspectRatio)) {
            String[] sizeParts = aspectRatio.split("x");
            if (sizeParts.length == 2) {
                try {
                    float width = Float.parseFloat(sizeParts[0]);
                    float height = Float.parseFloat(sizeParts[1]);
                    heightRatio = height / width;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void destroy() {
        // Runs the base cleanup first, then releases the SDK banner and nulls it, so isAdReady
        // turns false and a later render reports NOT_READY.
        super.destroy();
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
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

    @Override
    public void loadCustomNetworkAd(Context context, AdSourceConf adSourceConf, Map<String, Object> serviceExtra) {
        // Both ids are cast straight from serviceExtra, so the entries must be Strings or absent.
        String appid = (String) serviceExtra.get("app_id");
        slotId = (String) serviceExtra.get("slot_id");
        parseAspectRatio(adSourceConf);

        // A missing or empty id skips the SDK and reports CONFIG_ID_EMPTY. Otherwise the SDK is
        // initialized, or found already configured, before a non-bidding load.
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(slotId)) {
            GromoreInitManager.getInstance().initSDK(context, appid, new AdnInitCallback() {
                @Override
                public void onSuccess() {
                    loadBannerAd(context, false);
                }

                @Override
                public void onError(AdmoreError error) {
                    // Init failures, including the init timeout, reach the load listener
                    // unchanged.
                    if (mLoadListener != null)
                        mLoadListener.onAdLoadError(error);
                }
            });
        } else {
            if (mLoadListener != null)
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
        }
    }

    @Override
    public void render(Activity activity) {
        if (isAdReady()) {
            // The show listener is attached at render time rather than at load, so each render
            // replaces the listener set by the one before.
            bannerAd.setAdBannerListener(new GMBannerAdListener() {
                @Override
                public void onAdShow() {
                    GMAdEcpmInfo adEcpmInfo = bannerAd.getShowEcpm();
                    if (adEcpmInfo != null) {
                        try {
                            // The price is preEcpm divided by 100, so "1500" becomes 15.0. A
                            // non-numeric value is logged and leaves the price unchanged.
                            adSource.setPrice(Double.parseDouble(adEcpmInfo.getPreEcpm()) / 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (mImpressListener != null)
                        mImpressListener.onAdShow();
                }

                @Override
                public void onAdShowFail(AdError adError) {
                    if (mImpressListener != null) {
                        mImpressListener.onRenderFail(AdmoreError.platformError("Gromore_onAdShowFail", String.valueOf(adError.code), adError.message));
                    }
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {
                    // Closing the banner is reported to the impression listener as a dislike
                    // removal.
                    if (mImpressListener != null)
                        mImpressListener.onDislikeRemoved();
                }

                @Override
                public void onAdClicked() {
                    if (mImpressListener != null)
                        mImpressListener.onAdClicked();
                }
            });

            if (mImpressListener != null) {
                View bannerView = bannerAd.getBannerView();
                if (bannerView != null) {
                    // Size comes from the view's measured width and height at this moment. Android
                    // reports these as 0 if the view has not been measured yet.
                    mImpressListener.onRenderSuccess(bannerView, bannerView.getMeasuredWidth(), bannerView.getMeasuredHeight(), 4);
                } else {
                    mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.VIEW_NULL));
                }
            }
        } else {
            if (mImpressListener != null) {
                mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
        }
    }

    @Override
    public boolean isAdReady() {
        return bannerAd != null && bannerAd.isReady();
    }


    @Override
    public long getExpireTimestamp() {
        // The ad never expires from this adapter's side, so readiness rests on isAdReady alone.
        return Long.MAX_VALUE;
    }


    @Override
    public void startBidQuery(Context context, final AdSourceConf adSourceConf, Map<String, Object> serviceExtra, AMBiddingListener bidRequestListener) {
        super.startBidQuery(context, adSourceConf, serviceExtra, bidRequestListener);
        // Kept so the callbacks in loadBannerAd can report the bid result later.
        biddingListener = bidRequestListener;

        String appid = (String) serviceExtra.get("app_id");
        slotId = (String) serviceExtra.get("slot_id");
        parseAspectRatio(adSourceConf);

        // Unlike loadCustomNetworkAd, the bidding path loads without calling initSDK first.
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(slotId)) {
            loadBannerAd(context, true);
        } else {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY);
            if (mLoadListener != null)
                mLoadListener.onAdLoadError(error);
            // A config error ends the bid as well as the load.
            bidFailAndCompleted(error);
        }
    }

    private void loadBannerAd(Context context, final boolean isBiddingLoad) {
        // Width is the screen width converted to dp and passed through getCustomWidthDp. Height
        // follows from the ratio and is truncated, so 360 dp at 0.25 gives 90 dp before
        // getCustomHeightDp.
        int widthDp = getCustomWidthDp(Utils.px2dip(Utils.res().getDisplayMetrics().widthPixels));
        int heightDp = getCustomHeightDp((int) (heightRatio * widthDp));

        // The SDK banner needs an Activity, which ActivityHelper derives from the given context.
        bannerAd = new GMBannerAd(ActivityHelper.ensureGetActivity(context), slotId);

        GMAdSlotBanner adSlotBanner = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(widthDp, heightDp) // 单位是dp
                .setMuted(true)
                .build();
        bannerAd.loadAd(adSlotBanner, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                // The banner load callback has one loaded event, so both data-loaded and
                // cache-loaded are reported here.
                if (mLoadListener != null) {
                    mLoadListener.onAdDataLoaded();
                    mLoadListener.onAdCacheLoaded();
                }

                if (isBiddingLoad && biddingListener != null) {
                    // The bid uses the best cached price from GromoreUtil, the current time in
                    // milliseconds as its id and RMB as currency, and it is completed straight
                    // away.
                    double price = GromoreUtil.getBestPriceInCache(bannerAd);
                    biddingListener.onC2SBidRequest(AMBiddingResult.success(price, String.valueOf(System.currentTimeMillis()), null, com.minovik.common.admore.Constant.CURRENCY.RMB));
                    biddingListener.onBidCompleted();
                }

            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                AdmoreError error = AdmoreError.platformError("Gromore_onAdFailedToLoad", String.valueOf(adError.code), adError.message);
                if (mLoadListener != null)
                    mLoadListener.onAdLoadError(error);
                // Only bidding loads also close the bid. Plain loads report the error to the load
                // listener alone.
                if (isBiddingLoad) {
                    bidFailAndCompleted(error);
                }
            }
        });
    }

}
