/*
 * Read-only view of a parsed GDT answer. A missing seatbid stays null and a missing nbr reads as
 * 0, so callers must check both.
 */
package com.minovik.common.admore.beans.bidding;

import java.util.List;

/**
 * GDT bid answer: seatbid[].bid[] with prices in fen, the bid token, and nbr (the no-bid reason).
 */
public class BidResponse {

    private List<SeatBid> seatbid;
    private String token;
    private int nbr;

    public List<SeatBid> getSeatbid() {
        return seatbid;
    }

    public String getToken() {
        return token;
    }

    public int getNbr() {
        return nbr;
    }
}
