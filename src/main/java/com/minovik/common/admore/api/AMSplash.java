package com.minovik.common.admore.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.minovik.common.admore.AdServiceProvider;
import com.minovik.common.admore.ParamCache;
import com.minovik.common.admore.load.PlacementHolder;
import com.minovik.common.admore.beans.DefaultSplashAdSourceConfig;
import com.minovik.common.admore.listener.AMSplashListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Public handle for a splash placement; the default source configs given at construction go with
 * every load.
 */
public class AMSplash {

  private static final String TAG = "AMSplash";

  private WeakReference<Activity> activityRef;

  private List<DefaultSplashAdSourceConfig> adSourceConfigs;

  private Context appContext;

  private String placementId;

  private AMSplashListener listener;

  /**
   * The list is stored as given, so later changes to it affect later loads.
   */
  public AMSplash(Context context, String placementId, List<DefaultSplashAdSourceConfig> adSourceConfigs) {
    appContext = context.getApplicationContext();
    if (context instanceof Activity) {
      activityRef = new WeakReference<>((Activity) context);
    }
    this.placementId = placementId;
    this.adSourceConfigs = adSourceConfigs;
  }



  /**
   * Prefers the Activity while it is still alive, else falls back to the application context.
   */
  private Context getContext() {
    Activity activity = null;
    if (activityRef != null) {
      activity = activityRef.get();
    }
    return activity == null ? appContext : activity;
  }

  public AMAdStatusInfo checkAdStatus(){
    return new AMAdStatusInfo(isAdLoading(),isAdReady());
  }
  
  /**
   * Returns whether or not the ad in contained in this AMSplash is expired.
   * @return A boolean representing whether or not the ad in contained in this AMSplash is expired.
   */
  public boolean isAdExpired() {
    return AdServiceProvider.getAdService().isInBlacklist(this.placementId);
  }

  /**
   * Returns whether or not this AMSplash is actively loading an ad.
   * @return A boolean representing whether or not this AMSplash is actively loading an ad.
   */
  public boolean isAdLoading() {
    return PlacementHolder.getHolder(placementId).isLoading;
  }

  /**
   * Returns whether or not the ad in this AMSplash is ready to be shown.
   * @return true if an ad is ready to be shown otherwise false.
   */
  public boolean isAdReady() {
    return AdServiceProvider.getAdService().hasAdnLoaded(placementId);
  }

  /**
   * Starts loading the ad in the current context.
   */
  public void load() {
    loadInternal(getContext(), false);
  }

  /**
   * Starts loading the ad.
   *
   * @param context An Activity or Application context; when null the current context is used.
   */
  public void load(Context context) {
    if (context == null) {
      context = getContext();
    }
    loadInternal(context, false);
  }

  private void loadInternal(Context context, boolean auto) {
    // Unlike the other formats, the default source configs are passed with the load.
    AdServiceProvider.getAdService().loadSplashWithConfig(context, listener, placementId, adSourceConfigs);
  }

  /**
   * Set this AMSplashListener to listen to state changes for this ad as it is loaded,
   * shown, and interacted with.
   *
   * @param listener A listening object.
   */
  public void setAdListener(AMSplashListener listener) {
    this.listener = listener;
  }

  /**
   * Displays the ad.
   *
   * @param container The ViewGroup to show the ad in.
   */
  public void showSplashAd(ViewGroup container) {
    // Shows into the caller's container, so no Activity is needed; the listener is the one current
    // at show time.
    AdServiceProvider.getAdService().showSplash(placementId, listener, container);
  }


  /**
   * Set a map containing "extra" parameters that can be passed downstream into Admore Network SDKs.
   *
   * @param localExtras A key/value pair map containing any "extra" parameters that should be
   * passed downstream into Admore Network SDKs.
   */
  public void setLocalExtra(Map<String, Object> localExtras) {
    ParamCache.getInstance().put(placementId, localExtras);
  }

}
