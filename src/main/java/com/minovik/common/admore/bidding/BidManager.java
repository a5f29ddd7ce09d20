/*
 * Runs one bidding round per request id. startBidQuery asks the matching network bidder for one
 * Observable query per bidding source, merges the queries under a 7 s timeout, and calls back
 * once. The callback comes either when the merged stream ends or from a 9 s fallback on the UI
 * thread. The static pendingBids set is the only state the two finishing paths share: whichever
 * removes the reqId first runs the callback. Given a winner, notifyBidResults then walks the same
 * source list and sends every source whose query succeeded a win or loss report through its
 * network's bidder.
 */
package com.minovik.common.admore.bidding;

import android.content.Context;

import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.beans.Ad;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.AdnType;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.report.EventReporter;
import com.minovik.common.core.utils.IPHelper;
import com.minovik.common.core.utils.OAIDHelper25;
import com.minovik.common.core.utils.Utils;
import com.minovik.common.core.utils.async.MinovikSchedulers;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * Runs client-side bid queries for all bidding sources of an ad, then reports the win or loss for
 * each source.
 */
public class BidManager {
    private static final String TAG = "BidManager";

    /**
     * Holds the reqIds of rounds whose callback has not fired yet. Clearing the entry is what
     * limits onFinished to once per round, whether the 9 s fallback or doFinally gets there first.
     * Because there is one entry per reqId, two rounds running at once with the same reqId share
     * it, and only the first to finish calls back.
     */
    private static final CopyOnWriteArraySet<String> pendingBids = new CopyOnWriteArraySet<>();

    /**
     * The callback carries no data; notifyBidResults later reads query success and price from the
     * sources themselves.
     */
    public interface BidCallback {
        void onFinished();
    }

    /**
     * This returns the live set, not a copy, so outside code that removes a reqId also stops both
     * finishing paths from calling back for that round.
     */
    public static CopyOnWriteArraySet<String> getPendingBids() {
        return pendingBids;
    }

    /**
     * Callback contract: onFinished runs synchronously when no source is queried. Otherwise it
     * runs later, from the UI-thread fallback or from doFinally on the ASYNC scheduler.
     */
    public static void startBidQuery(final Context context, final Ad ad, final String reqId, final String placementId, final BidCallback callback) {

        // An ad without bidding sources skips everything and reaches the callback at the end of
        // this method.
        if (!Utils.isListEmpty(ad.getBiddingAdSourceList())) {
            ad.resetBiddingAdList();
            // The ad's type is passed to every bidder as the ad style.
            final int adStyle = ad.getType();

            ArrayList<Observable<Object>> sources = new ArrayList<>();
            for (final AdSource source : ad.getBiddingAdSourceList()) {
                Observable<Object> observable = null;
                // Network type mapping: 1 GdtAdnBidRequester, 2 KsBidRequester, 3
                // MintAdnBidRequester, 4 GromoreBidRequester, 5 BaiduBidder. Any other type is not
                // queried.
                if (source.getNetworkType() == AdnType.GDT) {
                    // debug模式下只查询调试指定的adn类型，-2 时全部查询
                    if (!AMSDK.isLogDebug() || AMSDK.getDebugAdnType() == AdnType.GDT || AMSDK.getDebugAdnType() == -2) {
                        // The OAID and IP helpers are read again for each source, not once per
                        // round.
                        observable = GdtAdnBidRequester.getInstance().queryBid(context, placementId, reqId, adStyle, source, OAIDHelper25.getOAID(), IPHelper.getIp());
                    }
                } else if (source.getNetworkType() == AdnType.MINT) {
                    // For example, with debug logging on and debug type 3, only Mint sources get a
                    // query, and sources of the other four types are skipped.
                    if (!AMSDK.isLogDebug() || AMSDK.getDebugAdnType() == AdnType.MINT || AMSDK.getDebugAdnType() == -2) {
                        observable = MintAdnBidRequester.getInstance().queryBid(context, placementId, reqId, adStyle, source, OAIDHelper25.getOAID(), IPHelper.getIp());
                    }
                } else if (source.getNetworkType() == AdnType.GROMORE) {
                    if (!AMSDK.isLogDebug() || AMSDK.getDebugAdnType() == AdnType.GROMORE || AMSDK.getDebugAdnType() == -2) {
                        observable = GromoreBidRequester.getInstance().queryBid(context, placementId, reqId, adStyle, source, OAIDHelper25.getOAID(), IPHelper.getIp());
                    }
                } else if (source.getNetworkType() == AdnType.KS) {
                    if (!AMSDK.isLogDebug() || AMSDK.getDebugAdnType() == AdnType.KS || AMSDK.getDebugAdnType() == -2) {
                        observable = KsBidRequester.getInstance().queryBid(context, placementId, reqId, adStyle, source, OAIDHelper25.getOAID(), IPHelper.getIp());
                    }
                } else if (source.getNetworkType() == AdnType.BAIDU) {
                    if (!AMSDK.isLogDebug() || AMSDK.getDebugAdnType() == AdnType.BAIDU || AMSDK.getDebugAdnType() == -2) {
                        observable = BaiduBidder.getInstance().queryBid(context, placementId, reqId, adStyle, source, OAIDHelper25.getOAID(), IPHelper.getIp());
                    }
                }

                // The observable is null when debug filtering excludes the source or the bidder
                // could not start a query. The source is then simply skipped.
                if (observable != null) {
                    // The list holds only queries that actually started, so its size below decides
                    // whether the round is tracked at all.
                    sources.add(observable);
                }
            }

            // A round is only tracked in pendingBids when at least one query actually starts.
            if (sources.size() > 0) {
                // The reqId is added before the fallback is posted and the stream subscribed, so
                // neither finishing path can look for it before it exists.
                pendingBids.add(reqId);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // This can run at 9 s while the merged stream is still going; the
                        // subscription is not disposed here, so sources may still deliver results
                        // after the callback.
                        if (getPendingBids().remove(reqId)) {
                            callback.onFinished();
                        }
                    }
                };

                // Fallback at 9000 ms, 2 s past the 7 s stream timeout, so the callback still
                // fires if doFinally never runs. It also covers a stream that outlives 7 s because
                // items keep arriving.
                Utils.runOnUiThreadDelay(runnable, 9000);
                // mergeArrayDelayError lets every source finish before an error is delivered.
                // timeout(7 s) counts from subscription to the first item and then between items.
                // For example, items at 5 s and 11 s do not time out, but the 9 s fallback has
                // already finished the round.
                Observable.mergeArrayDelayError(sources.toArray(new Observable[0])).timeout(7, TimeUnit.SECONDS).subscribeOn(MinovikSchedulers.NETWORKING)
                        .observeOn(MinovikSchedulers.ASYNC)
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {

                                // Cancels the fallback once the stream ends. Only the one of the two
                                // that removes reqId from pendingBids finishes the round.
                                Utils.removeUiThreadCallbacks(runnable);
                                // Removal from the set is thread-safe, so only one of this call
                                // and the UI-thread fallback sees true, even though they run on
                                // different threads.
                                if (getPendingBids().remove(reqId)) {
                                    callback.onFinished();
                                }
                            }
                        })
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Objects.toString(o);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Receives one error per round: the collected source errors, or
                                // the timeout. Successful items carry nothing and are ignored.
                                throwable.printStackTrace();
                                // doFinally also runs after an error, so the round still finishes.
                                // A timeout is logged as the same bid_query_failed event and can
                                // be told apart only through msg.
                                EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                                .setEventType("bid_query_failed")
                                .putExtraPair("msg", throwable.getMessage())
                                .build());
                            }
                        }, new Action() {
                            // Nothing is needed on completion, because doFinally finishes the
                            // round on this path too.
                            @Override
                            public void run() throws Exception {
                            }
                        });
            } else {
                // Nothing was queried, so the round finishes immediately on the caller's thread.
                callback.onFinished();
            }
        } else {
            // Here too the callback runs before startBidQuery returns, so callers must handle
            // onFinished arriving synchronously.
            callback.onFinished();
        }
    }

    /**
     * 竞价胜负结果上报
     *
     * @param ad
     * @param winnerSource
     * @param reqId
     * @param placementId
     */
    public static void notifyBidResults(final Ad ad, AdSource winnerSource, final String reqId, final String placementId) {
        // Only sources whose query succeeded get a result. winnerSource must be non-null, since
        // equals is called on it. Types 2 and 5 go through notify*, which also receives the
        // source's AMBiddingNotice. Types 1, 3 and 4 use report*.
        for (AdSource source : ad.getBiddingAdSourceList()) {
            if (source.isBiddingQuerySuccess()) {
                //胜利的 source
                if (winnerSource.equals(source)) {
                    // The win report goes to the bidder for the winner's own network, with its
                    // nurl and price. A winner of any other type gets no report, while the losers
                    // are still told.
                    if (winnerSource.getNetworkType() == AdnType.GDT) {
                        // The winner's price must be set, since doubleValue is called on it for
                        // every report, win or loss.
                        GdtAdnBidRequester.getInstance().reportBidWin(placementId, source.getId(), reqId, ad.getType(), source.getNurl(), winnerSource.getPrice().doubleValue());
                    } else if (winnerSource.getNetworkType() == AdnType.MINT) {
                        MintAdnBidRequester.getInstance().reportBidWin(placementId, source.getId(), reqId, ad.getType(), source.getNurl(), winnerSource.getPrice().doubleValue());
                    } else if (winnerSource.getNetworkType() == AdnType.GROMORE) {
                        GromoreBidRequester.getInstance().reportBidWin(placementId, source.getId(), reqId, ad.getType(), source.getNurl(), winnerSource.getPrice().doubleValue());
                    } else if (winnerSource.getNetworkType() == AdnType.KS) {
                        KsBidRequester.getInstance().notifyBidWin(placementId, source.getId(), reqId, ad.getType(), source.getNurl(), winnerSource.getPrice().doubleValue(), source.getBiddingNotice());
                    } else if (winnerSource.getNetworkType() == AdnType.BAIDU) {
                        BaiduBidder.getInstance().notifyBidWin(placementId, source.getId(), reqId, ad.getType(), source.getNurl(), winnerSource.getPrice().doubleValue(), source.getBiddingNotice());
                    }
                } else {    //失败的 source

                    // On a loss, the winner's price is passed as winPrice and the losing source's
                    // own price as loseHighestPrice.
                    int winnerAdnType = winnerSource.getNetworkType();
                    Objects.toString(winnerSource.getPrice());
                    Objects.toString(source.getPrice());

                    // seatId: 1 为同一个adn网络，2 为不同adn网络
                    if (winnerAdnType == source.getNetworkType()) {
                        // For example, a GDT winner against a losing GDT source sends seatId 1
                        // with LOSS_SEAT_TIE. A KS winner against the same GDT source sends seatId
                        // 2 with LOSS_SEAT_HIGHER. Both reports carry the winner's type.
                        if (source.getNetworkType() == AdnType.GDT) {
                            // Loss reports use the loser's own lurl; nurl is used only for the
                            // winner.
                            GdtAdnBidRequester.getInstance().reportBidLoss(placementId, source.getId(), reqId, ad.getType(), source.getLurl(), winnerSource.getPrice().doubleValue(), winnerAdnType, source.getPrice().doubleValue(), 1, BidderBase.BidLossReason.LOSS_SEAT_TIE);
                        } else if (source.getNetworkType() == AdnType.MINT) {
                            MintAdnBidRequester.getInstance().reportBidLoss(placementId, source.getId(), reqId, ad.getType(), source.getLurl(), winnerSource.getPrice().doubleValue(), winnerAdnType, source.getPrice().doubleValue(), 1, BidderBase.BidLossReason.LOSS_SEAT_TIE);
                        } else if (source.getNetworkType() == AdnType.GROMORE) {
                            GromoreBidRequester.getInstance().reportBidLoss(placementId, source.getId(), reqId, ad.getType(), source.getLurl(), winnerSource.getPrice().doubleValue(), winnerAdnType, source.getPrice().doubleValue(), 1, BidderBase.BidLossReason.LOSS_SEAT_TIE);
                        } else if (source.getNetworkType() == AdnType.KS) {
                            KsBidRequester.getInstance().notifyBidLoss(placementId, source.getId(), reqId, ad.getType(), source.getLurl(), winnerSource.getPrice().doubleValue(), winnerAdnType, source.getPrice().doubleValue(), 1, BidderBase.BidLossReason.LOSS_SEAT_TIE, source.getBiddingNotice());
                        } else if (source.getNetworkType() == AdnType.BAIDU) {
                            BaiduBidder.getInstance().notifyBidLoss(placementId, source.getId(), reqId, ad.getType(), source.getLurl(), winnerSource.getPrice().doubleValue(), winnerAdnType, source.getPrice().doubleValue(), 1, BidderBase.BidLossReason.LOSS_SEAT_TIE, source.getBiddingNotice());
                        }
                    } else {
                        // The loss reason depends only on whether the networks match, never on how
                        // the two prices compare.
                        if (source.getNetworkType() == AdnType.GDT) {
                            GdtAdnBidRequester.getInstance().reportBidLoss(placementId, source.getId(), reqId, ad.getType(), source.getLurl(), winnerSource.getPrice().doubleValue(), winnerAdnType, source.getPrice().doubleValue(), 2, BidderBase.BidLossReason.LOSS_SEAT_HIGHER);
                        } else if (source.getNetworkType() == AdnType.MINT) {
                            MintAdnBidRequester.getInstance().reportBidLoss(placementId, source.getId(), reqId, ad.getType(), source.getLurl(), winnerSource.getPrice().doubleValue(), winnerAdnType, source.getPrice().doubleValue(), 2, BidderBase.BidLossReason.LOSS_SEAT_HIGHER);
                        } else if (source.getNetworkType() == AdnType.GROMORE) {
                            GromoreBidRequester.getInstance().reportBidLoss(placementId, source.getId(), reqId, ad.getType(), source.getLurl(), winnerSource.getPrice().doubleValue(), winnerAdnType, source.getPrice().doubleValue(), 2, BidderBase.BidLossReason.LOSS_SEAT_HIGHER);
                        } else if (source.getNetworkType() == AdnType.KS) {
                            KsBidRequester.getInstance().notifyBidLoss(placementId, source.getId(), reqId, ad.getType(), source.getLurl(), winnerSource.getPrice().doubleValue(), winnerAdnType, source.getPrice().doubleValue(), 2, BidderBase.BidLossReason.LOSS_SEAT_HIGHER, source.getBiddingNotice());
                        } else if (source.getNetworkType() == AdnType.BAIDU) {
                            BaiduBidder.getInstance().notifyBidLoss(placementId, source.getId(), reqId, ad.getType(), source.getLurl(), winnerSource.getPrice().doubleValue(), winnerAdnType, source.getPrice().doubleValue(), 2, BidderBase.BidLossReason.LOSS_SEAT_HIGHER, source.getBiddingNotice());
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for network types 2, 4 and 5.
     */
    public static boolean isBiddingAdnType(int adnType) {
        // Types 1 and 3, which startBidQuery also queries, give false here, so this test covers
        // fewer types than those queried.
        return adnType == AdnType.GROMORE
                || adnType == AdnType.KS
                || adnType == AdnType.BAIDU;
    }
}
