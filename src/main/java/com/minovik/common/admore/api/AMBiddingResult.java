/*
 * Immutable record of one client-side bid: price, token, currency and the AMBiddingNotice passed
 * with it. The constructor is private, so success() is the only way to create one, and every
 * instance stands for a successful bid.
 */
package com.minovik.common.admore.api;

import com.minovik.common.admore.Constant;

/**
 * A client-side bid an adapter reports to BiddingListener.onC2SBidRequest.
 */
public class AMBiddingResult {

    public final double price;
    public final String token;
    public final AMBiddingNotice biddingNotice;
    public final Constant.CURRENCY currency;

    private AMBiddingResult(double price, String token, AMBiddingNotice biddingNotice, Constant.CURRENCY currency) {
        this.price = price;
        this.token = token;
        this.biddingNotice = biddingNotice;
        this.currency = currency;
    }

    public static AMBiddingResult success(double price, String token, AMBiddingNotice biddingNotice, Constant.CURRENCY currency) {
        return new AMBiddingResult(price, token, biddingNotice, currency);
    }
}
