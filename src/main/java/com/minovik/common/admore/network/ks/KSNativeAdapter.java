/*
 * Loads one feed ad through the com.kwad.sdk API and renders it as a native ad view.
 * loadCustomNetworkAd (after initSDK succeeds) or startBidQuery stores the slot id and mute flag,
 * then loadFeedAd requests a single ad, optionally sized by customWidth and customHeight. Its
 * callback keeps the first ad, sets an elapsed-realtime expiry, reports both data and cache loaded
 * and, when a bidding listener is set, submits a bid from the ad's eCPM. render must follow a
 * successful load; it builds the SDK view, attaches forwarding to mImpressListener and reports the
 * view or a failure, while destroy detaches the listener and drops the ad.
 */
package com.minovik.common.admore.network.ks;

import static com.minovik.common.admore.network.ks.Constant.EXPIRE_INTERVAL;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.Constant;
import com.minovik.common.admore.api.AMBiddingListener;
import com.minovik.common.admore.api.AMBiddingResult;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomNativeAdapter;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.listener.AdnInitCallback;

import java.util.List;
import java.util.Map;

public class KSNativeAdapter extends CustomNativeAdapter {

    private static final String logTag = "KSNativeAdapter";
    /**
     * The first ad from onFeedAdLoad; render reads it and destroy clears it.
     */
    private KsFeedAd feedAd;
    private long slotId;
    private boolean videoMuted;
    /**
     * Elapsed-realtime milliseconds, zero until the first successful load.
     */
    private long expireTimestamp;

    @Override
    public void destroy() {
        super.destroy();
        // The listener is cleared first so the SDK ad no longer holds the callback that forwards
        // to mImpressListener.
        if (feedAd != null) {
            feedAd.setAdInteractionListener(null);
            feedAd = null;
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
        return feedAd != null && !isExpired();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, AdSourceConf adSourceConf, Map<String, Object> serverExtras) {
        final String appId = (String) serverExtras.get("app_id");
        String slotIdStr = (String) serverExtras.get("slot_id");
        // A missing app_id or slot_id ends the load with CONFIG_ID_EMPTY before initSDK; a
        // non-numeric slot_id instead makes parseLong throw.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotIdStr)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(AdmoreError.admoreError(AdmoreErrorMessage.CONFIG_ID_EMPTY));
            }
            return;
        }
        slotId = Long.parseLong(slotIdStr);
        videoMuted = adSourceConf != null && adSourceConf.isVideoMuted();
        // slotId and videoMuted are set before initSDK because loadFeedAd reads them from fields;
        // init errors reach only mLoadListener.
        KSInitManager.getInstance().initSDK(context, appId, new AdnInitCallback() {
            @Override
            public void onSuccess() {
                loadFeedAd();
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
        // Both guards report through onRenderFail; with a null mImpressListener they fail
        // silently.
        if (activity == null) {
            if (mImpressListener != null) {
                mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.CONTEXT_IS_NULL));
            }
            return;
        }
        if (!isAdReady()) {
            if (mImpressListener != null) {
                mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
            return;
        }
        // Sound is set on the ad before the view is built; a null AdSourceConf at load time means
        // sound on.
        feedAd.setVideoSoundEnable(!videoMuted);
        View feedView = feedAd.getFeedView(activity);
        // Dislike maps to onDislikeRemoved, and the download-dialog events are ignored.
        feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (mImpressListener != null) {
                    mImpressListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                if (mImpressListener != null) {
                    mImpressListener.onAdShow();
                }
            }

            @Override
            public void onDislikeClicked() {
                if (mImpressListener != null) {
                    mImpressListener.onDislikeRemoved();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });
        // A null view from the SDK is a render failure with VIEW_NULL; otherwise the view goes out
        // with its current width and height.
        if (feedView != null) {
            if (mImpressListener != null) {
                mImpressListener.onRenderSuccess(feedView, feedView.getWidth(), feedView.getHeight(), 2);
            }
        } else {
            if (mImpressListener != null) {
                mImpressListener.onRenderFail(AdmoreError.admoreError(AdmoreErrorMessage.VIEW_NULL));
            }
        }
    }

    /**
     * This bid path loads without calling initSDK. Config errors go to both mLoadListener and
     * bidFailAndCompleted.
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
        // Same parsing as loadCustomNetworkAd, so a later render uses the mute flag from this
        // query.
        slotId = Long.parseLong(slotIdStr);
        videoMuted = adSourceConf != null && adSourceConf.isVideoMuted();
        loadFeedAd();
    }

    private void loadFeedAd() {
        KsScene.Builder sceneBuilder = new KsScene.Builder(slotId).adNum(1);
        // Custom size is applied only when isCustomWidthAndHeight() is true; otherwise the scene
        // carries no width or height.
        if (isCustomWidthAndHeight()) {
            sceneBuilder.width(customWidth);
            sceneBuilder.height(customHeight);
        }
        KsScene scene = sceneBuilder.build();
        // A new listener is created for each load, and it writes into this adapter's feedAd and
        // expireTimestamp fields.
        KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                AdmoreError admoreError = AdmoreError.platformError("KS_onError", String.valueOf(code), msg);
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(admoreError);
                }
                // Reported to the bid side whether or not a bid query started this load.
                bidFailAndCompleted(admoreError);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                if (list != null && list.size() > 0) {
                    // Only the first ad is kept, matching adNum(1) in the scene.
                    feedAd = list.get(0);
                    // a loaded ad stays valid for one hour
                    expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_INTERVAL;
                    if (mLoadListener != null) {
                        // Data loaded and cache loaded are both reported here, because this is the
                        // only success callback the listener handles.
                        mLoadListener.onAdDataLoaded();
                        mLoadListener.onAdCacheLoaded();
                    }
                    if (biddingListener != null) {
                        double ecpm = 0.0;
                        try {
                            // Divided by 100.0 for the bid price, e.g. 1500 becomes 15.0; a throw
                            // leaves the bid at 0.0.
                            ecpm = feedAd.getECPM() / 100.0;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        biddingListener.onC2SBidRequest(AMBiddingResult.success(ecpm, System.currentTimeMillis() + "", new KSBiddingNotice(feedAd), Constant.CURRENCY.RMB));
                        biddingListener.onBidCompleted();
                    }
                } else {
                    // A null or empty list counts as a load failure for both the loader and the
                    // bid.
                    AdmoreError admoreError = AdmoreError.admoreError(AdmoreErrorMessage.RETURN_LIST_EMPTY);
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(admoreError);
                    }
                    bidFailAndCompleted(admoreError);
                }
            }
        });
    }
}
