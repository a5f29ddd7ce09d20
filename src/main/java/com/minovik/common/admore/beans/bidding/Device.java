/*
 * Device object for the GDT request, carrying the user agent and the ifa value, set only through
 * build().
 */
package com.minovik.common.admore.beans.bidding;

public class Device {

    private String ua;
    private String ifa;

    public static Device build(String userAgent, String ifa) {
        Device device = new Device();
        device.ua = userAgent;
        device.ifa = ifa;
        return device;
    }
}
