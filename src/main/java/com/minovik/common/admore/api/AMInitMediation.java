/*
 * Base for initialising an ad network: subclasses must implement initSDK with a context and server
 * extras. Every other method has a default, returning false for consent, empty strings for class,
 * name and version, and null for each status list or map, so callers must handle null.
 */
package com.minovik.common.admore.api;

import android.content.Context;

import java.util.List;
import java.util.Map;

public abstract class AMInitMediation {

  public abstract void initSDK(Context context, Map<String, Object> serverExtras);

  public boolean setUserDataConsent(Context context, boolean canCollectPersonalInfo, boolean isUpdateConsentStatus) {
    return false;
  }

  public String getNetworkSDKClass() {
    return "";
  }

  public String getNetworkName() {
    return "";
  }

  public String getNetworkVersion() {
    return "";
  }

  public Map<String, Boolean> getPluginClassStatus() {
    return null;
  }

  public List<String> getActivityStatus() {
    return null;
  }

  public List<String> getServiceStatus() {
    return null;
  }

  public List<String> getProviderStatus() {
    return null;
  }

  public List<String> getPermissionStatus() {
    return null;
  }
  public List<String> getMetaValueStatus() {
    return null;
  }
}
