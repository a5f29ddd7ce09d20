/*
 * Read-only view of a parsed Mint answer, with bidid where the GDT answer has a token. A missing
 * seatbid stays null and a missing nbr reads as 0.
 */
package com.minovik.common.admore.beans.bidding.mint;

import java.util.List;

/**
 * Mint bid answer: seatbid[].bid[] with prices in USD, the bid id, and nbr (the no-bid reason).
 */
public class BidResponse {

    private List<SeatBid> seatbid;
    private String bidid;
    private int nbr;

    public List<SeatBid> getSeatbid() {
        return seatbid;
    }

    public String getBidid() {
        return bidid;
    }

    public int getNbr() {
        return nbr;
    }
}
