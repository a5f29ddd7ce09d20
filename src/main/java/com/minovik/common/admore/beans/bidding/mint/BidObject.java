/*
 * One bid from the Mint answer: the price in USD, unlike the GDT bid in fen, plus the win and loss
 * notice URLs.
 */
package com.minovik.common.admore.beans.bidding.mint;

public class BidObject {

    /**
     * In USD.
     */
    private double price;
    private String nurl;
    private String lurl;

    public double getPrice() {
        return price;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }
}
