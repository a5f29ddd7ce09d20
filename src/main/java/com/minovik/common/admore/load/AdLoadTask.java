/*
 * Loads one ad source for one placement request and reports the outcome on the EventBus and to
 * EventReporter. run counts the task in the static pendingCount and calls loadAd. loadAd either
 * reuses a bidding adapter already bound in the placement's PlacementHolder list, or creates a new
 * adapter, schedules an 8-second UI-thread timeout, adds the adapter to that list and starts its
 * load. The adSource status string is the shared state between the timeout and the load callbacks.
 * A callback that arrives after the timeout is ignored, and one that arrives first cancels the
 * timeout.
 */
package com.minovik.common.admore.load;

import android.content.Context;
import android.os.SystemClock;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.SocketInternetObservingStrategy;
import com.minovik.common.admore.api.AMBaseAdAdapter;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.AdnType;
import com.minovik.common.admore.beans.ConfHelper;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.beans.Event;
import com.minovik.common.admore.beans.UserLogBody;
import com.minovik.common.admore.report.EventReporter;
import com.minovik.common.admore.helper.AdCache;
import com.minovik.common.admore.helper.AdLog;
import com.minovik.common.admore.helper.AdUtils;
import com.minovik.common.admore.bidding.BidManager;
import com.minovik.common.admore.event.AdLoadTaskCreatedEvent;
import com.minovik.common.admore.event.AdLoadedEvent;
import com.minovik.common.admore.listener.AMCustomLoadListener;
import com.minovik.common.core.utils.SystemUtil;
import com.minovik.common.core.utils.TextUtils;
import com.minovik.common.core.utils.Utils;
import com.minovik.common.core.utils.async.MinovikSchedulers;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * 加载单个广告源的任务，下级广告超时单独在这里处理
 */
public class AdLoadTask implements Runnable {

    private static final String LOG_TAG = "AdLoadTask";

    /**
     * Delay of the per-source timeout; loadAd converts it to 8 × 1000 = 8000 ms when scheduling.
     */
    private static final int TIMEOUT_SECONDS = 8;

    private final String placementId;
    private final AdSource adSource;
    private final Context context;
    /**
     * Request id of the placement load this task belongs to, copied into every reported and posted
     * event so receivers can match results to a request.
     */
    private final String reqId;
    /**
     * Looked up once from AdCache in the constructor; it selects the adapter in
     * AdUtils.createAdapter and is attached to each report.
     */
    private final int adStyle;

    /**
     * 正在请求的并发 task 数量
     */
    private static final AtomicInteger pendingCount = new AtomicInteger(0);


    public AdLoadTask(String placementId, AdSource adSource, Context context, String reqId) {
        this.placementId = placementId;
        this.adSource = adSource;
        this.context = context;
        this.reqId = reqId;
        this.adStyle = AdCache.getAdType(placementId);
    }

    /**
     * Returns the shared counter itself rather than a snapshot, so callers see the increments and
     * decrements made by every running task.
     */
    public static AtomicInteger getPendingCount() {
        return pendingCount;
    }

    @Override
    public void run() {
        adSource.getNetworkName();
        // Counted before loading starts. The bound-bidder, adapter-null, timeout, cache-loaded and
        // load-error paths each decrement it.
        pendingCount.incrementAndGet();

        loadAd();
    }

    /**
     * Has three exits. A bound bidding adapter counts as an immediate hit, and a missing adapter
     * fails at once. Otherwise the load runs asynchronously and ends through the timeout runnable
     * or one of the listener callbacks.
     */
    private void loadAd() {
        AMBaseAdAdapter adapter = null;
        //是否是实时竞价的广告源
        boolean biddingAdnType = BidManager.isBiddingAdnType(adSource.getNetworkType());
        if (biddingAdnType) {
            // Searches the placement's live adapter list for one already bound to this adSource;
            // findFirst takes the earliest in list order, and null falls through to creating a new
            // adapter below.
            adapter = PlacementHolder.getHolder(placementId).adapters.stream().filter(e -> e.isAdSourceAdapterBind(adSource)).findFirst().orElse(null);
            if (adapter != null) {
                adapter.printInfo();
                EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                        .setPlacementId(placementId)
                        .setEventType("request")
                        .setPrice(adSource.getPrice())
                        .setAdSourceId(String.valueOf(adSource.getId()))
                        .setReqId(reqId)
                        .setAdStyle(adStyle)
                        .build());

                // No load starts on this path, so the hit is posted and reported at once and the
                // counter incremented in run is released before returning.
                adSource.setStatus("hit");
                EventBus.getDefault().post(new AdLoadedEvent(adSource, placementId, reqId));

                EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                        .setPlacementId(placementId)
                        .setEventType("hit")
                        .setValue(Event.EventStatus.SUCCESS)
                        .setPrice(adSource.getPrice())
                        .setAdSourceId(String.valueOf(adSource.getId()))
                        .setReqId(reqId)
                        .setAdStyle(adStyle)
                        .build());

                EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                        .setPlacementId(placementId)
                        .setEventType("time_cost")
                        .setValue(50) // 已绑定的竞价广告直接命中，上报固定耗时
                        .setPrice(adSource.getPrice())
                        .setAdSourceId(String.valueOf(adSource.getId()))
                        .setReqId(reqId)
                        .setAdStyle(adStyle)
                        .build());

                pendingCount.decrementAndGet();
                return;
            }
        }

        // An exception from adapter creation is printed and then handled exactly like a null
        // result, in the failure branch below.
        try {
            adapter = AdUtils.createAdapter(adStyle, adSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing can load without an adapter, so the counter is released immediately, the source
        // is marked failed and the placement is notified through the bus before returning.
        if (adapter == null) {
            pendingCount.decrementAndGet();

            adSource.setStatus("failed");
            // 不支持的广告源或广告样式
            EventBus.getDefault().post(new AdLoadTaskCreatedEvent(
                    1,
                    placementId, reqId, "_timeout"));

            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                    .setEventType("admore_load_error")
                    .putExtraPair("msg", "ad adapter is null for not supported adn or ad style")
                    .build());

            return;
        }
        //持有
        adapter.setAdSource(adSource);

        // Hands the source's account identifiers to the adapter under fixed keys, alongside the
        // parsed source config.
        HashMap<String, Object> localExtras = new HashMap<>();
        localExtras.put("app_id", adSource.getAppId());
        localExtras.put("app_key", adSource.getAppKey());
        localExtras.put("slot_id", adSource.getSlotId());
        localExtras.put("unit_id", adSource.getUnitId());

        // Must be set before the timeout is scheduled and before the adapter joins the holder
        // list: the timeout runnable acts only on pending, and PlacementHolder.recycleAdapters
        // keeps pending adapters instead of destroying them.
        adSource.setStatus("pending");

        adSource.getAppId();
        adSource.getSlotId();

        Runnable runnable = () -> {

            // If a callback already marked the source hit, miss or failed, the timeout does
            // nothing, so the result is not reported twice and the counter is not decremented
            // twice.
            if (!adSource.getStatus().equals("pending")) {
                return;
            }

            // Marking timeout before anything else makes a later onAdCacheLoaded or onAdLoadError
            // return early.
            adSource.setStatus("timeout");
            EventBus.getDefault().post(new AdLoadTaskCreatedEvent(
                    1,
                    placementId, reqId, "_timeout"));

            // Released before the connectivity probe starts, so the counter does not wait on the
            // socket check; the probe runs on the io scheduler and its result is handled on the
            // main scheduler.
            pendingCount.decrementAndGet();

            //用于确定是否是因为断网造成的超时
            ReactiveNetwork.checkInternetConnectivity(InternetObservingSettings.builder()
                    .host("www.baidu.com")
                    .strategy(new SocketInternetObservingStrategy()).build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(MinovikSchedulers.MAIN)
                    .subscribe(isConnected -> {
                        Objects.toString(isConnected);

                        // Reports the system's mobile-data and network flags next to the socket
                        // probe's result, so the two views of connectivity can be compared for the
                        // same timeout.
                        EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                                .setEventType("ad_timeout")
                                .putExtraPair("ad_source_network_name", adSource.getNetworkName())
                                .putExtraPair("price", adSource.getPrice())
                                .putExtraPair("is_mobile", SystemUtil.isMobileDataEnabled())
                                .putExtraPair("is_network", SystemUtil.isNetworkConnected())
                                .putExtraPair("is_connected_v2", isConnected)// 提前网络检测的结果
                                .putExtraPair("ad_source_id", adSource.getId())
                                .build());
                    });
        };

        // 超时任务，加载回调到达后通过 token 取消
        String token = Utils.randomString();
        Utils.runOnUiThreadDelay(runnable, token, TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS));

        EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                .setPlacementId(placementId)
                .setEventType("request")
                .setPrice(adSource.getPrice())
                .setAdSourceId(String.valueOf(adSource.getId()))
                .setReqId(reqId)
                .setAdStyle(adStyle)
                .build());

        // The adapter joins the shared list before its load starts, so later tasks for the
        // placement and recycleAdapters see it; its pending status keeps it from being recycled
        // until a result arrives.
        PlacementHolder.getHolder(placementId).adapters.add(adapter);
        adapter.internalLoad(context, ConfHelper.getAdSourceConfig(adSource.getConf()), localExtras, placementId,
                new AMCustomLoadListener() {

                    // Captured once when the listener is built; onAdLoadError uses it to pick
                    // which network's no-fill codes apply.
                    public final int networkType = adSource.getNetworkType();

                    // Taken when the listener is built, after the timeout was scheduled and just
                    // before internalLoad runs, so time_cost covers the adapter load.
                    public final long startTime = SystemClock.elapsedRealtime();

                    @Override
                    public void onAdDataLoaded() {

                    }

                    @Override
                    public void onAdCacheLoaded() {
                        // A result that arrives after the timeout has already posted its event and
                        // released the counter is dropped.
                        if (adSource.getStatus().equals("timeout")) {
                            return;
                        }

                        adSource.getSlotId();
                        adSource.setStatus("hit");
                        // Status is set to hit before the timeout is cancelled, so a timeout
                        // runnable that runs in between sees a non-pending status and returns.
                        Utils.removeUiThreadCallbacksWithToken(token);
                        EventBus.getDefault().post(new AdLoadedEvent(adSource, placementId, reqId));

                        EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                                .setPlacementId(placementId)
                                .setEventType("hit")
                                .setValue(Event.EventStatus.SUCCESS)
                                .setPrice(adSource.getPrice())
                                .setAdSourceId(String.valueOf(adSource.getId()))
                                .setReqId(reqId)
                                .setAdStyle(adStyle)
                                .build());

                        // Milliseconds of elapsed realtime since the listener was built; for
                        // example startTime 10000 and a callback at 12350 give a delta of 2350.
                        int delta = (int) (SystemClock.elapsedRealtime() - startTime);
                        EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                                .setPlacementId(placementId)
                                .setEventType("time_cost")
                                .setValue(delta)
                                .setPrice(adSource.getPrice())
                                .setAdSourceId(String.valueOf(adSource.getId()))
                                .setReqId(reqId)
                                .setAdStyle(adStyle)
                                .build());

                        pendingCount.decrementAndGet();
                    }

                    @Override
                    public void onAdLoadError(AdmoreError adError) {
                        // Same late-result guard as onAdCacheLoaded, so a source that already
                        // timed out is not reported again.
                        if (adSource.getStatus().equals("timeout")) {
                            return;
                        }

                        Utils.removeUiThreadCallbacksWithToken(token);
                        Objects.toString(adSource);
                        adError.getFullErrorInfo();

                        // The comparisons below put the literal first, so a null code or message
                        // simply fails to match and the error counts as a failure.
                        String adnErrorCode = adError.adnErrorCode;
                        String adnErrorMsg = adError.adnErrorMsg;

                        // tag becomes the suffix of the posted event: _miss for the codes treated
                        // as no-fill, _failed otherwise. Since && binds tighter than ||, each
                        // network type is paired only with its own codes. For example, code 40003
                        // from a KS source is a miss, while the same code from any other network
                        // is a failure.
                        String tag;
                        // 无填充
                        if (networkType == AdnType.GDT && (("6000".equals(adnErrorCode) && !TextUtils.isEmpty(adnErrorMsg) && adnErrorMsg.contains("102006"))
                                || "5004".equals(adnErrorCode))
                                || networkType == AdnType.KS && "40003".equals(adnErrorCode)
                                || networkType == AdnType.GROMORE && "20005".equals(adnErrorCode)
                                || networkType == AdnType.CSJ && "20001".equals(adnErrorCode)
                                || networkType == AdnType.BAIDU && "200000".equals(adnErrorCode)
                                || networkType == AdnType.MINT && !TextUtils.isEmpty(adnErrorMsg)
                                && (adnErrorMsg.contains("EXCEPTION_RETURN_EMPTY") || adnErrorMsg.contains("no ad"))) {
                            adSource.setStatus("miss");
                            tag = "_miss";
                        } else {
                            // Only real failures send a hit event with FAILED status and the error
                            // info; misses skip it and appear only in the user log and the bus
                            // event.
                            adSource.setStatus("failed");
                            tag = "_failed";

                            EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                                    .setPlacementId(placementId)
                                    .setEventType("hit")
                                    .setValue(Event.EventStatus.FAILED)
                                    .setPrice(adSource.getPrice())
                                    .setErrorInfo(adError)
                                    .putExtraPair("adn_type", adSource.getNetworkType())
                                    .setAdSourceId(String.valueOf(adSource.getId()))
                                    .setReqId(reqId)
                                    .setAdStyle(adStyle)
                                    .build());
                        }

                        // Written for both misses and failures, with the adapter's full error
                        // text.
                        UserLogBody body = new UserLogBody.Builder()
                                .put("event", "load_failed_or_miss")
                                .put("name", adSource.getName())
                                .put("app_id", adSource.getAppId())
                                .put("slot_id", adSource.getSlotId())
                                .put("price", adSource.getPrice())
                                .put("and_type", adSource.getNetworkName())
                                .put("ad_style", adStyle)
                                .put("error_msg", adError.getFullErrorInfo())
                                .build();

                        AdLog.logExtras(body);

                        // 请求失败（除了超时） 全量回调
                        EventBus.getDefault().post(new AdLoadTaskCreatedEvent(
                                1,
                                placementId, reqId, tag));

                        // Released once per load here, matching the increment in run; the early
                        // return for a timed-out source keeps it from being released a second
                        // time.
                        pendingCount.decrementAndGet();
                    }
                });
    }
}
