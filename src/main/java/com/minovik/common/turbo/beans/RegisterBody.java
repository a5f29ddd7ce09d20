/*
 * Request body for user registration; Gson uses the field names as they stand for the JSON keys.
 */
package com.minovik.common.turbo.beans;

public class RegisterBody {
    public final String deviceId;
    public final String nickName;
    public final String phoneNum;
    public final int channel;

    public RegisterBody(String deviceId, String nickName, String phoneNum, int channel) {
        this.deviceId = deviceId;
        this.nickName = nickName;
        this.phoneNum = phoneNum;
        this.channel = channel;
    }
}
