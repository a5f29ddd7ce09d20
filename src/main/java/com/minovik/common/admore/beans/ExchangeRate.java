/*
 * Holds an exchange-rate payload read by Gson: when the rates were last updated, the base currency
 * code, and a nested Rate. Rate keeps only a CNY value, bound by field name to the JSON key CNY.
 * Gson skips any other currency keys in the input, and a missing CNY leaves 0.
 */
package com.minovik.common.admore.beans;

import com.google.gson.annotations.SerializedName;

public class ExchangeRate {
    /**
     * Kept as the raw string from the payload; nothing here parses it into a time.
     */
    @SerializedName("time_last_update_utc")
    private String timeLastUpdateUtc;

    @SerializedName("base_code")
    private String baseCode;

    private Rate rates;

    public String getBaseCode() {
        return baseCode;
    }

    public Rate getRates() {
        return rates;
    }

    public String getTimeLastUpdateUtc() {
        return timeLastUpdateUtc;
    }

    public void setBaseCode(String baseCode) {
        this.baseCode = baseCode;
    }

    public void setRates(Rate rates) {
        this.rates = rates;
    }

    public void setTimeLastUpdateUtc(String timeLastUpdateUtc) {
        this.timeLastUpdateUtc = timeLastUpdateUtc;
    }

    @Override
    public String toString() {
        return "ExchangeRate{" +
                "timeLastUpdateUtc='" + timeLastUpdateUtc + '\'' +
                ", baseCode='" + baseCode + '\'' +
                ", rates=" + rates +
                '}';
    }

    public static class Rate {
        private float CNY;

        public float getCNY() {
            return CNY;
        }

        public void setCNY(float CNY) {
            this.CNY = CNY;
        }

        @Override
        public String toString() {
            return "Rate{" +
                    "CNY=" + CNY +
                    '}';
        }
    }
}
