/*
 * Feeds one adapter's bid outcome back into the Rx chain that started it. A successful query
 * stores the token, price and notice on the shared AdSource, reports bid_query_end SUCCESS and
 * emits one item. A failure reports bidding_failed and bid_query_end FAILED, then errors the
 * emitter. Completion reports the elapsed time as bid_query_cost and completes the emitter. Each
 * callback first calls the matching hook on the bidder, so subclasses see the outcome before the
 * events are sent.
 */
package com.minovik.common.admore.bidding;

import android.os.SystemClock;

import com.minovik.common.admore.api.AMBiddingListener;
import com.minovik.common.admore.api.AMBiddingResult;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.beans.Event;
import com.minovik.common.admore.report.EventReporter;

import io.reactivex.ObservableEmitter;

public class BiddingListener implements AMBiddingListener {

    /**
     * All request data is read through subscriber.flatMapper, so this listener works on the same
     * AdSource instance that QueryFlatMapper reset before the query.
     */
    final AdapterSubscriber subscriber;
    final ObservableEmitter emitter;
    /**
     * Taken from SystemClock.elapsedRealtime just before the adapter query started.
     */
    final long startTime;

    public BiddingListener(final AdapterSubscriber subscriber, final ObservableEmitter emitter, final long startTime) {
        this.subscriber = subscriber;
        this.emitter = emitter;
        this.startTime = startTime;
    }

    @Override
    public void onC2SBidRequest(final AMBiddingResult result) {
        this.subscriber.flatMapper.bidder.onBidResult(result);
        this.subscriber.flatMapper.bidder.getClientTag();
        // These calls change the AdSource itself, so any code holding that source sees the new
        // token, price and notice after this callback.
        this.subscriber.flatMapper.source.setBiddingToken(result.token);
        this.subscriber.flatMapper.source.setPrice(result.price);
        this.subscriber.flatMapper.source.setBiddingNotice(result.biddingNotice);

        Event.EventBody eventBody = new Event.EventBody.Builder()
                                    .setPlacementId(this.subscriber.flatMapper.placementId)
                                    .setEventType("bid_query_end")
                                    .setValue(Event.EventStatus.SUCCESS)
                                    .setPrice(subscriber.flatMapper.source.getPrice())
                                    .setAdSourceId(String.valueOf(this.subscriber.flatMapper.source.getId()))
                                    .setReqId(this.subscriber.flatMapper.reqId)
                                    .setAdStyle(this.subscriber.flatMapper.adStyle)
                                    .build();
        EventReporter.getInstance().reportEvent(eventBody);
        // The emitted string is only a signal and carries no bid data, so downstream code reads
        // the price from the AdSource.
        this.emitter.onNext("adn bid event");
    }

    @Override
    public void onBidFailed(final AdmoreError error) {
        this.subscriber.flatMapper.bidder.onBidError(error);
        EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
        .setEventType("bidding_failed")
        .setErrorInfo(error)
        .putExtraPair("app_id", this.subscriber.flatMapper.appId)
        .putExtraPair("slot_id", this.subscriber.flatMapper.slotId)
        .build());

        Event.EventBody eventBody = new Event.EventBody.Builder()
                .setPlacementId(this.subscriber.flatMapper.placementId)
                .setEventType("bid_query_end")
                .setValue(Event.EventStatus.FAILED)
                .setErrorInfo(error)
                .putExtraPair("adn_type", this.subscriber.flatMapper.source.getNetworkType())
                .setAdSourceId(String.valueOf(this.subscriber.flatMapper.source.getId()))
                .setReqId(this.subscriber.flatMapper.reqId)
                .setAdStyle(this.subscriber.flatMapper.adStyle)
                .build();
        EventReporter.getInstance().reportEvent(eventBody);
        // The stream for this source ends with an error whose message is the adapter's full error
        // text.
        this.emitter.onError(new Throwable(error.getFullErrorInfo()));
    }

    @Override
    public void onBidCompleted() {
        this.subscriber.flatMapper.bidder.onBidCompleted();
        // For example, a start of 10000 ms and a completion at 10850 ms gives 850; the int cast
        // keeps the exact value while costs stay under about 24 days.
        long costTime = SystemClock.elapsedRealtime() - this.startTime;

        Event.EventBody eventBody = new Event.EventBody.Builder()
                .setPlacementId(this.subscriber.flatMapper.placementId)
                .setEventType("bid_query_cost")
                .setValue((int) costTime)
                .setPrice(subscriber.flatMapper.source.getPrice())
                .setAdSourceId(String.valueOf(this.subscriber.flatMapper.source.getId()))
                .setReqId(this.subscriber.flatMapper.reqId)
                .setAdStyle(this.subscriber.flatMapper.adStyle)
                .build();
        EventReporter.getInstance().reportEvent(eventBody);
        this.emitter.onComplete();
    }
}
