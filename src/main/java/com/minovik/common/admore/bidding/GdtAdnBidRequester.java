/*
 * Runs a server-side bid request for one AdSource and sends win and loss notices for it. queryBid
 * gets an init Observable from a manager object that JavaCalls reaches by class and method name.
 * For each value that Observable emits, it builds a single-impression CNY request and sends it
 * through GdtBidService. It then copies the first bid's token, price, nurl and lurl onto the
 * AdSource and reports start, end and cost events to EventReporter. reportBidWin and reportBidLoss
 * fill the price macros in the URL they are given, fire it through sendBidNotifyUrl and log a
 * bid_notify event. getInstance returns one shared instance, so every query made through it reuses
 * its cached initManager.
 */
package com.minovik.common.admore.bidding;

import android.content.Context;
import android.os.SystemClock;

import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.beans.Event;
import com.minovik.common.admore.beans.bidding.App;
import com.minovik.common.admore.beans.bidding.BidRequest;
import com.minovik.common.admore.beans.bidding.BidObject;
import com.minovik.common.admore.beans.bidding.BidResponse;
import com.minovik.common.admore.beans.bidding.Device;
import com.minovik.common.admore.beans.bidding.Ext;
import com.minovik.common.admore.beans.bidding.Imp;
import com.minovik.common.admore.beans.bidding.SeatBid;
import com.minovik.common.admore.report.EventReporter;
import com.minovik.common.admore.service.GdtBidService;
import com.minovik.common.core.utils.JavaCalls;
import com.minovik.common.core.utils.TextUtils;
import com.minovik.common.core.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

public class GdtAdnBidRequester extends BidderBase {

    private static final String TAG = "GdtAdnBidRequester";

    /**
     * Resolved on the first queryBid and cached for every later call; if the lookup throws it
     * stays null, so the next call tries again.
     */
    private Object initManager;

    /**
     * Returns a cold Observable: no init call and no bid request happen until it is subscribed.
     * The context parameter is not used, because the init call gets Utils.context(). Returns null,
     * not an Observable, when the lookup or getInitObservable throws or yields null, so callers
     * must check for null.
     */
    @Override
    public Observable queryBid(final Context context, final String placementId, final String reqId, final int adStyle, final AdSource adSource, final String oaid, final String ip) {
        final String appId = adSource.getAppId();
        final String slotId = adSource.getSlotId();
        Observable observable = null;
        try {
            if (null == initManager) {
                initManager = JavaCalls.callStaticMethod("com.minovik.common.admore.network.gdt.GDTInitManager", "getInstance");
            }
            // The manager's method is named by a string, so a changed name or signature fails only
            // at run time; the catch below turns that into a null return.
            observable = (Observable) JavaCalls.callMethod(initManager, "getInitObservable", Utils.context(), appId);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        if (null == observable) {
            return null;
        }
        return observable.doOnNext(new Consumer() {
            @Override
            public void accept(Object o) {

            }
        }).flatMap(new Function<Object, Observable<BidResponse>>() {
            @Override
            public Observable<BidResponse> apply(Object o) throws Exception {
                // Runs before the start event, so that event's price is whatever the reset leaves
                // on the AdSource.
                adSource.resetBiddingQueryInfo();

                final BidRequest bid = new BidRequest();
                bid.setApp(App.build(appId));
                bid.setDevice(Device.build(oaid, ip));
                bid.setCur(Collections.singletonList("CNY"));
                bid.setExt(Ext.build(slotId));
                // A fresh random id is set on every request, even when retried for the same reqId.
                bid.setId(Utils.randomString());
                bid.setImp(Collections.singletonList(Imp.build(slotId)));

                EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                        .setPlacementId(placementId)
                        .setEventType("bid_query_start")
                        .setPrice(adSource.getPrice())
                        .setAdSourceId(String.valueOf(adSource.getId()))
                        .setReqId(reqId)
                        .setAdStyle(adStyle)
                        .build());

                // Taken after the start event is sent, so the cost covers the request and response
                // handling up to doOnNext but not the init step.
                final long startTime = SystemClock.elapsedRealtime();

                return GdtBidService.getInstance().getApi().requestBid(bid)
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                                        .setEventType("bidding_failed")
                                        .setErrorInfo(AdmoreError.other(throwable.getMessage()))
                                        .putExtraPair("app_id", appId)
                                        .putExtraPair("slot_id", slotId)
                                        .build());
                            }
                        })
                        .doOnNext(new Consumer<BidResponse>() {
                    @Override
                    public void accept(BidResponse bidResponse) throws Exception {
                        // Only the first seat and its first bid are read; any further seats or
                        // bids are ignored.
                        if (null != bidResponse && !Utils.isListEmpty(bidResponse.getSeatbid())) {
                            final SeatBid seatBid = bidResponse.getSeatbid().get(0);
                            // If the first seat is null or holds no bids, neither bid_query_end
                            // event is sent, yet the cost event below still is.
                            if (null != seatBid) {
                                final List<BidObject> objects = seatBid.getBid();
                                if (!Utils.isListEmpty(objects)) {
                                    final BidObject bidObject = objects.get(0);
                                    double price = bidObject.getPrice() / 100;  //cpm单位为分
                                    // The price stored here is the one the success event and the
                                    // later cost event both report.
                                    adSource.setBiddingToken(bidResponse.getToken());
                                    adSource.setPrice(price);
                                    adSource.setNurl(bidObject.getNurl());
                                    adSource.setLurl(bidObject.getLurl());
                                    EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                                            .setPlacementId(placementId)
                                            .setEventType("bid_query_end")
                                            .setValue(Event.EventStatus.SUCCESS)
                                            .setPrice(adSource.getPrice())
                                            .setAdSourceId(String.valueOf(adSource.getId()))
                                            .setReqId(reqId)
                                            .setAdStyle(adStyle)
                                            .build());
                                }
                            }
                        } else {
                            // Taken when the response is null or isListEmpty finds no seats; the
                            // error code is the response's nbr, or 0 when there is no response at
                            // all.
                            final AdmoreError error = AdmoreError.platformError("Gdt_BidResponse_Null", String.valueOf(bidResponse == null ? 0 : bidResponse.getNbr()), "");
                            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                                    .setEventType("bidding_failed")
                                    .setErrorInfo(error)
                                    .putExtraPair("app_id", appId)
                                    .putExtraPair("slot_id", slotId)
                                    .build());

                            // Unlike the success event, this one carries the error and adn_type 1
                            // but sets no price.
                            EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                                    .setPlacementId(placementId)
                                    .setEventType("bid_query_end")
                                    .setValue(Event.EventStatus.FAILED)
                                    .setErrorInfo(error)
                                    .putExtraPair("adn_type", 1)
                                    .setAdSourceId(String.valueOf(adSource.getId()))
                                    .setReqId(reqId)
                                    .setAdStyle(adStyle)
                                    .build());
                        }

                        // Sent for every response that arrives, success or not; the value is
                        // milliseconds since startTime cast to int, and the price is whatever the
                        // AdSource holds now.
                        EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                                .setPlacementId(placementId)
                                .setEventType("bid_query_cost")
                                .setValue((int) (SystemClock.elapsedRealtime() - startTime))
                                .setPrice(adSource.getPrice())
                                .setAdSourceId(String.valueOf(adSource.getId()))
                                .setReqId(reqId)
                                .setAdStyle(adStyle)
                                .build());
                    }
                });
            }
        });
    }

    /**
     * super runs first in every case. Only a non-empty nurl is fired and logged. ${AUCTION_PRICE}
     * becomes winPrice times 100, rounded HALF_UP to two decimals; for example, 12.34 gives
     * "1234.0".
     */
    @Override
    public void reportBidWin(String placementId, int adSourceId, String reqId, int adStyle, final String nurl, final double winPrice) {
        super.reportBidWin(placementId, adSourceId, reqId, adStyle, nurl, winPrice);
        if (!TextUtils.isEmpty(nurl)) {
            // A nurl without the ${AUCTION_PRICE} macro is left as is by replace and sent
            // unchanged.
            sendBidNotifyUrl(nurl.replace("${AUCTION_PRICE}", String.valueOf(new BigDecimal(winPrice * 100).setScale(2, RoundingMode.HALF_UP).doubleValue())));
            // The event logs the raw winPrice, not the scaled URL value: for 12.34 the event shows
            // 12.34 while the URL gets "1234.0".
            Event.EventBody eventBody = new Event.EventBody.Builder()
                    .setPlacementId(placementId)
                    .setEventType("bid_notify")
                    .setValue(Event.EventStatus.SUCCESS)
                    .setPrice(winPrice)
                    .setAdSourceId(String.valueOf(adSourceId))
                    .setReqId(reqId)
                    .setAdStyle(adStyle)
                    .build();
            EventReporter.getInstance().reportEvent(eventBody);
        }
    }

    /**
     * Uses the same price conversion as the win path and also fills the seat id and loss reason
     * macros. The event's price is loseHighestPrice, and winPrice goes to win_price. An empty lurl
     * sends nothing.
     */
    @Override
    public void reportBidLoss(String placementId, int adSourceId, String reqId, int adStyle, String lurl, double winPrice, int winAdnType, double loseHighestPrice, int seatId, int lossReason) {
        super.reportBidLoss(placementId, adSourceId, reqId, adStyle, lurl, winPrice, winAdnType, loseHighestPrice, seatId, lossReason);
        if (!TextUtils.isEmpty(lurl)) {
            // ${AUCTION_PRICE} gets winPrice, not loseHighestPrice. For seatId 2 and lossReason 1,
            // the seat and loss macros become "2" and "1".
            sendBidNotifyUrl(lurl.replace("${AUCTION_PRICE}", String.valueOf(new BigDecimal(winPrice * 100).setScale(2, RoundingMode.HALF_UP).doubleValue()))
            .replace("${AUCTION_SEAT_ID}", String.valueOf(seatId)).replace("${AUCTION_LOSS}", String.valueOf(lossReason)));
            Event.EventBody eventBody = new Event.EventBody.Builder()
                    .setPlacementId(placementId)
                    .setEventType("bid_notify")
                    .setValue(Event.EventStatus.FAILED)
                    .setPrice(loseHighestPrice)
                    .setAdSourceId(String.valueOf(adSourceId))
                    .setReqId(reqId)
                    .setAdStyle(adStyle)
                    .putExtraPair("win_price", winPrice)
                    .putExtraPair("win_adn_type", winAdnType)
                    .putExtraPair("seat_id", seatId)
                    .putExtraPair("loss_reason", lossReason)
                    .build();

            EventReporter.getInstance().reportEvent(eventBody);
        }
    }

    /**
     * Every caller gets the single instance held by SingletonHolder.
     */
    public static GdtAdnBidRequester getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * INSTANCE is built when this holder class is first initialized, on the first getInstance
     * call, and the JVM runs that initialization only once.
     */
    public static class SingletonHolder {
        private static final GdtAdnBidRequester INSTANCE = new GdtAdnBidRequester();

        private SingletonHolder() {}

        public static GdtAdnBidRequester getInstance() {
            return INSTANCE;
        }
    }
}
