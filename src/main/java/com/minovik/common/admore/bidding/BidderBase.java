/*
 * Defines the bidder contract and the shared helpers for bid notifications. queryBid is the single
 * abstract step. The report and notify methods are empty defaults that subclasses extend.
 * sendBidNotifyUrl sends an asynchronous GET to a notify URL through the shared OkHttp client and
 * reports a custom event if the request fails. The two annotation types group integer constants
 * for bid status and loss reason.
 */
package com.minovik.common.admore.bidding;

import android.content.Context;

import com.minovik.common.admore.api.AMBiddingNotice;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.report.EventReporter;
import com.minovik.common.core.utils.OkHttpClientUtil;

import io.reactivex.Observable;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BidderBase {
    private static final String TAG = "AdnBidRequester";

    /**
     * With source retention the annotation itself is dropped at compile time, and only the
     * constant values stay usable.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BidTypeStatus {
        int BID_STATUS_SUCCESS = 1;
        int BID_STATUS_FAILED = 2;
        int BID_STATUS_TIMEOUT = 3;
        int ERROR_CODE_BIDDING = 10001;
    }

    /**
     * Loss reasons tell apart a tie, a higher competing seat, and any other cause.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BidLossReason {
        int LOSS_SEAT_TIE = 1;
        int LOSS_SEAT_HIGHER = 2;
        int LOSS_SEAT_OTHER = 3;
    }


    /**
     * A null return leaves this source out of the bid round, because BidManager only merges
     * non-null observables.
     */
    abstract public Observable queryBid(Context context, String placementId, String reqId, int adStyle, AdSource source, String oaid, String ip);


    /**
     * 客户端竞价结果通知给服务端，也就是竞胜
     */
    public void reportBidWin(String placementId, int sourceId, String reqId, int adStyle, String nurl, double winPrice) {
    }

    public void notifyBidWin(String placementId, int sourceId, String reqId, int adStyle, String nurl, double winPrice, AMBiddingNotice biddingNotice) {
        Objects.toString(biddingNotice);
    }

    /**
     * 客户端竞价结果通知给服务端，也就是竞败
     */
    public void reportBidLoss(String placementId, int sourceId, String reqId, int adStyle, String lurl, double winPrice
            , int winnerAdnType, double loseHighestPrice, int seatId, int lossReason) {
    }

    public void notifyBidLoss(String placementId, int sourceId, String reqId, int adStyle, String lurl, double winPrice
            , int winnerAdnType, double loseHighestPrice, int seatId, int lossReason, AMBiddingNotice biddingNotice) {
        Objects.toString(biddingNotice);
    }

    /**
     * 上报服务端，竞胜竞败结果，竞败上报原因
     */
    public static void sendBidNotifyUrl(final String url) {

        // Request.Builder.url throws for a URL that is not valid HTTP or HTTPS, and it does so on
        // the caller's thread before anything is enqueued.
        Request request = new Request.Builder().url(url).build();
        Call call = OkHttpClientUtil.getInstance().mOkHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's dispatcher, so this method returns at once and neither
        // callback runs on the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.getMessage();
                e.printStackTrace();
                //上报 bidding_notify_failed 事件
                EventReporter.getInstance().reportCustomEvent(new CustomEvent.Builder()
                .setEventType("bidding_notify_failed")
                .putExtraPair("msg", e.getMessage())
                .putExtraPair("url", url)
                .build());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and closed so the connection is released, and its content is
                // thrown away.
                if (response.body() != null) {
                    response.body().string();
                    response.body().close();
                }
            }
        });
    }


}
