package com.minovik.common.core.api.beans;

/**
 * Element of DeviceInfo.installApps; nothing fills it.
 */
public class AppInfo {
}
