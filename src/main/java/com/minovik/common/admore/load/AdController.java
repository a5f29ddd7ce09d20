/*
 * Runs ad loading and showing for each placement id, keeping one config per placement in a
 * concurrent map. loadSplash resets the round state in PlacementHolder, reports a request, runs a
 * bid query and then posts a task-creation event. Three EventBus handlers drive the round from
 * there, all on the main thread. The first picks sources under a concurrency cap and posts loader
 * tasks. The second reacts to each success by ending the round now or after a 2 s wait for a
 * pricier pending source, and the third settles the round, tells the listener and reports timing.
 * The five show methods take the winning adapter out of the list and relay its callbacks and
 * reports, while PlacementHolder's isLoading flag, set by postLoadTask and cleared at the end,
 * gates every handler.
 */
package com.minovik.common.admore.load;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.AdService;
import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.AdmoreLoaderThread;
import com.minovik.common.admore.api.AMBaseAdAdapter;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.api.CustomBannerAdapter;
import com.minovik.common.admore.api.CustomInterstitialAdapter;
import com.minovik.common.admore.api.CustomNativeAdapter;
import com.minovik.common.admore.api.CustomRewardVideoAdapter;
import com.minovik.common.admore.api.CustomSplashAdapter;
import com.minovik.common.admore.api.RewardS2SInfoHelper;
import com.minovik.common.admore.beans.Ad;
import com.minovik.common.admore.beans.AdRect;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.AdnType;
import com.minovik.common.admore.beans.Config;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.beans.DefaultSplashAdSourceConfig;
import com.minovik.common.admore.beans.Event;
import com.minovik.common.admore.beans.UserLogBody;
import com.minovik.common.admore.helper.AdAnalysisReporter;
import com.minovik.common.admore.helper.AdCache;
import com.minovik.common.admore.helper.AdLog;
import com.minovik.common.admore.helper.AdSourceManager;
import com.minovik.common.admore.helper.AdUtils;
import com.minovik.common.admore.helper.ShowLimiter;
import com.minovik.common.admore.helper.SignGenerator;
import com.minovik.common.admore.listener.AMBannerListener;
import com.minovik.common.admore.listener.AMEventInterface;
import com.minovik.common.admore.listener.AMInterstitialListener;
import com.minovik.common.admore.listener.AMNativeListener;
import com.minovik.common.admore.listener.AMRewardVideoListener;
import com.minovik.common.admore.listener.AMSplashListener;
import com.minovik.common.admore.listener.AdListener;
import com.minovik.common.admore.listener.CustomBannerEventListener;
import com.minovik.common.admore.listener.CustomInterstitialEventListener;
import com.minovik.common.admore.listener.CustomNativeEventListener;
import com.minovik.common.admore.listener.CustomRewardedVideoEventListener;
import com.minovik.common.admore.listener.CustomSplashEventListener;
import com.minovik.common.admore.bidding.BidManager;
import com.minovik.common.admore.event.AdLoadFinallyEndEvent;
import com.minovik.common.admore.event.AdLoadTaskCreatedEvent;
import com.minovik.common.admore.event.AdLoadedEvent;
import com.minovik.common.admore.network.ApiManager;
import com.minovik.common.admore.network.ConfigManager;
import com.minovik.common.admore.report.EventReporter;
import com.minovik.common.core.utils.GsonHelper;
import com.minovik.common.core.utils.SPUtils;
import com.minovik.common.core.utils.SystemUtil;
import com.minovik.common.core.utils.TextUtils;
import com.minovik.common.core.utils.Utils;
import com.minovik.common.core.utils.async.MinovikSchedulers;
import com.minovik.common.turbo.Turbo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdController implements AdService {

    private static final String TAG = "c";
    /**
     * Load window in seconds, counted from the placement's startTime, during which selectAdSources
     * still hands out sources. 180 × 1000L gives 180,000 ms; a task event after that gets null
     * back and a timeout report.
     */
    private static final int LOAD_TIMEOUT_SECONDS = 180;

    /**
     * 管理广告对象列表
     */
    private final ConcurrentHashMap<String, Ad> adMap = new ConcurrentHashMap<>();

    /**
     * Overwritten by every loadSplash call and shared by all placements, so loader tasks use
     * whichever context was passed last; it is null until the first call.
     */
    private Context appContext;

    /**
     * Returns the single instance, which the holder class builds on first access; that first
     * access also runs the constructor's config load.
     */
    public static AdController getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Settles one load round: finds the winning source, tells the listener whether anything
     * loaded, reports load time and per-source analysis, then clears the loading flag. One round
     * can post several end events (an immediate end, a delayed one, a muted end), and the
     * isLoading gate below lets only the first through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinallyEnd(AdLoadFinallyEndEvent event) {
        event.toString();
        String placementId = event.placementId;
        PlacementHolder.HolderItem holderItem = PlacementHolder.getHolder(placementId);
        Ad ad;
        final AdListener adListener = PlacementHolder.getHolder(placementId).adListener;
        AdSource adSource = event.adSource;
        boolean isRecovery = false;
        // A muted end carries no source, so the best source still marked hit is searched for
        // instead. For example, with hits priced 4.0 and 6.5 the 6.5 source is taken and
        // isRecovery becomes true, which the time_cost report records.
        if (adSource == null) {
            //event中为null，判定当前有无hit状态广告，若有则进行一次补充
            Collection<AdSource> adSourceList = getSortedAdSources(placementId);
            // getSortedAdSources gives null for an unknown placement, in which case the source
            // stays null and hasAdSource is false.
            if (adSourceList != null) {
                adSource = adSourceList.stream()
                        .filter(it -> it.getStatus().equals("hit"))
                        .max(Comparator.comparingDouble(AdSource::getPrice))
                        .orElse(null);
            }
            if (adSource != null) {
                isRecovery = true;
            }
        }
        ad = adMap.get(placementId);

        final boolean hasAdSource;

        // The last step of this method clears the flag, so any later delayed or muted end for the
        // same round returns here without notifying the listener twice.
        if (!holderItem.isLoading) {//关闭状态则不需要往下执行
            return;
        }

        hasAdSource = adSource != null;

        // When the placement uses bidding, the winner is chosen now with peek set: bid results get
        // notified and the adapter stays in the list for the later show call.
        if (ad != null && ad.isAdBidding()) {
            selectWinnerAdapter(placementId, holderItem.reqId, true);
        }
        // The listener gets one loaded callback, chosen by the first interface in this order that
        // it implements; hasAdSource is false when neither the event nor the hit search found a
        // source.
        if (adListener != null) {
            if (adListener instanceof AMRewardVideoListener) {
                ((AMRewardVideoListener) adListener).onRewardedVideoAdLoaded(hasAdSource);
            } else if (adListener instanceof AMInterstitialListener) {
                ((AMInterstitialListener) adListener).onInterstitialAdLoaded(hasAdSource);
            } else if (adListener instanceof AMNativeListener) {
                ((AMNativeListener) adListener).onNativeAdLoaded(hasAdSource);
            } else if (adListener instanceof AMBannerListener) {
                ((AMBannerListener) adListener).onBannerAdLoaded(hasAdSource);
            } else if (adListener instanceof AMSplashListener) {
                ((AMSplashListener) adListener).onSplashAdLoaded(hasAdSource);
            }
        }
        //广告加载耗时上报
        int loadLastTime = (int) (SystemClock.elapsedRealtime() - holderItem.loadStartTime);
        // Load time is the elapsed-realtime gap since loadSplash stamped loadStartTime; stamped at
        // 12,000 ms and ended at 15,400 ms gives 3,400. With no source the price reports 0.0 and
        // the source id an empty string.
        double price = adSource != null ? adSource.getPrice() : 0.0;
        String adSourceId = adSource != null ? String.valueOf(adSource.getId()) : "";
        // The time_cost event uses style -2 when the placement has no config, and records whether
        // a source hit, whether it came from the hit search, and which end reason closed the
        // round.
        Event.EventBody.Builder builder = new Event.EventBody.Builder()
                .setSummaryReport()
                .setPlacementId(placementId)
                .setEventType("time_cost")
                .setValue(loadLastTime)
                .setPrice(price)
                .setAdSourceId(adSourceId)
                .setReqId(event.reqId)
                .setAdStyle(ad != null ? ad.getType() : -2)
                .putExtraPair("is_hit", adSource != null)
                .putExtraPair("is_recovery", isRecovery)
                .putExtraPair("end_reason", event.endReason)
                .putExtraPair("placement_id", placementId);
        // Only a round ending with no source attaches the placement's whole config, including
        // every source's status, to help trace why nothing loaded.
        if (adSource == null) {
            builder.putExtraPair("ad_source_list", GsonHelper.get().toJsonString(adMap.get(placementId)));
        }

        EventReporter.getInstance().reportEvent(builder.build());
        AdAnalysisReporter.reportAdSourceAnalysis(ad, event.reqId, getSortedAdSources(placementId), placementId);

        // Clearing the flag closes the round: onAdLoaded, onAdLoadTaskCreated, isAdReady and any
        // later end event all check it.
        PlacementHolder.setLoading(placementId, false);
    }

    /**
     * Turns a task-creation event into loader tasks. It asks selectAdSources for up to
     * createTaskNum sources; a non-empty answer posts one AdLoadTask per source, while a null or
     * empty one means the round may be over, which is checked here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadTaskCreated(AdLoadTaskCreatedEvent event) {
        event.toString();
        String placementId = event.placementId;
        String reqId = event.reqId;

        PlacementHolder.HolderItem holderItem = PlacementHolder.getHolder(placementId);
        if (!holderItem.isLoading) {//关闭状态则不需要往下执行
            return;
        }
        // stillPending is set by onAdLoaded while it waits up to 2 s for a pricier pending source,
        // so no new sources are requested during that wait.
        if (holderItem.isStillPending) {//若已经再等待了则只等待最高的那个不再进行后续广告的请求
            return;
        }
        // 从广告列表中获取相应数量的广告源
        List<AdSource> adSources = selectAdSources(event.createTaskNum, placementId, reqId, event.reason);
        // Null comes back for a missing config, a passed load window or an empty source list; an
        // empty list comes back when nothing was selectable, the cap was reached, or chunking
        // deferred the pick.
        if (adSources == null || adSources.isEmpty()) {
            //轮询结束，判定最终结果（无可轮询的广告或者都已经轮询过且无ready的广告）
            Collection<AdSource> adSourceList = getSortedAdSources(placementId);
            if (adSourceList != null) {
                boolean isPending = adSourceList.stream().anyMatch(it -> "pending".equals(it.getStatus()));
                // isSelected is true when no source is left in init or used, meaning every source
                // has been tried this round; an empty list also yields true, because allMatch on
                // an empty stream is true.
                boolean isSelected = adSourceList.stream().allMatch(it -> !"init".equals(it.getStatus()) && !"used".equals(it.getStatus()));
                boolean isHit = adSourceList.stream().anyMatch(it -> "hit".equals(it.getStatus()));
                // This report only records the state for diagnosis; nothing in this branch ends
                // the round.
                if (!isSelected && !isHit) {//有广告init或者used，没有广告hit
                    EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                            .setEventType("init_or_used")
                            .putExtraPair("is_pending", isPending)
                            .putExtraPair("is_loading", holderItem.isLoading)
                            .putExtraPair("ad_source_list", GsonHelper.get().toJsonString(adMap.get(placementId)))
                            .putExtraPair("placement_id", placementId)
                            .build());
                }
                //若全部参与过轮询且都已经结束，则进行最后的结算
                if (!isPending && isSelected && holderItem.isLoading) {
                    // Example: statuses failed, miss and timeout leave isPending false and
                    // isSelected true, so a muted_end with a null source is posted, and
                    // onAdLoadFinallyEnd then searches for a hit itself.
                    EventBus.getDefault().post(new AdLoadFinallyEndEvent(placementId, null, reqId, "muted_end"));
                }
            }
        } else {
            //广告源数量大于1时，针对每个广告源依次请求
            // One task per picked source. Each one uses the context saved by the latest loadSplash
            // call.
            for (AdSource adSource : adSources) {
                // Tasks run on the loader thread rather than here, so this main-thread handler
                // returns at once; every task carries this round's reqId.
                AdmoreLoaderThread.post(new AdLoadTask(placementId, adSource, appContext, reqId));
            }
        }
    }


    /**
     * Handles one source's successful load. It either ends the round now or waits up to 2 s for a
     * pending source with a higher price, and keeps at most one delayed end queued per reqId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        event.toString();
        String placementId = event.placementId;
        PlacementHolder.HolderItem holderItem = PlacementHolder.getHolder(placementId);
        AdSource adSource = event.adSource;
        if (!holderItem.isLoading) {//关闭状态则不需要往下执行
            return;
        }
        // The end time is stamped for every success that passes the gate, including one that
        // returns early just below.
        PlacementHolder.setLoadEndTime(placementId, SystemClock.elapsedRealtime());
        //监听是否比已有hit广告价格更高的pending广告
        boolean hasHigherPending = false;
        // A null source skips both price checks, so hasHigherPending stays false and the round
        // ends at once.
        if (adSource != null) {
            Ad ad = adMap.get(placementId);
            if (ad != null) {
                List<AdSource> allAdSources = ad.getAllAdSourceList();
                // A pricier hit already settled or is waiting for its own end: this cheaper one
                // leaves that end in place.
                if (allAdSources.stream().anyMatch(it -> it.getPrice() > adSource.getPrice() && it.getStatus().equals("hit"))) {
                    return;
                }
                // Only a strictly higher price counts, so a pending source at the same price as
                // this success does not delay the end.
                hasHigherPending = allAdSources.stream()
                        .anyMatch(it ->
                                it.getPrice() > adSource.getPrice() && it.getStatus().equals("pending"));
            }
        }
        // Cancels any delayed end queued under this reqId. Each new top-priced success therefore
        // restarts the 2 s wait instead of letting an older one fire.
        Utils.removeUiThreadCallbacksWithToken(event.reqId);//移除已有加载成功广告的任务
        // Read before the update below, so the report at the bottom compares this success with the
        // price that started the wait, not with itself.
        double initEcpms = holderItem.stillPendingInitEcpm;

        if (hasHigherPending) {
            //初始化未在等待的pending，现在需要等待pending
            if (initEcpms == 0) {
                // Only the success that starts a wait stores its price; a later success during the
                // same wait finds the value non-zero and keeps the original.
                PlacementHolder.setStillPending(placementId, true);
                PlacementHolder.setStillPendingInitEcpm(placementId, adSource.getPrice());
            }
            // Posted with reqId as the token, so the cancel call above drops it if a better
            // success comes in before the 2000 ms pass.
            Utils.runOnUiThreadDelay(() -> {
                EventBus.getDefault().post(new AdLoadFinallyEndEvent(placementId, adSource, event.reqId, "delay_load_end"));
            }, event.reqId, 2000L);
        } else {
            // No pricier source is still pending, so the end is posted at once with this source.
            EventBus.getDefault().post(new AdLoadFinallyEndEvent(placementId, adSource, event.reqId, "load_end"));
        }
        // Example: the wait started at 5.0 and the pending source then loads at 8.0, so
        // wait_2s_still_pending reports interval 3.0. A success at or below the starting price
        // sends no report.
        if (initEcpms != 0 && adSource != null && adSource.getPrice() > initEcpms) {
            double interval = adSource.getPrice() - initEcpms;
            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                    .setEventType("wait_2s_still_pending")
                    .putExtraPair("interval", interval)
                    .putExtraPair("stillPendingInitEcpm", initEcpms)
                    .putExtraPair("pending_ecpm", adSource.getPrice())
                    .build());
        }
    }


    /**
     * Holder whose static field the JVM builds on first access, which gives lazy, one-time
     * construction without explicit locking.
     */
    private static class SingletonHolder {
        private static final AdController INSTANCE = new AdController();

        private SingletonHolder() {

        }

        public static AdController getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Registers for events before reading config, so the handlers are live even when loading the
     * config throws. On failure the error is reported and the map stays empty until cacheAdList is
     * called.
     */
    private AdController() {
        // 注册EventBus事件
        EventBus.getDefault().register(this);
        Config config = null;
        try {
            config = ConfigManager.getInstance().getConfig();
        } catch (Exception e) {
            e.printStackTrace();
            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                    .setEventType("config_init_error")
                    .putExtraPair("error_msg", e.getMessage())
                    .build());
        }
        if (config != null) {
            // Passing true keeps only type 4 entries from the startup config; other types enter
            // the map only through a later call with false.
            cacheAdList(config.getAdList(), true);
        }
    }

    /**
     * Returns null, not an empty list, for an unknown placement, so callers check for null before
     * streaming.
     */
    private List<AdSource> getSortedAdSources(String placementId) {
        Ad ad = adMap.get(placementId);
        if (ad == null) {
            return null;
        }
        return ad.getSortedAdSourceList();
    }

    /**
     * Returns true when the placement has no adapter list, an empty one, or only expired adapters;
     * a single unexpired adapter is enough to return false.
     */
    @Override
    public boolean isInBlacklist(String placementId) {
        CopyOnWriteArrayList<AMBaseAdAdapter> adapters = PlacementHolder.getHolder(placementId).adapters;
        boolean isInBlacklist = true;
        if (adapters != null) {
            for (AMBaseAdAdapter baseAdAdapter : adapters) {
                if (!baseAdAdapter.isExpired()) {
                    isInBlacklist = false;
                    break;
                }
            }
        }
        return isInBlacklist;
    }

    /**
     * True as soon as one adapter reports ready. Each show method calls this first and fails with
     * NOT_READY when it is false.
     */
    @Override
    public boolean hasAdnLoaded(String placementId) {
        CopyOnWriteArrayList<AMBaseAdAdapter> adapters = PlacementHolder.getHolder(placementId).adapters;
        boolean hadAdnLoaded = false;
        if (adapters != null) {
            for (AMBaseAdAdapter baseAdAdapter : adapters) {
                if (baseAdAdapter.isAdReady()) {
                    hadAdnLoaded = true;
                    break;
                }
            }
        }
        return hadAdnLoaded;
    }

    /**
     * 将广告信息置入缓存
     */
    @Override
    public void cacheAdList(List<Ad> adList, boolean isSplashConfig) {
        // Each call keeps one side only: type 4 entries when isSplashConfig is true, every other
        // type when it is false. An entry replaces any earlier one with the same placement id and
        // leaves other ids alone. adList must not be null, or the loop throws.
        for (Ad ad : adList) {
            if (!isSplashConfig && ad.getType() != 4) {
                adMap.put(ad.getPlacementId(), ad);
            } else if (isSplashConfig && ad.getType() == 4) {
                adMap.put(ad.getPlacementId(), ad);
            }
        }

        // The shared cache and the show limiter are refreshed after every call, even when no entry
        // was added.
        AdCache.setAds(adMap);
        ShowLimiter.loadCache();
    }


    /**
     * 获取拉取信息
     */
    public List<AdSource> selectAdSources(int createTaskNum, String placementId, String reqId, String reason) {
        // Picks up to createTaskNum sources to request and marks each pending. Sources are walked
        // in sorted order; failed, miss, timeout, hit and pending ones are skipped, and the rest
        // are taken while fewer than getLoadThreadNumber() are in flight. Returns null for a
        // missing config, a passed load window or an empty source list.
        long startTime = PlacementHolder.getHolder(placementId).startTime;
        AdSource adSource = null;
        Ad ad = adMap.get(placementId);
        if (ad == null) {
            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                    .setEventType("admore_load_error")
                    .putExtraPair("placement_id", placementId)
                    .putExtraPair("reason", reason)
                    .putExtraPair("is_mobile", SystemUtil.isMobileDataEnabled())
                    .putExtraPair("is_network", SystemUtil.isNetworkConnected())
                    .putExtraPair("reqId", reqId)
                    .putExtraPair("ad_map", GsonHelper.get().toJsonString(adMap))
                    .putExtraPair("msg", "ad is null")
                    .build());
            return null;
        } else if (startTime + LOAD_TIMEOUT_SECONDS * 1000L < SystemClock.elapsedRealtime()) {
            // Example: startTime 10,000 ms and now 190,500 ms gives 10,000 + 180,000 < 190,500, so
            // the round has timed out and time reports 180,500.
            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                    .setEventType("admore_load_timeout")
                    .putExtraPair("placement_id", placementId)
                    .putExtraPair("reason", reason)
                    .putExtraPair("is_mobile", SystemUtil.isMobileDataEnabled())
                    .putExtraPair("is_network", SystemUtil.isNetworkConnected())
                    .putExtraPair("reqId", reqId)
                    .putExtraPair("ad_map", GsonHelper.get().toJsonString(adMap))
                    .putExtraPair("time", SystemClock.elapsedRealtime() - startTime)
                    .build());
            return null;
        }

        List<AdSource> adSourceList = getSortedAdSources(placementId);
        if (Utils.isListEmpty(adSourceList)) {
            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                    .setEventType("admore_load_error")
                    .putExtraPair("placement_id", placementId)
                    .putExtraPair("reason", reason)
                    .putExtraPair("is_mobile", SystemUtil.isMobileDataEnabled())
                    .putExtraPair("is_network", SystemUtil.isNetworkConnected())
                    .putExtraPair("reqId", reqId)
                    .putExtraPair("ad_map", GsonHelper.get().toJsonString(adMap))
                    .putExtraPair("msg", "ad source list is empty")
                    .build());
            return null;
        }

        // loadNumber caps how many sources may be hit or pending at once, while createTaskNum caps
        // how many this one call may add.
        final int loadNumber = ad.getLoadThreadNumber();
        List<AdSource> adSources = new ArrayList<>();
        boolean reachedLoadLimit = false, isChunking = false, needReturnNull = false;
        int hitSumCount = 0, pendingSumCount = 0;
        // The hit and pending counts are running totals over sources already seen in list order,
        // so a hit that sorts after a candidate is not counted against that candidate's check.
        for (AdSource tempAdSource : adSourceList) {
            String status = tempAdSource.getStatus();
            int adnType = tempAdSource.getNetworkType();
            // isChunking turns true once any visited source of type AdnType.CSJ has left init and
            // used.
            if (adnType == AdnType.CSJ && !status.equals("init") && !status.equals("used")) {
                isChunking = true;
            }
            if (status.equals("hit")) {
                hitSumCount++;
            }
            if (status.equals("pending")) {
                pendingSumCount++;
            }
            // needReturnNull, set just below, marks that at least one source was still selectable,
            // meaning in init, used or any status not listed here.
            if (status.equals("failed") || status.equals("miss") || status.equals("timeout") ||
                    status.equals("hit") || status.equals("pending")) {
                continue;
            }
            needReturnNull = true;
            // In debug logging, when the debug network type is one of the six listed, sources of
            // any other network are skipped; any other debug value leaves every network eligible.
            if (AMSDK.isLogDebug()) {
                int debugAdnType = AMSDK.getDebugAdnType();
                if (debugAdnType == AdnType.CSJ || debugAdnType == AdnType.GDT || debugAdnType == AdnType.KS
                        || debugAdnType == AdnType.MINT || debugAdnType == AdnType.GROMORE || debugAdnType == AdnType.BAIDU) {
                    if (adnType != debugAdnType) {
                        continue;
                    }
                }
            }
            //未达到并发上限且未达到本次任务数时才选取该广告源
            if (loadNumber > hitSumCount + pendingSumCount && adSources.size() < createTaskNum) {
                // Chunking defers a CSJ source when chunk mode is on, no CSJ source has started
                // yet and another source is already pending. A one-task event is then posted 100
                // ms later and the loop stops, so this call may return fewer sources, or none.
                if (AMSDK.isChunkMode() && adnType == AdnType.CSJ && !isChunking && pendingSumCount != 0) {
                    //允许分块加载
                    Utils.runOnUiThreadDelay(() -> {
                        EventBus.getDefault().post(new AdLoadTaskCreatedEvent(1, placementId, reqId, "_chunk"));
                    }, 100L);
                    break;
                } else {
                    // Marking the source pending here, and raising the local count, stops later
                    // sources in this loop from exceeding loadNumber. Example: loadNumber 3 and
                    // sources hit, pending, init, init: 1 + 1 < 3 takes the first init and pending
                    // rises to 2; for the second, 1 + 2 is not below 3, so the limit is hit.
                    adSource = tempAdSource;//新建该广告源的请求任务
                    tempAdSource.setStatus("pending");
                    pendingSumCount++;
                    adSources.add(adSource);
                    adSource.getNetworkName();
                }
            } else {
                // Reached when either loadNumber is used up or this call already holds
                // createTaskNum sources; both count as the limit.
                reachedLoadLimit = true;
            }
        }
        //广告轮询异常行为排查
        if (adSource == null && needReturnNull && !reachedLoadLimit && AMSDK.getDebugAdnType() == -2) {

            // Reported only when the debug type is -2 and a source was still selectable, yet none
            // was picked and no limit was hit, which happens when chunking stops the loop.
            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                    .setEventType("get_ad_result_null")
                    .putExtraPair("reason", reason)
                    .putExtraPair("hit_sum_count", hitSumCount)
                    .putExtraPair("pending_sum_count", pendingSumCount)
                    .putExtraPair("load_number", loadNumber)
                    .putExtraPair("placement_id", placementId)
                    .putExtraPair("ad_source_list", GsonHelper.get().toJsonString(adSourceList))
                    .build());
        }

        for (AdSource adsource : adSourceList) {
            adsource.getStatus();
            switch (adsource.getStatus()) {
                case "pending":
                case "init":
                case "used":
                case "hit":
                case "failed":
                case "miss":
                case "timeout":
                default:
                    break;
            }
        }

        // An empty list, not null, comes back when sources exist but none was picked.
        return adSources;
    }

    /**
     * Starts a splash load that does not need server config for this placement. If no entry
     * exists, a placeholder Ad of type 4 with three load threads and empty source lists goes into
     * the map and cache. The given default sources are then passed to AdSourceManager and
     * loadSplash runs as usual.
     */
    @Override
    public void loadSplashWithConfig(Context context, AdListener adListener, String placementId, List<DefaultSplashAdSourceConfig> adSourceConfigList) {
        Ad ad = adMap.get(placementId);
        if(ad==null) {
            ad = new Ad();
            ad.setPlacementId(placementId);
            ad.setEnabled(true);
            ad.setLoadThreadNumber(3);
            ad.setName("开屏兼容模式");
            ad.setType(4);
            ad.setBiddingAdSourceList(Collections.<AdSource>emptyList());
            ad.setAdSourceList(Collections.<AdSource>emptyList());
            adMap.put(placementId, ad);
            AdCache.setAds(adMap);
        }
        AdSourceManager.loadSources(adSourceConfigList);
        List<AdSource> ads = ad.getAllAdSourceList();
        loadSplash(context, adListener, placementId);
    }

    /**
     * Starts a load round. It resets the placement's round state in PlacementHolder, reports a
     * request under a fresh reqId, and runs a bid query; once that finishes, the first task event
     * asks for getLoadThreadNumber() sources.
     */
    @Override
    public void loadSplash(Context context, AdListener adListener, String placementId) {
        //1.缓存当前的placementId对应的广告监听器
        PlacementHolder.setAdListener(placementId, adListener);
        // Replaces the context that every loader task posted afterwards will use, for every
        // placement.
        this.appContext = context;
        // A new random reqId per call; delayed end events are queued and cancelled by this value.
        String reqId = Utils.randomString();
        PlacementHolder.setStartTime(placementId);
        PlacementHolder.setLoadStartTime(placementId);
        PlacementHolder.setReqId(placementId, reqId);
        PlacementHolder.recycleAdapters(placementId);//将上一次尚未展示的广告适配者进行回收
        PlacementHolder.setLoadEndTime(placementId, 0L);
        // The wait state from the previous round is cleared, so onAdLoaded starts this round with
        // no 2 s wait in progress.
        PlacementHolder.setStillPendingInitEcpm(placementId, 0.0);
        PlacementHolder.setStillPending(placementId, false);
        Ad ad = adMap.get(placementId);
        // With no config, only a splash listener gets a failure callback, and the round stops
        // before bidding, so this call never sets the loading flag.
        if (ad == null) {
            if (adListener instanceof AMSplashListener) {
                ((AMSplashListener) adListener).onLoadFailed();
            }
            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                    .setEventType("load_error")
                    .putExtraPair("msg", "ad not ready")
                    .putExtraPair("placementId", placementId)
                    .build());
            return;
        }
        Event.EventBody event = new Event.EventBody.Builder()
                .setPlacementId(placementId)
                .setEventType("request")
                .setSummaryReport()
                .setReqId(reqId)
                .setAdStyle(AdCache.getAdType(placementId))
                .build();
        EventReporter.getInstance().reportEvent(event);
        //2.请求开始
        int threadNumber = ad.getLoadThreadNumber();
        //3.执行竞价查询，完成后开始广告轮询
        BidManager.startBidQuery(context, ad, reqId, placementId, new BidManager.BidCallback() {
            @Override
            public void onFinished() {
                // The first task event is posted only once the bid query finishes, so picking
                // sources waits for bidding.
                postLoadTask(placementId, threadNumber, reqId);
            }
        });
    }


    /**
     * 开始执行rtb轮询
     */
    private void postLoadTask(String placementId, int createTaskNum, String reqId) {
        // The loading flag is set before posting, because every handler returns early while it is
        // false; createTaskNum is the placement's load thread count.
        getSortedAdSources(placementId);
        //广告加载状态
        PlacementHolder.setLoading(placementId, true);
        EventBus.getDefault().post(new AdLoadTaskCreatedEvent(createTaskNum, placementId, reqId, "_load"));
    }

    @Override
    public boolean isAdReady(String placementId) {
        Ad ad = adMap.get(placementId);
        boolean isReady = false;
        if (ad != null) {
            isReady = ad.getAdSourceList().stream().anyMatch(it ->
                    it.getStatus().equals("pending"));
        }
        return PlacementHolder.getHolder(placementId).isLoading && isReady;
    }


    /**
     * 多层（同层）竞价
     *
     * @param placementId
     * @param peek        true 不删除adapter
     * @return null代表都没有ready的适配者，失败；！null代表成功
     */
    private AMBaseAdAdapter selectWinnerAdapter(String placementId, String reqId, boolean peek) {
        // Finds the winning adapter in up to three passes: ready adapters first, then unexpired
        // adapters whose source hit, then any adapter whose source hit. In each pass the highest
        // getECPM() wins, and a tie goes to the network earlier in the priority list. The winner's
        // network and price are stored; with peek it stays listed and bid results are notified,
        // otherwise it is removed.
        CopyOnWriteArrayList<AMBaseAdAdapter> adapters = PlacementHolder.getHolder(placementId).adapters;
        // 先暴力获取竞胜者
        AMBaseAdAdapter winnerAdapter = null;
        Ad ad = adMap.get(placementId);
        if (ad == null) {
            return null;
        }
        if (adapters != null) {
            // Starts at the largest int so the first tied candidate always takes the lead; indexOf
            // gives -1 for a network missing from the list, which ranks it first in a tie.
            int prioritySequenceIndex = Integer.MAX_VALUE;
            List<Integer> priority = null;
            ad.getMostExpensiveCsjAdSource();
            // When every ready adapter's source sits at the cheapest price, ties are broken in a
            // random order, otherwise in the configured same-layer order. With no ready adapter
            // this is also true, since allMatch on an empty stream is true.
            boolean hadOnePriceCsj = adapters.stream()
                    .filter(AMBaseAdAdapter::isAdReady)
                    .allMatch(it -> it.getAdSource() != null && Objects.equals(it.getAdSource().getPrice(), AdUtils.getCheapestPrice(placementId, ad)));
            if (hadOnePriceCsj) {
                priority = AdUtils.randomPriorityOrder();
            } else {
                priority = ad.getAdExtra().getSameLayerBidOrder();
            }

            AdSource adSource;
            // ecpm starts at 0, so an adapter with a zero eCPM can still win through the tie
            // branch.
            double ecpm = 0;
            double adapterEcpm;

            Objects.toString(AdUtils.getCheapestPrice(placementId, ad));
            for (AMBaseAdAdapter baseAdAdapter : adapters) {

                baseAdAdapter.isAdReady();
                baseAdAdapter.isExpired();
                baseAdAdapter.printInfo();

                if (baseAdAdapter.isAdReady()) {
                    adSource = baseAdAdapter.getAdSource();
                    adapterEcpm = baseAdAdapter.getECPM();
                    int index = priority.indexOf(adSource.getNetworkType());

                    // Example: two ready adapters at 12.0 with priority indexes 2 and 0. The first
                    // takes the lead since 12.0 > 0, then the second wins the tie because 0 < 2.
                    // An adapter at 15.0 would beat both whatever its index.
                    if (adapterEcpm > ecpm || (adapterEcpm == ecpm && index < prioritySequenceIndex)) {
                        prioritySequenceIndex = index;
                        winnerAdapter = baseAdAdapter;
                        ecpm = adapterEcpm;
                    }

                }
            }
            // Second pass, run only when nothing is ready: unexpired adapters whose source status
            // is hit. A winner found here is reported as step 2.
            if (winnerAdapter == null) {
                for (AMBaseAdAdapter baseAdAdapter : adapters) {
                    baseAdAdapter.isAdReady();
                    baseAdAdapter.isExpired();
                    baseAdAdapter.printInfo();
                    if (!baseAdAdapter.isExpired() && baseAdAdapter.getAdSource() != null && baseAdAdapter.getAdSource().getStatus().equals("hit")) {
                        adSource = baseAdAdapter.getAdSource();
                        adapterEcpm = baseAdAdapter.getECPM();
                        int index = priority.indexOf(adSource.getNetworkType());

                        if (adapterEcpm > ecpm || (adapterEcpm == ecpm && index < prioritySequenceIndex)) {
                            prioritySequenceIndex = index;
                            winnerAdapter = baseAdAdapter;
                            ecpm = adapterEcpm;
                        }
                    }
                }
                if (winnerAdapter != null) {
                    EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                            .setEventType("no_win_competitor_fix")
                            .putExtraPair("adapter_list", GsonHelper.get().toJsonString(AdUtils.toAdapterBeans(adapters)))
                            .putExtraPair("step", 2)
                            .putExtraPair("placement_id", placementId)
                            .build());
                }
            }
            // Third pass drops the expiry check, so an expired adapter whose source hit can still
            // be returned; a winner here is reported as step 3.
            if (winnerAdapter == null) {
                for (AMBaseAdAdapter baseAdAdapter : adapters) {
                    baseAdAdapter.isAdReady();
                    baseAdAdapter.isExpired();
                    baseAdAdapter.printInfo();
                    if (baseAdAdapter.getAdSource() != null && baseAdAdapter.getAdSource().getStatus().equals("hit")) {
                        adSource = baseAdAdapter.getAdSource();
                        adapterEcpm = baseAdAdapter.getECPM();
                        int index = priority.indexOf(adSource.getNetworkType());

                        if (adapterEcpm > ecpm || (adapterEcpm == ecpm && index < prioritySequenceIndex)) {
                            prioritySequenceIndex = index;
                            winnerAdapter = baseAdAdapter;
                            ecpm = adapterEcpm;
                        }
                    }
                }
                if (winnerAdapter != null) {
                    EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                            .setEventType("no_win_competitor_fix")
                            .putExtraPair("adapter_list", GsonHelper.get().toJsonString(AdUtils.toAdapterBeans(adapters)))
                            .putExtraPair("step", 3)
                            .putExtraPair("placement_id", placementId)
                            .build());
                }
            }

        }
        if (winnerAdapter != null) {
            AdSource adSource = winnerAdapter.getAdSource();
            if (adSource != null) {
                int networkType = adSource.getNetworkType();
                // Win history per placement lives in two preference keys: the last winning network
                // type and a colon-joined list of that network's winning prices.
                int lastAdnType = SPUtils.getInt(placementId + "_win_adn_type", AdnType.UNKNOWN);
                String lastEcpms = SPUtils.getString(placementId + "_win_adn_ecpms", "");
                // Same network as the last win: the price is appended, so 5.0 followed by 6.0 is
                // stored as 5.0:6.0.
                if (networkType == lastAdnType) {
                    Objects.toString(adSource.getPrice());
                    SPUtils.putString(placementId + "_win_adn_ecpms", lastEcpms + ":" + adSource.getPrice());
                } else {
                    // A different network starts a new run holding only this price and reports the
                    // run that ended. Example: stored 5.0:6.0 and another network wins, so
                    // ad_request_bundle reports ecpms [5.0, 6.0], bundle_size 2 and avg_ecpm 5.5.
                    // The first win ever finds an empty string and reports nothing.
                    SPUtils.putInt(placementId + "_win_adn_type", networkType);
                    SPUtils.putString(placementId + "_win_adn_ecpms", adSource.getPrice() + "");
                    if (!TextUtils.isEmpty(lastEcpms)) {
                        List<String> priceList = Arrays.stream(lastEcpms.split(":"))
                                .filter(it -> !TextUtils.isEmpty(it)).collect(Collectors.toList());
                        if (priceList.size() > 0) {
                            // avg_ecpm stays -1 when any stored piece fails to parse as a double.
                            double avgPrice = -1;
                            try {
                                avgPrice = priceList.stream().mapToDouble(Double::parseDouble).average().orElse(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                                    .setEventType("ad_request_bundle")
                                    .putExtraPair("adnType", lastAdnType)
                                    .putExtraPair("ecpms", priceList)
                                    .putExtraPair("bundle_size", priceList.size())
                                    .putExtraPair("avg_ecpm", avgPrice)
                                    .build());
                        }
                    }
                }
                // Only the peek path, run when a round ends, notifies bid results; the show
                // methods pass peek false and a null reqId.
                if (peek) {
                    BidManager.notifyBidResults(ad, adSource, reqId, placementId);
                }
            }
            winnerAdapter.printInfo();
            // Taking the winner out of the list means a second show call cannot pick the same
            // adapter again.
            if (!peek) {
                adapters.remove(winnerAdapter);//成功后移除列表
            }

        } else {
            // With no winner, two reports share one random string, so the adapter list and the
            // source list can be matched up afterwards.
            String random = Utils.randomString();
            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                    .setEventType("no_win_competitor")
                    .putExtraPair("random", random)
                    .putExtraPair("adapter_list", GsonHelper.get().toJsonString(AdUtils.toAdapterBeans(adapters)))
                    .putExtraPair("placement_id", placementId)
                    .build());
            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                    .setEventType("no_win_competitor_adsource")
                    .putExtraPair("random", random)
                    .putExtraPair("ad_source_list", GsonHelper.get().toJsonString(adMap.get(placementId)))
                    .putExtraPair("placement_id", placementId)
                    .build());
        }
        return winnerAdapter;
    }

    /**
     * Shows an interstitial: fails with NOT_READY when no adapter is ready, otherwise takes the
     * winner out of the list and relays its callbacks to adListener with matching reports. The
     * winner must be an interstitial adapter, since the cast throws ClassCastException otherwise.
     */
    @Override
    public void loadInterstitial(final Activity activity, final String placementId, final AMInterstitialListener adListener, AMEventInterface amEventInterface) {

        // A show needs at least one ready adapter; the error goes both to the listener, when one
        // is given, and to the show_failed report.
        if (!hasAdnLoaded(placementId)) {
            if (adListener != null) {
                adListener.onInterstitialAdVideoError(AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            }
            postShowError(placementId, AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY));
            return;
        }
        CustomInterstitialAdapter adapter = (CustomInterstitialAdapter) selectWinnerAdapter(placementId, null, false);
        if (adapter != null) {
            final AdSource adSource = adapter.getAdSource();
            // The show event is reported when the show is requested, before the adapter confirms
            // it; style code 3 is used for every report on this path.
            Event.EventBody event = new Event.EventBody.Builder()
                    .setPlacementId(placementId)
                    .setEventType("show")
                    .setPrice(adSource.getPrice())
                    .setAdSourceId(String.valueOf(adSource.getId()))
                    .setAdStyle(3)
                    .build();
            EventReporter.getInstance().reportEvent(event);
            adapter.internalShow(activity, new CustomInterstitialEventListener() {

                @Override
                public void onInterstitialAdShow() {
                    // Marking the source used makes selectAdSources treat it as selectable again
                    // in a later round.
                    adSource.setStatus("used");
                    if (adListener != null) {
                        adListener.onInterstitialAdShow(adSource);
                    }
                    // Bidding prices are scaled by the placement's scale before going to Turbo, so
                    // 10.0 with scale 0.8 becomes 8.0; other prices go as configured. ShowLimiter
                    // then counts the show against the source id.
                    Double price = adSource.getPrice();
                    if (adSource.isBidding()) {
                        Ad ad = adMap.get(placementId);
                        if (ad != null) {
                            price = price * ad.getAdExtra().getScale();
                        }
                    }
                    Turbo.get().ad(3, adSource.getNetworkType(), placementId, String.valueOf(adSource.getId()), price, 1);
                    ShowLimiter.recordShow(adSource.getId());
                }

                @Override
                public void onInterstitialAdClicked() {
                    if (adListener != null) {
                        adListener.onInterstitialAdClicked(adSource);
                    }
                    // Clicks are reported with the same price and source id as the show event.
                    Event.EventBody event = new Event.EventBody.Builder()
                            .setPlacementId(placementId)
                            .setEventType("click")
                            .setPrice(adSource.getPrice())
                            .setAdSourceId(String.valueOf(adSource.getId()))
                            .setAdStyle(3)
                            .build();
                    EventReporter.getInstance().reportEvent(event);
                }

                @Override
                public void onInterstitialAdClose() {
                    if (adListener != null) {
                        adListener.onInterstitialAdClose(adSource);
                    }
                }

                @Override
                public void onInterstitialAdVideoStart() {
                    if (adListener != null) {
                        adListener.onInterstitialAdVideoStart(adSource);
                    }
                }

                @Override
                public void onInterstitialAdVideoEnd() {
                    if (adListener != null) {
                        adListener.onInterstitialAdVideoEnd(adSource);
                    }
                }

                @Override
                public void onInterstitialAdVideoError(AdmoreError error) {
                    if (adListener != null) {
                        adListener.onInterstitialAdVideoError(error);
                    }
                    // A show failure is reported with the source's network and price, and the same
                    // facts plus the full error text go to the user log.
                    Event.EventBody event = new Event.EventBody.Builder()
                            .setPlacementId(placementId)
                            .setEventType("show_failed")
                            .setErrorInfo(error)
                            .putExtraPair("adn_type", adSource.getNetworkType())
                            .setPrice(adSource.getPrice())
                            .setAdSourceId(String.valueOf(adSource.getId()))
                            .setAdStyle(3)
                            .build();
                    EventReporter.getInstance().reportEvent(event);
                    AdLog.logExtras(new UserLogBody.Builder()
                            .put("event", "show_failed")
                            .put("name", adSource.getName())
                            .put("app_id", adSource.getAppId())
                            .put("slot_id", adSource.getSlotId())
                            .put("price", adSource.getPrice())
                            .put("and_type", adSource.getNetworkName())
                            .put("ad_style", 3)
                            .put("error_msg", error.getFullErrorInfo())
                            .build());
                }

                @Override
                public void onReward() {
                    if (adListener != null) {
                        adListener.onReward(adSource);
                    }
                }
            });
        } else {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.NO_ADAPTER);
            if (adListener != null) {
                adListener.onInterstitialAdVideoError(error);
            }
            postShowError(placementId, error);
        }
    }

    /**
     * Shows a rewarded video in the same way as the interstitial path, using style code 0, and
     * additionally sends a server-side reward callback when the reward fires.
     */
    @Override
    public void loadRewardVideo(final Activity activity, final String placementId, final AMRewardVideoListener rewardVideoListener, AMEventInterface amEventInterface) {

        if (!hasAdnLoaded(placementId)) {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY);
            if (rewardVideoListener != null) {
                rewardVideoListener.onRewardedVideoAdFailed(error);
            }
            postShowError(placementId, error);
            return;
        }
        CustomRewardVideoAdapter adapter = (CustomRewardVideoAdapter) selectWinnerAdapter(placementId, null, false);
        if (adapter != null) {
            final AdSource adSource = adapter.getAdSource();

            Event.EventBody event = new Event.EventBody.Builder()
                    .setPlacementId(placementId)
                    .setEventType("show")
                    .setPrice(adSource.getPrice())
                    .setAdSourceId(String.valueOf(adSource.getId()))
                    .setAdStyle(0)
                    .build();
            EventReporter.getInstance().reportEvent(event);
            // Every callback reaches the listener with the source attached; a null listener only
            // silences the callbacks, and the reports still go out.
            adapter.internalShow(activity, new CustomRewardedVideoEventListener() {
                @Override
                public void onRewardedVideoAdPlayStart() {
                    // On this path the source is marked used, and revenue reported, when playback
                    // starts.
                    adSource.setStatus("used");
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onRewardedVideoAdPlayStart(adSource);
                    }
                    Double price = adSource.getPrice();
                    if (adSource.isBidding()) {
                        Ad ad = adMap.get(placementId);
                        if (ad != null) {
                            price = price * ad.getAdExtra().getScale();
                            ad.getAdExtra().getScale();
                            adSource.getPrice();
                        }
                    }
                    Turbo.get().ad(0, adSource.getNetworkType(), placementId, String.valueOf(adSource.getId()), price, 1);
                    ShowLimiter.recordShow(adSource.getId());
                }

                @Override
                public void onRewardedVideoAdPlayClicked() {
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onRewardedVideoAdPlayClicked(adSource);
                    }
                    Event.EventBody event = new Event.EventBody.Builder()
                            .setPlacementId(placementId)
                            .setEventType("click")
                            .setPrice(adSource.getPrice())
                            .setAdSourceId(String.valueOf(adSource.getId()))
                            .setAdStyle(0)
                            .build();
                    EventReporter.getInstance().reportEvent(event);
                }

                @Override
                public void onRewardedVideoAdPlayEnd() {
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onRewardedVideoAdPlayEnd(adSource);
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onRewardedVideoAdClosed(adSource);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdmoreError error) {
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onRewardedVideoAdPlayFailed(error, adSource);
                    }
                    Event.EventBody event = new Event.EventBody.Builder()
                            .setPlacementId(placementId)
                            .setEventType("show_failed")
                            .setErrorInfo(error)
                            .putExtraPair("adn_type", adSource.getNetworkType())
                            .setPrice(adSource.getPrice())
                            .setAdSourceId(String.valueOf(adSource.getId()))
                            .setAdStyle(0)
                            .build();
                    EventReporter.getInstance().reportEvent(event);
                    AdLog.logExtras(new UserLogBody.Builder()
                            .put("event", "show_failed")
                            .put("name", adSource.getName())
                            .put("app_id", adSource.getAppId())
                            .put("slot_id", adSource.getSlotId())
                            .put("price", adSource.getPrice())
                            .put("and_type", adSource.getNetworkName())
                            .put("ad_style", 0)
                            .put("error_msg", error.getFullErrorInfo())
                            .build());
                }

                @Override
                public void onReward() {
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onReward(adSource);
                    }
                    //回传服务端发奖
                    String userId = AMSDK.getUserId();
                    // The server call is signed over userId:sourceId:placementId together with a
                    // timestamp of Utils.now() divided by 1000, and carries the placement's extra
                    // info looked up from RewardS2SInfoHelper.
                    String extra = RewardS2SInfoHelper.get().getS2SInfoByPlacementId(placementId);
                    String timeStamp = String.valueOf(Utils.now() / 1000L);
                    String sign = SignGenerator.sign(userId + ":" + adSource.getId() + ":" + placementId, timeStamp);
                    // Sent on the networking scheduler and observed on main; a failure only prints
                    // its stack trace, and the reward event below is reported without waiting for
                    // the answer.
                    ApiManager.getInstance().getApiService()
                            .postRewardCallback(AMSDK.getAdmoreAppID(), AMSDK.getAdmoreAppKey(), userId, String.valueOf(adSource.getId()), placementId, extra, sign, timeStamp)
                            .subscribeOn(MinovikSchedulers.NETWORKING)
                            .observeOn(MinovikSchedulers.MAIN)
                            .subscribe(resultResponse -> resultResponse.toString(), Throwable::printStackTrace);


                    Event.EventBody event = new Event.EventBody.Builder()
                            .setPlacementId(placementId)
                            .setEventType("reward")
                            .setPrice(adSource.getPrice())
                            .setAdSourceId(String.valueOf(adSource.getId()))
                            .setAdStyle(0)
                            .build();
                    EventReporter.getInstance().reportEvent(event);
                }
            });

        } else {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.NO_ADAPTER);
            if (rewardVideoListener != null) {
                rewardVideoListener.onRewardedVideoAdFailed(error);
            }
            postShowError(placementId, error);
        }
    }

    /**
     * Renders a native ad with style code 2; the caller's adRect is passed back unchanged through
     * onRenderSuccess.
     */
    @Override
    public void loadNative(final Activity activity, final String placementId, final AMNativeListener nativeListener, final AdRect adRect) {

        if (!hasAdnLoaded(placementId)) {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY);
            if (nativeListener != null) {
                nativeListener.onNativeAdVideoError(error);
            }
            postShowError(placementId, error);
            return;
        }
        CustomNativeAdapter adapter = (CustomNativeAdapter) selectWinnerAdapter(placementId, null, false);
        if (adapter != null) {
            final AdSource adSource = adapter.getAdSource();

            Event.EventBody event = new Event.EventBody.Builder()
                    .setPlacementId(placementId)
                    .setEventType("show")
                    .setPrice(adSource.getPrice())
                    .setAdSourceId(String.valueOf(adSource.getId()))
                    .setAdStyle(2)
                    .build();
            EventReporter.getInstance().reportEvent(event);
            adapter.internalRender(activity, new CustomNativeEventListener() {
                @Override
                public void onAdShow() {
                    adSource.setStatus("used");
                    if (nativeListener != null) {
                        nativeListener.onNativeAdShow(adSource);
                    }
                    Double price = adSource.getPrice();
                    if (adSource.isBidding()) {
                        Ad ad = adMap.get(placementId);
                        if (ad != null) {
                            price = price * ad.getAdExtra().getScale();
                        }
                    }
                    Turbo.get().ad(2, adSource.getNetworkType(), placementId, String.valueOf(adSource.getId()), price, 1);
                    ShowLimiter.recordShow(adSource.getId());
                }

                @Override
                public void onAdClicked() {
                    if (nativeListener != null) {
                        nativeListener.onNativeAdClicked(adSource);
                    }
                    Event.EventBody event = new Event.EventBody.Builder()
                            .setPlacementId(placementId)
                            .setEventType("click")
                            .setPrice(adSource.getPrice())
                            .setAdSourceId(String.valueOf(adSource.getId()))
                            .setAdStyle(2)
                            .build();
                    EventReporter.getInstance().reportEvent(event);
                }

                @Override
                public void onRenderFail(AdmoreError error) {
                    if (nativeListener != null) {
                        nativeListener.onRenderFail(error);
                    }
                    Event.EventBody event = new Event.EventBody.Builder()
                            .setPlacementId(placementId)
                            .setEventType("show_failed")
                            .setErrorInfo(error)
                            .putExtraPair("adn_type", adSource.getNetworkType())
                            .setPrice(adSource.getPrice())
                            .setAdSourceId(String.valueOf(adSource.getId()))
                            .setAdStyle(2)
                            .build();
                    EventReporter.getInstance().reportEvent(event);
                    AdLog.logExtras(new UserLogBody.Builder()
                            .put("event", "show_failed")
                            .put("name", adSource.getName())
                            .put("app_id", adSource.getAppId())
                            .put("slot_id", adSource.getSlotId())
                            .put("price", adSource.getPrice())
                            .put("and_type", adSource.getNetworkName())
                            .put("ad_style", 2)
                            .put("error_msg", error.getFullErrorInfo())
                            .build());
                }

                @Override
                public void onRenderSuccess(View view, float width, float height, int type) {
                    if (nativeListener != null) {
                        nativeListener.onRenderSuccess(view, width, height, type, adRect);
                    }
                }

                @Override
                public void onDislikeRemoved() {
                    if (nativeListener != null) {
                        nativeListener.onDislikeRemoved();
                    }
                }

                @Override
                public void onAdVideoError(int errorCode, String errorMsg) {
                    // Adapter video errors are wrapped into an AdmoreError with empty first two
                    // fields and the code as text; unlike render failures, they are not reported.
                    if (nativeListener != null) {
                        AdmoreError error = new AdmoreError("", "", errorCode + "", errorMsg);
                        nativeListener.onNativeAdVideoError(error);
                    }
                }

                @Override
                public void onAdVideoStart() {
                    if (nativeListener != null) {
                        nativeListener.onNativeAdVideoStart(adSource);
                    }
                }

                @Override
                public void onAdVideoEnd() {
                    if (nativeListener != null) {
                        nativeListener.onNativeAdVideoEnd(adSource);
                    }
                }

                @Override
                public void onAdVideoProgress(int progress) {
                    if (nativeListener != null) {
                        nativeListener.onNativeAdVideoProgress(progress);
                    }
                }
            });
        } else {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.NO_ADAPTER);
            if (nativeListener != null) {
                nativeListener.onNativeAdVideoError(error);
            }
            postShowError(placementId, error);
        }
    }


    /**
     * Renders a banner with style code 1; adRect and orientation are only echoed back through
     * onRenderSuccess.
     */
    @Override
    public void loadBanner(final Activity activity, final String placementId, final AMBannerListener bannerListener, final AdRect adRect, final int orientation) {
        if (!hasAdnLoaded(placementId)) {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY);
            if (bannerListener != null) {
                bannerListener.onBannerRenderFail(error);
            }
            postShowError(placementId, error);
            return;
        }
        CustomBannerAdapter adapter = (CustomBannerAdapter) selectWinnerAdapter(placementId, null, false);
        if (adapter != null) {
            final AdSource adSource = adapter.getAdSource();

            Event.EventBody event = new Event.EventBody.Builder()
                    .setPlacementId(placementId)
                    .setEventType("show")
                    .setPrice(adSource.getPrice())
                    .setAdSourceId(String.valueOf(adSource.getId()))
                    .setAdStyle(1)
                    .build();
            EventReporter.getInstance().reportEvent(event);
            adapter.internalRender(activity, new CustomBannerEventListener() {
                @Override
                public void onAdShow() {
                    adSource.setStatus("used");
                    if (bannerListener != null) {
                        bannerListener.onBannerAdShow(adSource);
                    }
                    Double price = adSource.getPrice();
                    if (adSource.isBidding()) {
                        Ad ad = adMap.get(placementId);
                        if (ad != null) {
                            price = price * ad.getAdExtra().getScale();
                        }
                    }
                    Turbo.get().ad(1, adSource.getNetworkType(), placementId, String.valueOf(adSource.getId()), price, 1);
                    ShowLimiter.recordShow(adSource.getId());
                }

                @Override
                public void onAdClicked() {
                    if (bannerListener != null) {
                        bannerListener.onBannerAdClicked(adSource);
                    }
                    Event.EventBody event = new Event.EventBody.Builder()
                            .setPlacementId(placementId)
                            .setEventType("click")
                            .setPrice(adSource.getPrice())
                            .setAdSourceId(String.valueOf(adSource.getId()))
                            .setAdStyle(1)
                            .build();
                    EventReporter.getInstance().reportEvent(event);
                }

                @Override
                public void onRenderFail(AdmoreError error) {
                    if (bannerListener != null) {
                        bannerListener.onBannerRenderFail(error);
                    }
                    Event.EventBody event = new Event.EventBody.Builder()
                            .setPlacementId(placementId)
                            .setEventType("show_failed")
                            .setErrorInfo(error)
                            .putExtraPair("adn_type", adSource.getNetworkType())
                            .setPrice(adSource.getPrice())
                            .setAdSourceId(String.valueOf(adSource.getId()))
                            .setAdStyle(1)
                            .build();
                    EventReporter.getInstance().reportEvent(event);
                    AdLog.logExtras(new UserLogBody.Builder()
                            .put("event", "show_failed")
                            .put("name", adSource.getName())
                            .put("app_id", adSource.getAppId())
                            .put("slot_id", adSource.getSlotId())
                            .put("price", adSource.getPrice())
                            .put("and_type", adSource.getNetworkName())
                            .put("ad_style", 1)
                            .put("error_msg", error.getFullErrorInfo())
                            .build());
                }

                @Override
                public void onRenderSuccess(View view, float width, float height, int type) {
                    if (bannerListener != null) {
                        bannerListener.onRenderSuccess(view, width, height, type, adRect, orientation);
                    }
                }

                @Override
                public void onDislikeRemoved() {
                    if (bannerListener != null) {
                        bannerListener.onDislikeRemoved();
                    }
                }
            });
        } else {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.NO_ADAPTER);
            if (bannerListener != null) {
                bannerListener.onBannerRenderFail(error);
            }
            postShowError(placementId, error);
        }
    }

    /**
     * Shows a splash ad in containerView with style code 4, following the same readiness check and
     * winner removal as the other show methods.
     */
    @Override
    public void showSplash(String placementId, AMSplashListener splashListener, ViewGroup containerView) {

        if (!hasAdnLoaded(placementId)) {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.NOT_READY);
            if (splashListener != null) {
                splashListener.onSplashShowFail(error);
            }
            postShowError(placementId, error);
            return;
        }
        CustomSplashAdapter adapter = (CustomSplashAdapter) selectWinnerAdapter(placementId, null, false);
        if (adapter != null) {
            final AdSource adSource = adapter.getAdSource();

            Event.EventBody event = new Event.EventBody.Builder()
                    .setPlacementId(placementId)
                    .setEventType("show")
                    .setPrice(adSource.getPrice())
                    .setAdSourceId(String.valueOf(adSource.getId()))
                    .setAdStyle(4)
                    .build();
            EventReporter.getInstance().reportEvent(event);
            // The listener is attached to the adapter before showAd is called, so callbacks raised
            // while the ad shows have somewhere to go.
            adapter.setSplashListener(new CustomSplashEventListener() {
                @Override
                public void onAdClick() {
                    if (splashListener != null) {
                        splashListener.onSplashAdClicked(adSource);
                    }
                    Event.EventBody event = new Event.EventBody.Builder()
                            .setPlacementId(placementId)
                            .setEventType("click")
                            .setPrice(adSource.getPrice())
                            .setAdSourceId(String.valueOf(adSource.getId()))
                            .setAdStyle(4)
                            .build();
                    EventReporter.getInstance().reportEvent(event);
                }

                @Override
                public void onAdShow() {
                    adSource.setStatus("used");
                    if (splashListener != null) {
                        splashListener.onSplashAdShow(adSource);
                    }
                    Double price = adSource.getPrice();
                    if (adSource.isBidding()) {
                        Ad ad = adMap.get(placementId);
                        if (ad != null) {
                            price = price * ad.getAdExtra().getScale();
                        }
                    }
                    Turbo.get().ad(4, adSource.getNetworkType(), placementId, String.valueOf(adSource.getId()), price, 1);
                    ShowLimiter.recordShow(adSource.getId());
                }

                @Override
                public void onAdShowFailed(AdmoreError error) {
                    if (splashListener != null) {
                        splashListener.onSplashShowFail(error);
                    }
                    Event.EventBody event = new Event.EventBody.Builder()
                            .setPlacementId(placementId)
                            .setEventType("show_failed")
                            .setErrorInfo(error)
                            .putExtraPair("adn_type", adSource.getNetworkType())
                            .setPrice(adSource.getPrice())
                            .setAdSourceId(String.valueOf(adSource.getId()))
                            .setAdStyle(4)
                            .build();
                    EventReporter.getInstance().reportEvent(event);
                    AdLog.logExtras(new UserLogBody.Builder()
                            .put("event", "show_failed")
                            .put("name", adSource.getName())
                            .put("app_id", adSource.getAppId())
                            .put("slot_id", adSource.getSlotId())
                            .put("price", adSource.getPrice())
                            .put("and_type", adSource.getNetworkName())
                            .put("ad_style", 4)
                            .put("error_msg", error.getFullErrorInfo())
                            .build());
                }

                @Override
                public void onAdSkip() {
                    if (splashListener != null) {
                        splashListener.onAdSkip();
                    }
                }

                @Override
                public void onAdTimeOver() {
                    if (splashListener != null) {
                        splashListener.onAdTimeOver();
                    }
                }

                @Override
                public void onDismissed() {
                    if (splashListener != null) {
                        splashListener.onAdDismiss();
                    }
                }
            });
            adapter.showAd(containerView);
        } else {
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.NO_ADAPTER);
            if (splashListener != null) {
                splashListener.onSplashShowFail(error);
            }
            postShowError(placementId, error);
        }
    }

    /**
     * Reports a show failure that has no source behind it: network UNKNOWN, price 0.0, source id
     * unknown and the placement's cached style, with error code -1 in the user log.
     */
    private void postShowError(String placementId, AdmoreError error) {
        Event.EventBody event = new Event.EventBody.Builder()
                .setPlacementId(placementId)
                .setEventType("show_failed")
                .setErrorInfo(error)
                .putExtraPair("adn_type", AdnType.UNKNOWN)
                .setPrice(0.0)
                .setAdSourceId("unknown")
                .setAdStyle(AdCache.getAdType(placementId))
                .build();
        EventReporter.getInstance().reportEvent(event);
        AdLog.logExtras(new UserLogBody.Builder()
                .put("event", "show_failed")
                .put("ad_style", AdCache.getAdType(placementId))
                .put("error_code", "-1")
                .put("error_msg", error.getFullErrorInfo())
                .build());
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void initAdapters(Context appContext, String placementId) {
        Ad ad = adMap.get(placementId);
        if (ad != null) {
            ad.getAdExtra().getScale();
            ad.getAdExtra().toString();
        }
    }

    /**
     * Filters the sorted sources by exact status, such as "hit"; an unknown placement yields a new
     * empty list rather than null, unlike getSortedAdSources.
     */
    @Override
    public List<AdSource> getAdSources(String placementId, String status) {
        Ad ad = adMap.get(placementId);
        if (ad == null) {
            return new ArrayList<>();
        }
        return ad.getSortedAdSourceList().stream()
                .filter(it -> it.getStatus().equals(status))
                .collect(Collectors.toList());
    }
}
