/*
 * Describes a custom analytics event that carries an event type, app, user and version identity, a
 * channel and a free-form extra string. Instances are normally made through the nested Builder,
 * which collects extra key-value pairs in a map. Only when build is called does it read the app
 * ID, user ID, client version, SDK version name and channel from AMSDK, and it turns the map into
 * the extra string with GsonHelper. The channel and extra fields have no SerializedName, so they
 * use their own names as JSON keys.
 */
package com.minovik.common.admore.beans;

import com.google.gson.annotations.SerializedName;
import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.core.utils.GsonHelper;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent {
    @SerializedName("event_type")
    private String eventType;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("client_version")
    private int clientVersion;

    @SerializedName("sdk_version")
    private String sdkVersion;

    private String channel;

    private String extra;

    public CustomEvent(String eventType, String appId, String userId, int clientVersion, String sdkVersion, String channel, String extra) {
        this.eventType = eventType;
        this.appId = appId;
        this.userId = userId;
        this.clientVersion = clientVersion;
        this.sdkVersion = sdkVersion;
        this.channel = channel;
        this.extra = extra;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public String getEventType() {
        return eventType;
    }

    public String getExtra() {
        return extra;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CustomEvent{" +
                "eventType='" + eventType + '\'' +
                ", appId='" + appId + '\'' +
                ", userId='" + userId + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", channel=" + channel +
                ", extra='" + extra + '\'' +
                '}';
    }

    /**
     * A builder can be reused: each build call serializes the map as it stands at that moment, and
     * entries put later are carried into the next build.
     */
    public static class Builder {
        private String eventType;

        private final Map<String, Object> extraMap = new HashMap<>();

        /**
         * AMSDK values are read here, not when the builder is made, so the event carries whatever
         * AMSDK returns at the moment of this call.
         */
        public CustomEvent build() {
            return new CustomEvent(
                    eventType,
                    AMSDK.getAdmoreAppID(),
                    AMSDK.getUserId(),
                    AMSDK.getClientVersion(),
                    AMSDK.getAdMoreVersionName(),
                    AMSDK.getChannel(),
                    GsonHelper.get().toJsonString(extraMap)
            );
        }

        /**
         * Because the map is a HashMap, a repeated key replaces the earlier value. This also lets
         * a caller overwrite keys put by setErrorInfo.
         */
        public Builder putExtraPair(String key, Object value) {
            extraMap.put(key, value);
            return this;
        }

        /**
         * Copies four fields of the error into the extra map under fixed keys; a null error throws
         * NullPointerException.
         */
        public Builder setErrorInfo(AdmoreError error) {
            extraMap.put("error_code", error.code);
            extraMap.put("error_msg", error.msg);
            extraMap.put("adn_error_code", error.adnErrorCode);
            extraMap.put("adn_error_msg", error.adnErrorMsg);
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }
    }
}
