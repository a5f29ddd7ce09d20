/*
 * Carries one bid query's parameters from AbstractBidder.queryBid into the adapter query and
 * serves as the flatMap function over the init observable. Each apply clears the source's earlier
 * bidding info, reports bid_query_start, and returns an Observable whose AdapterSubscriber creates
 * and starts the adapter when it is subscribed.
 */
package com.minovik.common.admore.bidding;

import android.content.Context;

import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.Event;
import com.minovik.common.admore.report.EventReporter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class QueryFlatMapper implements Function<Object, Observable<Object>> {

    /**
     * Package-private so that AdapterSubscriber and BiddingListener can read these fields
     * directly; all of them are fixed for the life of the mapper.
     */
    final AbstractBidder bidder;

    final AdSource source;
    final String placementId;
    final String reqId;

    final int adStyle;
    final Context context;
    final String appId;
    final String slotId;

    public QueryFlatMapper(final AbstractBidder bidder, final AdSource source, final String placementId, final String reqId,
                    final int adStyle, final Context context, final String appId, final String slotId) {
        this.bidder = bidder;
        this.source = source;
        this.placementId = placementId;
        this.reqId = reqId;
        this.adStyle = adStyle;
        this.context = context;
        this.appId = appId;
        this.slotId = slotId;
    }

    @Override
    public Observable<Object> apply(Object unused) throws Exception {
        // The reset runs before the start event, so the price reported there reflects the source
        // after that reset.
        source.resetBiddingQueryInfo();
        Event.EventBody eventBody = new Event.EventBody.Builder()
                .setPlacementId(placementId)
                .setEventType("bid_query_start")
                .setPrice(source.getPrice())
                .setAdSourceId(String.valueOf(source.getId()))
                .setReqId(reqId)
                .setAdStyle(adStyle)
                .build();
        EventReporter.getInstance().reportEvent(eventBody);
        // Observable.create holds off the adapter work until subscription, and every new
        // subscriber would run AdapterSubscriber.subscribe again.
        return Observable.create(new AdapterSubscriber(this));
    }

}
