/*
 * Describes one ad source from the server config: network ids, price and order for ranking,
 * bidding state, and per-source show caps. Gson fills the fields through the no-argument
 * constructor. Bidding code later sets the token, price and notice URLs, which
 * resetBiddingQueryInfo clears. isLimit defers to ShowLimiter, and equals and hashCode compare the
 * ranking and network identity fields, price included.
 */
package com.minovik.common.admore.beans;

import com.google.gson.annotations.SerializedName;
import com.minovik.common.admore.api.AMBiddingNotice;
import com.minovik.common.admore.helper.ShowLimiter;
import com.minovik.common.core.utils.TextUtils;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告资源
 */
public class AdSource implements Serializable {
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("platform_app_id")
    private String appId;
    @SerializedName("platform_app_key")
    private String appKey;
    @SerializedName("slot_id")
    private String slotId;
    @SerializedName("unit_id")
    private String unitId;
    @SerializedName("network_name")
    private String networkName;
    /**
     * Boxed Double. isBiddingQuerySuccess() unboxes it, so it must be set before it is called.
     */
    private Double price;
    /**
     * Secondary ranking key in Ad: the lower order wins among equal prices.
     */
    private int order;
    /**
     * Compared with AdnType constants such as CSJ, KS and GDT to split and reorder lists.
     */
    @SerializedName("network_type")
    private int networkType;

    @SerializedName("is_bidding")
    private boolean isBidding;
    /**
     * An empty token makes isBiddingQuerySuccess false; resetBiddingQueryInfo sets it to an empty
     * string.
     */
    private String biddingToken;
    private String conf;

    /**
     * Notice URLs, cleared to empty strings by resetBiddingQueryInfo.
     */
    private String nurl;
    private String lurl;

    /**
     * Raw show caps from config; the getters clamp them before use.
     */
    @SerializedName("show_limit_hour")
    private int showLimitHourly;
    @SerializedName("show_limit_interval")
    private int showLimitInterval;
    @SerializedName("show_limit_day")
    private int showLimitDaily;

    /**
     * Starts as init for Gson-built and default-constructed objects; the full constructor
     * overwrites it, even with null.
     */
    private String status = "init";
    /**
     * transient keeps it out of Java serialization and Gson output, so a deserialized copy has no
     * notice.
     */
    private transient AMBiddingNotice biddingNotice;

    /**
     * Bidding fields, notice URLs and show caps are left at their defaults here.
     */
    public AdSource(int id, String name, String appId, String appKey, String slotId,
                    String unitId, String networkName, Double price, int order, int networkType, String status) {
        this.id = id;
        this.name = name;
        this.appId = appId;
        this.appKey = appKey;
        this.slotId = slotId;
        this.unitId = unitId;
        this.networkName = networkName;
        this.price = price;
        this.order = order;
        this.networkType = networkType;
        this.status = status;
    }

    public AdSource() {
    }

    public int getShowLimitHourly() {
        // Clamped to 0 through 1000, so -5 reads as 0 and 1500 as 1000.
        return Math.min(1000, Math.max(0, showLimitHourly));
    }

    /**
     * Same 0 to 1000 clamp as the hourly cap.
     */
    public int getShowLimitDaily() {
        return Math.min(1000, Math.max(0, showLimitDaily));
    }

    public int getShowLimitInterval() {
        // The interval allows a wider range, 0 through 10000; 25000 reads as 10000.
        return Math.min(10000, Math.max(0, showLimitInterval));
    }

    public boolean isLimit() {
        // Ad filters call this for every source each time they build a list, so the result
        // reflects ShowLimiter's state at that moment.
        return ShowLimiter.isShowLimited(this);
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getNurl() {
        return nurl;
    }

    public void setNurl(String nurl) {
        this.nurl = nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public void setLurl(String lurl) {
        this.lurl = lurl;
    }

    public String getBiddingToken() {
        return biddingToken;
    }

    public void setBiddingToken(String biddingToken) {
        this.biddingToken = biddingToken;
    }

    public String getConf() {
        return conf;
    }

    public void setConf(String conf) {
        this.conf = conf;
    }

    public boolean isBidding() {
        return isBidding;
    }

    public void setBidding(boolean bidding) {
        isBidding = bidding;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public AMBiddingNotice getBiddingNotice() {
        return biddingNotice;
    }

    public void setBiddingNotice(AMBiddingNotice biddingNotice) {
        this.biddingNotice = biddingNotice;
    }

    /**
     * Null fields are left out, since JSONObject.put removes the key for a null value; a
     * JSONException, such as one from a non-finite price, is printed and the keys added so far are
     * still returned.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_source_id", id);
            jsonObject.put("name", name);
            jsonObject.put("app_id", appId);
            jsonObject.put("app_key", appKey);
            jsonObject.put("slot_id", slotId);
            jsonObject.put("unit_id", unitId);
            jsonObject.put("network_name", networkName);
            jsonObject.put("network_type", networkType);
            jsonObject.put("price", price);
            jsonObject.put("order", order);
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "AdSource{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", slotId='" + slotId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", networkName='" + networkName + '\'' +
                ", price=" + price +
                ", order=" + order +
                ", conf='" + conf + '\'' +
                ", networkType=" + networkType +
                ", status='" + status + '\'' +
                ", isBidding='" + isBidding + '\'' +
                ", biddingToken='" + biddingToken +  '\'' +
                '}';
    }


    public boolean isBiddingQuerySuccess() {
        // Example: a bidding source with a token and price 2.5 gives true; price 0 after
        // resetBiddingQueryInfo gives false.
        return isBidding() && !TextUtils.isEmpty(getBiddingToken()) && getPrice() > 0;
    }

    /**
     * 重置竞价相关数据
     *
     */
    public void resetBiddingQueryInfo() {
        // Clearing price to 0 makes isBiddingQuerySuccess false and also changes the results of
        // equals and hashCode.
        setBiddingToken("");
        setPrice(0D);
        setNurl("");
        setLurl("");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AdSource adSource = (AdSource) o;
        // id, name, status, bidding token and show caps are ignored, so two sources with the same
        // ids, order, network type and price are equal.
        return order == adSource.order &&
                networkType == adSource.networkType &&
                Objects.equals(appId, adSource.appId) &&
                Objects.equals(slotId, adSource.slotId) &&
                Objects.equals(unitId, adSource.unitId) &&
                Objects.equals(price, adSource.price);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal sources get equal hash codes.
        int result = Objects.hashCode(appId);
        result = 31 * result + Objects.hashCode(slotId);
        result = 31 * result + Objects.hashCode(unitId);
        result = 31 * result + Objects.hashCode(price);
        result = 31 * result + order;
        result = 31 * result + networkType;
        return result;
    }
}
