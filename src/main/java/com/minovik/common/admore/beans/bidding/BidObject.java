/*
 * One bid from the GDT answer as parsed by Gson: the price in fen plus the win and loss notice
 * URLs, all read-only.
 */
package com.minovik.common.admore.beans.bidding;

public class BidObject {

    /**
     * In fen (1/100 CNY).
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
