package com.minovik.common.admore.api;

import android.app.Activity;
import android.content.Context;

import com.minovik.common.admore.AdServiceProvider;
import com.minovik.common.admore.ParamCache;
import com.minovik.common.admore.load.PlacementHolder;
import com.minovik.common.admore.listener.AMEventInterface;
import com.minovik.common.admore.listener.AMInterstitialListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Public handle for an interstitial placement; ad state is queried from the shared ad service by
 * placementId alone.
 */
public class AMInterstitial {

  private static final String TAG = "AMInterstitial";

  /**
   * Weak so this handle does not keep a finished Activity alive.
   */
  private WeakReference<Activity> activityRef;

  private Context appContext;

  private String placementId;

  private AMInterstitialListener listener;
  private AMEventInterface eventInterface;

  public AMInterstitial(Context context, String placementId) {
    appContext = context.getApplicationContext();
    if (context instanceof Activity) {
      activityRef = new WeakReference<>((Activity) context);
    }
    this.placementId = placementId;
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
   * Returns whether or not the ad in contained in this AMInterstitial is expired.
   * @return A boolean representing whether or not the ad in contained in this AMInterstitial is expired.
   */
  public boolean isAdExpired() {
    return AdServiceProvider.getAdService().isInBlacklist(this.placementId);
  }

  /**
   * Returns whether or not this AMInterstitial is actively loading an ad.
   * @return A boolean representing whether or not this AMInterstitial is actively loading an ad.
   */
  public boolean isAdLoading() {
    return PlacementHolder.getHolder(placementId).isLoading;
  }

  /**
   * Returns whether or not the ad in this AMInterstitial is ready to be shown.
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

  /**
   * useProactively is not passed on. The listener is read at load time, so setAdListener must come
   * before load.
   */
  private void loadInternal(Context context, boolean useProactively) {
    AdServiceProvider.getAdService().loadSplash(context, listener, placementId);
  }

  /**
   * Set this AMInterstitialListener to listen to state changes for this interstitial ad as it is loaded,
   * shown, and interacted with.
   *
   * @param listener A listening object
   */
  public void setAdListener(AMInterstitialListener listener) {
    this.listener = listener;
  }

  /**
   * Shows the ad.
   *
   */
  public void show(Activity activity) {
    if (activity == null) {
      if (activityRef != null) {
        activity = activityRef.get();
      }
    }
    // Passes the listener current at show time, which may differ from the one given at load.
    AdServiceProvider.getAdService().loadInterstitial(activity, placementId, listener, null);
  }


  /**
   * Set a map containing "extra" parameters that can be passed downstream into Admore Network SDKs.
   *
   * @param localExtras A key/value pair map containing any "extra" parameters that should be
   * passed downstream into Admore Network SDKs.
   */
  public void setLocalExtra(Map<String, Object> localExtras) {
    // Extras are stored per placement id, not on this handle, so all handles of the placement
    // share them.
    ParamCache.getInstance().put(placementId, localExtras);
  }

}
