/*
 * Runs a server-side bid request for one AdSource through MintBidService and sends win and loss
 * notices for it. queryBid gets an init Observable by name through JavaCalls, passing the app id
 * and key. For each value it emits, it sends a request that carries the ip, a buyer uid and the
 * slot and unit ids, on the NETWORKING scheduler. The first bid's price is multiplied by
 * AdUtils.getExchangeRate() before it is stored on the AdSource, and reportBidLoss divides by the
 * same rate before it fills the loss URL. Start, end, cost and bid_notify events go to
 * EventReporter, and getInstance returns one shared instance with a cached initManager.
 */
package com.minovik.common.admore.bidding;

import android.content.Context;
import android.os.SystemClock;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.beans.Event;
import com.minovik.common.admore.beans.bidding.mint.App;
import com.minovik.common.admore.beans.bidding.mint.BidObject;
import com.minovik.common.admore.beans.bidding.mint.BidRequest;
import com.minovik.common.admore.beans.bidding.mint.BidResponse;
import com.minovik.common.admore.beans.bidding.mint.Device;
import com.minovik.common.admore.beans.bidding.mint.Imp;
import com.minovik.common.admore.beans.bidding.mint.SeatBid;
import com.minovik.common.admore.beans.bidding.mint.User;
import com.minovik.common.admore.helper.AdUtils;
import com.minovik.common.admore.report.EventReporter;
import com.minovik.common.admore.service.MintBidService;
import com.minovik.common.core.utils.JavaCalls;
import com.minovik.common.core.utils.TextUtils;
import com.minovik.common.core.utils.Utils;
import com.minovik.common.core.utils.async.MinovikSchedulers;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MintAdnBidRequester extends BidderBase {

    private static final String TAG = "MintAdnBidRequester";

    /**
     * Resolved on the first queryBid and reused afterwards; if the lookup throws it stays null, so
     * the next call retries it.
     */
    private Object initManager;

    /**
     * Returns a cold Observable, so nothing runs until it is subscribed. The context and oaid
     * parameters are not used here. Returns null when the lookup or getInitObservable throws or
     * yields null, so callers must check for null.
     */
    @Override
    public Observable queryBid(final Context context, final String placementId, final String reqId, final int adStyle, final AdSource adSource, final String oaid, final String ip) {
        final String appId = adSource.getAppId();
        final String appKey = adSource.getAppKey();
        final String slotId = adSource.getSlotId();
        final String unitId = adSource.getUnitId();
        Observable observable = null;
        try {
            if (null == initManager) {
                initManager = JavaCalls.callStaticMethod("com.minovik.common.admore.network.mint.MintInitManager", "getInstance");
            }
            // Unlike a call that passes only the app id, this init call also passes appKey; the
            // method name is a string, so a mismatch fails at run time and is caught below.
            observable = (Observable) JavaCalls.callMethod(initManager, "getInitObservable", Utils.context(), appId, appKey);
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
                // Runs before the start event, so that event reports whatever price the reset
                // leaves.
                adSource.resetBiddingQueryInfo();

                final BidRequest bidRequest = new BidRequest();
                bidRequest.setApp(App.build(appId));
                // The device is built from ip alone.
                bidRequest.setDevice(Device.build(ip));
                bidRequest.setId(Utils.randomString());
                // Sends the buyer uid from the MBridge SDK's BidManager.getBuyerUid with each
                // request.
                bidRequest.setUser(User.build(BidManager.getBuyerUid(Utils.context())));
                // The single impression carries both slotId and unitId.
                bidRequest.setImp(Collections.singletonList(Imp.build(slotId, unitId)));

                EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                        .setPlacementId(placementId)
                        .setEventType("bid_query_start")
                        .setPrice(adSource.getPrice())
                        .setAdSourceId(String.valueOf(adSource.getId()))
                        .setReqId(reqId)
                        .setAdStyle(adStyle)
                        .build());

                // Taken after the start event, so the cost covers the request and response
                // handling but not the init step.
                final long startTime = SystemClock.elapsedRealtime();

                return MintBidService.getInstance().getApi().requestBid(bidRequest)
                        .subscribeOn(MinovikSchedulers.NETWORKING)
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
                        Objects.toString(bidResponse);
                        // Only the first seat and its first bid are used.
                        if (null != bidResponse && !Utils.isListEmpty(bidResponse.getSeatbid())) {
                            final SeatBid seatBid = bidResponse.getSeatbid().get(0);
                            // A null first seat or an empty bid list sends no bid_query_end event,
                            // though the cost event still fires.
                            if (null != seatBid) {
                                final List<BidObject> objects = seatBid.getBid();
                                if (!Utils.isListEmpty(objects)) {
                                    final BidObject bidObject = objects.get(0);
                                    // The stored price is the bid price times the exchange rate;
                                    // for example, a bid of 1.5 with a rate of 7.0 stores 10.5.
                                    // reportBidLoss divides by the same rate.
                                    double price = bidObject.getPrice() * AdUtils.getExchangeRate();
                                    // The bidding token comes from the response's bidid.
                                    adSource.setBiddingToken(bidResponse.getBidid());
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
                            // Taken for a null response or one whose seat list isListEmpty finds
                            // empty; the code is nbr, or 0 when there is no response.
                            final AdmoreError error = AdmoreError.platformError("Mint_BidResponse_Null", String.valueOf(bidResponse == null ? 0 : bidResponse.getNbr()), "");
                            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                                    .setEventType("bidding_failed")
                                    .setErrorInfo(error)
                                    .putExtraPair("app_id", appId)
                                    .putExtraPair("slot_id", slotId)
                                    .build());

                            // This failure event carries the error and adn_type 3 but no price.
                            EventReporter.getInstance().reportEvent(new Event.EventBody.Builder()
                                    .setPlacementId(placementId)
                                    .setEventType("bid_query_end")
                                    .setValue(Event.EventStatus.FAILED)
                                    .setErrorInfo(error)
                                    .putExtraPair("adn_type", 3)
                                    .setAdSourceId(String.valueOf(adSource.getId()))
                                    .setReqId(reqId)
                                    .setAdStyle(adStyle)
                                    .build());
                        }

                        // Sent for every response that arrives; the value is milliseconds since
                        // startTime cast to int, with the AdSource's current price.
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
     * The nurl is fired unchanged, with no macro substitution.
     */
    @Override
    public void reportBidWin(String placementId, int adSourceId, String reqId, int adStyle, String nurl, double winPrice) {
        super.reportBidWin(placementId, adSourceId, reqId, adStyle, nurl, winPrice);
        if (!TextUtils.isEmpty(nurl)) {
            sendBidNotifyUrl(nurl);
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
     * Fills ${AUCTION_CURRENCY} with "USD" and ${AUCTION_PRICE} with winPrice converted back by
     * the exchange rate. The seat id and loss reason go only into the event's extras, not the URL,
     * and an empty lurl sends nothing.
     */
    @Override
    public void reportBidLoss(String placementId, int adSourceId, String reqId, int adStyle, final String lurl, final double winPrice, int winAdnType, double loseHighestPrice, int seatId, int lossReason) {
        super.reportBidLoss(placementId, adSourceId, reqId, adStyle, lurl, winPrice, winAdnType, loseHighestPrice, seatId, lossReason);
        if (!TextUtils.isEmpty(lurl)) {
            // Reverses the query-time multiplication and rounds HALF_UP to two decimals: a
            // winPrice of 10.5 with a rate of 7.0 gives 1.5, which becomes "1.5". A zero rate
            // makes the quotient infinite or NaN, and new BigDecimal then throws
            // NumberFormatException.
            final double price = new BigDecimal(winPrice / AdUtils.getExchangeRate()).setScale(2, RoundingMode.HALF_UP).doubleValue();
            sendBidNotifyUrl(lurl.replace("${AUCTION_CURRENCY}", "USD")
                    .replace("${AUCTION_PRICE}", String.valueOf(price)));

            // The event's price is loseHighestPrice, while win_price logs the unconverted
            // winPrice.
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
    public static MintAdnBidRequester getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * INSTANCE is created when this holder class is first initialized, on the first getInstance
     * call, which the JVM does only once.
     */
    public static class SingletonHolder {
        private static final MintAdnBidRequester INSTANCE = new MintAdnBidRequester();

        private SingletonHolder() {}

        public static MintAdnBidRequester getInstance() {
            return INSTANCE;
        }
    }
}
