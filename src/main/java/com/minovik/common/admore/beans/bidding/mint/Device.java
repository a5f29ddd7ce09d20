/*
 * Mint device object carrying only the ifa value, set through build().
 */
package com.minovik.common.admore.beans.bidding.mint;

public class Device {

    private String ifa;

    public static Device build(String ifa) {
        Device device = new Device();
        device.ifa = ifa;
        return device;
    }
}
