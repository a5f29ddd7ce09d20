/*
 * Holds the parsed answer; getData or getIp returns null when its key is absent.
 */
package com.minovik.common.core.api.beans;

/**
 * The public-IP service's JSON: {"data": {"ip": "..."}}.
 */
public class IPResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String ip;

        public String getIp() {
            return ip;
        }
    }
}
