/*
 * Groups one seat's bids; the list is null when the JSON has no bid key.
 */
package com.minovik.common.admore.beans.bidding;

import java.util.List;

public class SeatBid {

    private List<BidObject> bid;

    public List<BidObject> getBid() {
        return bid;
    }
}
