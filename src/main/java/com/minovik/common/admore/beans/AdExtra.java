/*
 * Placement extras parsed from the extra JSON of Ad: the order of ad networks within one bid layer
 * and a scale factor. The getters substitute defaults lazily and store them back into the fields.
 */
package com.minovik.common.admore.beans;

import com.google.gson.annotations.SerializedName;
import com.minovik.common.admore.Constant;

import java.util.List;

/**
 * 存放广告位额外的内容
 */
public class AdExtra {

    @SerializedName("same_layer_bid_order")
    private List<Integer> sameLayerBidOrder;

    private double scale;

    public AdExtra(List<Integer> sameLayerBidOrder, double scale) {
        this.sameLayerBidOrder = sameLayerBidOrder;
        this.scale = scale;
    }

    public static AdExtra createDefault() {
        return new AdExtra(Constant.adnTypeOrder, 1.0d);
    }

    public List<Integer> getSameLayerBidOrder() {
        if (sameLayerBidOrder == null || sameLayerBidOrder.isEmpty()) {
            // Stores the shared Constant.adnTypeOrder list itself, not a copy.
            sameLayerBidOrder = Constant.adnTypeOrder;
        }
        return sameLayerBidOrder;
    }

    public void setSameLayerBidOrder(List<Integer> sameLayerBidOrder) {
        this.sameLayerBidOrder = sameLayerBidOrder;
    }

    public double getScale() {
        // Zero, including a missing JSON key that Gson leaves at 0.0, reads as 1.0; 0.5 is
        // returned unchanged.
        if (scale == 0.0d) scale = 1.0d;
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public String toString() {
        return "AdExtra{" +
                "sameLayerBidOrder=" + sameLayerBidOrder +
                ", scale=" + scale +
                '}';
    }
}
