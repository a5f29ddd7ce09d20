/*
 * Gson target for the config JSON; ad_show_interval is read as seconds.
 */
package com.tordadex.app.utils.config;

public class ConfigResponse {

    public int ad_show_interval;

    @Override
    public String toString() {
        return "ConfigResponse{" +
                "ad_show_interval=" + ad_show_interval +
                '}';
    }
}
