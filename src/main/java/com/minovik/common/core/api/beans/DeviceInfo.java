/*
 * Gson request body describing the device; DeviceCollector fills it. Annotated fields go out under
 * snake_case keys, and the rest use the Java field name as their key (imei, oaid, mac, rom,
 * installApps, os_name, os). os_name, os and deviceInfoVersion carry preset values that are sent
 * unless a caller overwrites them.
 */
package com.minovik.common.core.api.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceInfo {
    @SerializedName("android_version")
    public String androidVersion;
    public String imei;
    public String oaid;
    public String mac;
    @SerializedName("net_operator")
    public String netOperator;
    @SerializedName("net_status")
    public String netStatus;
    @SerializedName("has_sim")
    public boolean hasSim;
    @SerializedName("sd_card_available")
    public boolean sdCardAvailable;
    @SerializedName("aspect_ratio")
    public String aspectRatio;
    @SerializedName("phone_model")
    public String phoneModel;
    @SerializedName("phone_brand")
    public String phoneBrand;
    /**
     * DeviceCollector stores getTotalMemory() divided by 1024 twice, truncated to int.
     */
    @SerializedName("total_memory")
    public int totalMemory;
    @SerializedName("cpu_level")
    public int cpuLevel;
    @SerializedName("api_version")
    public int apiVersion;
    @SerializedName("device_id")
    public String deviceId;
    /**
     * Serialised under the key "installApps", and DeviceCollector leaves it null.
     */
    public List<AppInfo> installApps;
    public String rom;
    @SerializedName("rom_version")
    public String romVersion;
    @SerializedName("user_id")
    public String userId;

    @SerializedName("ver")
    public int clientVersion;

    public String os_name = "android";
    public int os = 2;
    @SerializedName("device_info_version")
    public int deviceInfoVersion = 2;

    @Override
    public String toString() {
        // The three preset fields are left out, and clientVersion is quoted even though it is an
        // int.
        return "DeviceInfo{" + "androidVersion='" + androidVersion + '\'' + ", imei='" + imei + '\'' + ", oaid='" + oaid + '\'' + ", mac='" + mac + '\'' + ", netOperator='" + netOperator + '\'' + ", netStatus='" + netStatus + '\'' + ", hasSim=" + hasSim + ", sdCardAvailable=" + sdCardAvailable + ", aspectRatio='" + aspectRatio + '\'' + ", phoneModel='" + phoneModel + '\'' + ", phoneBrand='" + phoneBrand + '\'' + ", totalMemory=" + totalMemory + ", cpuLevel=" + cpuLevel + ", apiVersion=" + apiVersion + ", deviceId='" + deviceId + '\'' + ", installApps=" + installApps + ", rom='" + rom + '\'' + ", romVersion='" + romVersion + '\'' + ", userId='" + userId + '\'' + ", clientVersion='" + clientVersion + '\'' + '}';
    }
}
