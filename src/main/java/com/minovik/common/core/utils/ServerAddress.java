/*
 * Both methods read the property on every call, but clients that call url once at construction
 * keep the address they got then.
 */
package com.minovik.common.core.utils;

/**
 * The one setting that points every server address of the project at another host: the system
 * property {@code minovik.server} ("host:port"). Unset, each address stays as the code names it;
 * set, {@code https://a.example/p} becomes {@code http://host:port/a.example/p}, so one server can
 * answer for every host.
 */
public final class ServerAddress {
    public static final String PROPERTY = "minovik.server";

    private ServerAddress() {
    }

    public static String url(String url) {
        String server = System.getProperty(PROPERTY);
        // Unset or empty leaves the address unchanged.
        if (TextUtils.isEmpty(server)) return url;
        return "http://" + server + "/" + url.replaceFirst("^[a-zA-Z]+://", "");
    }

    /**
     * For a plain host the code names (SNTP): "host:port" of the setting, or the host itself.
     */
    public static String host(String host) {
        String server = System.getProperty(PROPERTY);
        return TextUtils.isEmpty(server) ? host : server;
    }
}
