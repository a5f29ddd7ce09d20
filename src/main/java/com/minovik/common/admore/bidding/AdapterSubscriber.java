/*
 * Creates and starts the network adapter for one bid query when the Observable built by
 * QueryFlatMapper is subscribed. Every input comes from the shared QueryFlatMapper. The adapter is
 * registered with the placement's holder, and a BiddingListener receives the emitter and a start
 * timestamp, so results, errors and completion flow back into the Rx chain.
 */
package com.minovik.common.admore.bidding;

import android.os.SystemClock;

import com.minovik.common.admore.AdmoreErrorMessage;
import com.minovik.common.admore.api.AMBaseAdAdapter;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.ConfHelper;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.helper.AdUtils;
import com.minovik.common.admore.load.PlacementHolder;
import com.minovik.common.admore.report.EventReporter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

public class AdapterSubscriber implements ObservableOnSubscribe<Object> {

    /**
     * Holds the bidder, source and request values; BiddingListener also reaches them through this
     * field.
     */
    final QueryFlatMapper flatMapper;

    public AdapterSubscriber(final QueryFlatMapper flatMapper) {
        this.flatMapper = flatMapper;
    }


    @Override
    public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
        AMBaseAdAdapter adnAdapter = null;
        try {
            // A thrown exception is handled like a null adapter, because both fall through to the
            // unsupported-style branch below.
            adnAdapter = AdUtils.createAdapter(flatMapper.adStyle, flatMapper.source);
        } catch (Exception ex) {
            flatMapper.bidder.getClientTag();
            ex.printStackTrace();
        }
        // When no adapter exists for this ad style and source, a bidding_failed custom event with
        // NOT_SUPPORT_BID is reported and the stream ends with an error.
        if (adnAdapter == null) {
            flatMapper.bidder.getClientTag();
            AdmoreError error = AdmoreError.admoreError(AdmoreErrorMessage.NOT_SUPPORT_BID);
            EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
            .setEventType("bidding_failed")
            .setErrorInfo(error)
            .putExtraPair("app_id", this.flatMapper.source.getAppId())
            .putExtraPair("slot_id", this.flatMapper.source.getSlotId())
            .build());

            emitter.onError(new Throwable("not support current adStyle bidding"));
            emitter.onComplete();
            return;
        }
        adnAdapter.setAdSource(this.flatMapper.source);

        // Passes app id and slot id to the adapter along with its parsed source config.
        final HashMap<String, Object> info = new HashMap<>();
        info.put("app_id", this.flatMapper.source.getAppId());
        info.put("slot_id", this.flatMapper.source.getSlotId());

        // The adapter joins the placement's shared adapter list before its query starts.
        PlacementHolder.getHolder(flatMapper.placementId).adapters.add(adnAdapter);
        // elapsedRealtime is monotonic, so the cost that BiddingListener works out from this start
        // is not affected by wall-clock changes.
        final long start = SystemClock.elapsedRealtime();

        adnAdapter.internalStartBidQuery(this.flatMapper.context,
        ConfHelper.getAdSourceConfig(this.flatMapper.source.getConf()),
        info, this.flatMapper.placementId,
        new BiddingListener(this, emitter, start)
        );
    }

}
