/*
 * Models analytics report records. EventBody is one event: its type, value, timing, request,
 * placement, price, ad source and style data, plus an extra JSON string. EventList wraps a set of
 * bodies under the event_list key. EventBody.Builder seeds the extra map with client version, SDK
 * version and channel from AMSDK, rounds prices to int, and at build stamps the client time and an
 * 11-character random unique ID. Nested source-only annotations hold the string event types and
 * the int status and report-type codes.
 */
package com.minovik.common.admore.beans;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.core.utils.GsonHelper;
import com.minovik.common.core.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Event {
    /**
     * Uses a Set, so bodies that compare equal under EventBody.equals appear only once in the
     * list.
     */
    public static class EventList {
        @SerializedName("event_list")
        private Set<EventBody> bodyList;

        public EventList(Set<EventBody> bodyList) {
            this.bodyList = bodyList;
        }

        public Set<EventBody> getBodyList() {
            return bodyList;
        }

        public void setBodyList(Set<EventBody> bodyList) {
            this.bodyList = bodyList;
        }
    }

    /**
     * equals and hashCode cover all eleven fields, including clientTime and the random uniqueId,
     * so two bodies from separate build calls are in practice distinct even with identical inputs.
     */
    public static class EventBody {
        private String type;

        private int value;

        @SerializedName("report_type")
        private int reportType;

        @SerializedName("client_time")
        private long clientTime;

        @SerializedName("req_id")
        private String reqId;

        @SerializedName("placement_id")
        private String placementId;

        /**
         * Holds whole numbers only; the builder rounds a double price into it.
         */
        private int price;

        @SerializedName("ad_source_id")
        private String adSourceId;

        @SerializedName("ad_style")
        private int adStyle;

        private String extra;

        /**
         * Final and without a setter, so it is fixed at construction and is the one field no
         * setter can change.
         */
        @SerializedName("unique_id")
        private final String uniqueId;

        public EventBody(String type, int value, int reportType, long clientTime, String reqId, String placementId, int price, String adSourceId, int adStyle, String extra, String uniqueId) {
            this.type = type;
            this.value = value;
            this.reportType = reportType;
            this.clientTime = clientTime;
            this.reqId = reqId;
            this.placementId = placementId;
            this.price = price;
            this.adSourceId = adSourceId;
            this.adStyle = adStyle;
            this.extra = extra;
            this.uniqueId = uniqueId;
        }

        /**
         * Uses getClass rather than instanceof, so a subclass instance never equals an EventBody;
         * string fields go through Guava's null-tolerant Objects.equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EventBody eventBody = (EventBody) o;
            return value == eventBody.value &&
                    reportType == eventBody.reportType &&
                    clientTime == eventBody.clientTime &&
                    price == eventBody.price &&
                    adStyle == eventBody.adStyle &&
                    Objects.equal(type, eventBody.type) &&
                    Objects.equal(reqId, eventBody.reqId) &&
                    Objects.equal(placementId, eventBody.placementId) &&
                    Objects.equal(adSourceId, eventBody.adSourceId) &&
                    Objects.equal(extra, eventBody.extra) &&
                    Objects.equal(uniqueId, eventBody.uniqueId);
        }

        public String getAdSourceId() {
            return adSourceId;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public long getClientTime() {
            return clientTime;
        }

        public String getExtra() {
            return extra;
        }

        public String getPlacementId() {
            return placementId;
        }

        public int getPrice() {
            return price;
        }

        public int getReportType() {
            return reportType;
        }

        public String getReqId() {
            return reqId;
        }

        public String getType() {
            return type;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public int getValue() {
            return value;
        }

        /**
         * Built from the same fields as equals. Setters change these fields, so altering a body
         * after it is placed in a hash-based set leaves it filed under its old hash.
         */
        @Override
        public int hashCode() {
            return Objects.hashCode(type, value, reportType, clientTime, reqId, placementId, price, adSourceId, adStyle, extra, uniqueId);
        }

        public void setAdSourceId(String adSourceId) {
            this.adSourceId = adSourceId;
        }

        public void setAdStyle(int adStyle) {
            this.adStyle = adStyle;
        }

        public void setClientTime(long clientTime) {
            this.clientTime = clientTime;
        }

        /**
         * Unlike the other setters, this one returns the body, so it can be chained.
         */
        public EventBody setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setReportType(int reportType) {
            this.reportType = reportType;
        }

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "EventBody{" +
                    "type='" + type + '\'' +
                    ", value=" + value +
                    ", reportType=" + reportType +
                    ", clientTime=" + clientTime +
                    ", reqId='" + reqId + '\'' +
                    ", placementId='" + placementId + '\'' +
                    ", price=" + price +
                    ", adSourceId='" + adSourceId + '\'' +
                    ", adStyle=" + adStyle +
                    ", uniqueId=" + uniqueId +
                    ", extra='" + extra + '\'' +
                    '}';
        }

        /**
         * Fields left unset build as null strings and zero numbers, and reportType starts as
         * SINGLE.
         */
        public static class Builder {
            private String type;
            private int value;
            private int reportType = ReportType.SINGLE;
            private String reqId;
            private String placementId;
            private int price;
            private String adSourceId;
            private int adStyle;
            private final Map<String, Object> extraMap = new HashMap<>();

            /**
             * These three entries go in first, so a later putExtraPair with the same key replaces
             * them.
             */
            public Builder() {
                extraMap.put("client_version", AMSDK.getClientVersion());
                extraMap.put("sdk_version", AMSDK.getAdMoreVersionName());
                extraMap.put("channel", AMSDK.getChannel());
            }

            /**
             * Each call reads a fresh time and a new random unique ID, so building twice from one
             * builder gives two bodies that differ in those fields.
             */
            public EventBody build() {
                return new EventBody(
                        type,
                        value,
                        reportType,
                        Utils.now(),
                        reqId,
                        placementId,
                        price,
                        adSourceId,
                        adStyle,
                        GsonHelper.get().toJsonString(extraMap),
                        Utils.randomString(11)
                );
            }

            public Builder putExtraPair(String key, Object value) {
                this.extraMap.put(key, value);
                return this;
            }

            public Builder setAdSourceId(String adSourceId) {
                this.adSourceId = adSourceId;
                return this;
            }

            public Builder setAdStyle(int adStyle) {
                this.adStyle = adStyle;
                return this;
            }

            /**
             * Puts the error's code and message and the network's code and message under four
             * fixed extra keys; a null error throws NullPointerException.
             */
            public Builder setErrorInfo(AdmoreError error) {
                extraMap.put("error_code", error.code);
                extraMap.put("error_msg", error.msg);
                extraMap.put("adn_error_code", error.adnErrorCode);
                extraMap.put("adn_error_msg", error.adnErrorMsg);
                return this;
            }

            public Builder setEventType(String type) {
                this.type = type;
                return this;
            }

            public Builder setPlacementId(String placementId) {
                this.placementId = placementId;
                return this;
            }

            /**
             * Rounds half up with Math.round before narrowing: 12.5 becomes 13, 12.4 becomes 12,
             * and -2.5 becomes -2.
             */
            public Builder setPrice(double price) {
                this.price = (int) Math.round(price);
                return this;
            }

            public Builder setReqId(String reqId) {
                this.reqId = reqId;
                return this;
            }

            /**
             * No setter returns the type to SINGLE, so once this is called the builder only makes
             * SUMMARY bodies.
             */
            public Builder setSummaryReport() {
                this.reportType = ReportType.SUMMARY;
                return this;
            }

            public Builder setValue(int value) {
                this.value = value;
                return this;
            }
        }
    }

    /**
     * Source-only int constants: 0 for FAILED and 1 for SUCCESS.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventStatus {
        int FAILED = 0;
        int SUCCESS = 1;
    }

    /**
     * String values written to the type field; as a source-only annotation, it leaves no trace at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
        String BID_NOTIFY = "bid_notify";
        String BID_QUERY_COST = "bid_query_cost";
        String BID_QUERY_END = "bid_query_end";
        String BID_QUERY_START = "bid_query_start";
        String CLICK = "click";
        String HIT = "hit";
        String REQUEST = "request";
        String REWARD = "reward";
        String SHOW = "show";
        String SHOW_FAILED = "show_failed";
        String TIME_COST = "time_cost";
    }

    /**
     * SINGLE is the builder default; setSummaryReport chooses SUMMARY.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportType {
        int SINGLE = 0;
        int SUMMARY = 1;
    }
}
