/*
 * Describes one fallback ad source for splash ads: a numeric id, the network's app and slot IDs, a
 * network type number, a price and a name. buildFromJson is the parse entry point and returns
 * either a Gson-built instance or null.
 */
package com.minovik.common.admore.beans;

import com.google.gson.annotations.SerializedName;
import com.minovik.common.core.utils.GsonHelper;

public class DefaultSplashAdSourceConfig {
    private int id;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("slot_id")
    private String slotId;

    /**
     * Read as a plain int, and nothing here checks it against the AdnType constants; a missing key
     * leaves 0.
     */
    @SerializedName("adn_type")
    private int adnType;

    /**
     * Kept as a double here, while Event.EventBody stores price as a rounded int.
     */
    private double price;

    private String name;

    /**
     * Returns null when GsonHelper.isGoodJson rejects the input, so callers must check the result
     * before using it.
     */
    public static DefaultSplashAdSourceConfig buildFromJson(String json) {
        if (GsonHelper.get().isGoodJson(json)) {
            return GsonHelper.get().getObjectFromString(json, DefaultSplashAdSourceConfig.class);
        }
        return null;
    }

    public int getAdnType() {
        return adnType;
    }

    public String getAppId() {
        return appId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setAdnType(int adnType) {
        this.adnType = adnType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String toString() {
        return "DefaultSplashAdSourceConfig{" +
                "id=" + id +
                ", appId='" + appId + '\'' +
                ", slotId='" + slotId + '\'' +
                ", adnType=" + adnType +
                ", price=" + price +
                ", name='" + name + '\'' +
                '}';
    }
}
