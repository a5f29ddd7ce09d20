/*
 * Runs one client-side bid for an ad source. queryBid reflectively gets a network's init manager,
 * takes its init observable for the source's app id, and flat-maps each emission into a
 * QueryFlatMapper that starts the adapter query. Win and loss notifications first call the base
 * implementation, then report a bid_notify event with SUCCESS or FAILED, and pass the outcome on
 * to the AMBiddingNotice when one is given. Subclasses supply the init manager class name and
 * client tag, and may override the onBid hooks, which BiddingListener calls as the adapter reports
 * progress.
 */
package com.minovik.common.admore.bidding;

import android.content.Context;

import com.minovik.common.admore.api.AMBiddingNotice;
import com.minovik.common.admore.api.AMBiddingResult;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.Event;
import com.minovik.common.admore.report.EventReporter;
import com.minovik.common.core.utils.JavaCalls;
import com.minovik.common.core.utils.Utils;

import io.reactivex.Observable;

public abstract class AbstractBidder extends BidderBase {

    /**
     * Cached on this bidder after the first reflective getInstance call that returns a value; if
     * that call throws or returns null, the field stays null and the next queryBid tries again.
     */
    private Object initManager;

    //初始化管理类的反射标识
    abstract public String getInitManagerClassName();

    abstract public String getClientTag();


    @Override
    public Observable queryBid(final Context context, final String placementId, final String reqId, final int adStyle, final AdSource source, String oaid, String ip) {
        final String appId = source.getAppId();
        final String slotId = source.getSlotId();

        Observable initObservable = null;
        try {
            if (initManager == null) {
                // The named class must have a static no-argument getInstance; any reflective
                // failure here or below is caught and leads to a null return.
                initManager = JavaCalls.callStaticMethod(getInitManagerClassName(), "getInstance");
            }
            // Init uses the application context from Utils.context(), while the caller's context
            // is kept for the adapter query further on.
            initObservable = (Observable) JavaCalls.callMethod(initManager, "getInitObservable", Utils.context(), appId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Covers both a caught reflection failure and an init manager that handed back null.
        if (initObservable == null) {
            return null;
        }

        // flatMap starts a fresh query for every item the init observable emits, so an init
        // observable that emits twice would query the adapter twice.
        return initObservable.doOnNext(o -> {
            getClientTag();
        }).flatMap(new QueryFlatMapper(this, source, placementId, reqId, adStyle, context, appId, slotId));
    }

    @Override
    public void notifyBidWin(String placementId, int sourceId, String reqId, int adStyle, String nurl, double winPrice, AMBiddingNotice biddingNotice) {
        super.notifyBidWin(placementId, sourceId, reqId, adStyle, nurl, winPrice, biddingNotice);
        Event.EventBody eventBody = new Event.EventBody.Builder()
                .setPlacementId(placementId)
                .setEventType("bid_notify")
                .setValue(Event.EventStatus.SUCCESS)
                .setPrice(winPrice)
                .setAdSourceId(String.valueOf(sourceId))
                .setReqId(reqId)
                .setAdStyle(adStyle)
                .build();

        EventReporter.getInstance().reportEvent(eventBody);
        if (biddingNotice != null) {
            biddingNotice.notifyBidWin(winPrice);
        }
    }

    @Override
    public void notifyBidLoss(String placementId, int sourceId, String reqId, int adStyle, String lurl, double winPrice, int winnerAdnType, double loseHighestPrice, int seatId, int lossReason, AMBiddingNotice biddingNotice) {
        super.notifyBidLoss(placementId, sourceId, reqId, adStyle, lurl, winPrice, winnerAdnType, loseHighestPrice, seatId, lossReason, biddingNotice);

        // A loss event carries loseHighestPrice as its price, while the winner's price, network
        // type, seat id and loss reason go in as extra pairs.
        Event.EventBody eventBody = new Event.EventBody.Builder()
                .setPlacementId(placementId)
                .setEventType("bid_notify")
                .setValue(Event.EventStatus.FAILED)
                .setPrice(loseHighestPrice)
                .setAdSourceId(String.valueOf(sourceId))
                .setReqId(reqId)
                .setAdStyle(adStyle)
                .putExtraPair("win_price", winPrice)
                .putExtraPair("win_adn_type", winnerAdnType)
                .putExtraPair("seat_id", seatId)
                .putExtraPair("loss_reason", lossReason)
                .build();

        EventReporter.getInstance().reportEvent(eventBody);
        if (biddingNotice != null) {
            // The notice gets an empty string as its first argument, along with the winning price.
            biddingNotice.notifyBidLoss("", winPrice);
        }
    }

    /**
     * 监听竞价然后使得竞价中的部分功能可以通过继承的方式得到支持
     *
     * @param result
     */
    public void onBidResult(AMBiddingResult result) {

    }

    /**
     * BiddingListener calls this before it reports a failed query; it is empty here so subclasses
     * can react to the error.
     */
    public void onBidError(AdmoreError error) {

    }

    /**
     * BiddingListener calls this when the adapter finishes, before the cost event is reported and
     * the emitter completes.
     */
    public void onBidCompleted() {

    }


}
