/*
 * Pairs an ad object with its price in one mutable holder.
 */
package com.minovik.common.admore.network.gromore;

public class MobrainExtraLoadInfo {
    public double price;
    public Object adObject;

    public MobrainExtraLoadInfo(Object adObject, double price) {
        this.price = price;
        this.adObject = adObject;
    }
}
