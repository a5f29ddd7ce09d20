package com.minovik.common.admore.api;

import android.app.Activity;
import android.content.Context;

import com.minovik.common.admore.AdServiceProvider;
import com.minovik.common.admore.ParamCache;
import com.minovik.common.admore.load.PlacementHolder;
import com.minovik.common.admore.api.events.PauseEvent;
import com.minovik.common.admore.api.events.ResumeEvent;
import com.minovik.common.admore.beans.AdRect;
import com.minovik.common.admore.listener.AMEventInterface;
import com.minovik.common.admore.listener.AMNativeListener;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Public handle for a native placement; ad state is queried from the shared ad service by
 * placementId alone.
 */
public class AMNative {

  private static final String TAG = "AMNative";

  /**
   * Weak so this handle does not keep a finished Activity alive.
   */
  private WeakReference<Activity> activityRef;

  private Context appContext;

  private String placementId;

  private AMNativeListener listener;
  private AMEventInterface eventInterface;

  public AMNative(Context context, String placementId) {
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
   * Returns the unit ID for this AMNative.
   */
  public String getPlacementId() {
    return placementId;
  }

  /**
   * Returns whether or not the ad in contained in this AMNative is expired.
   * @return A boolean representing whether or not the ad in contained in this AMNative is expired.
   */
  public boolean isAdExpired() {
    return AdServiceProvider.getAdService().isInBlacklist(this.placementId);
  }

  /**
   * Returns whether or not this AMNative is actively loading an ad.
   * @return A boolean representing whether or not this AMNative is actively loading an ad.
   */
  public boolean isAdLoading() {
    return PlacementHolder.getHolder(placementId).isLoading;
  }

  /**
   * Returns whether or not the ad in this AMNative is ready to be shown.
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
   * Displays the ad at the bottom of the page.
   *
   */
  public void showInBottom(Activity activity) {
    if (activity == null) {
      if (activityRef != null) {
        activity = activityRef.get();
      }
    }
    // No rect is passed, so placement is left to the ad service.
    AdServiceProvider.getAdService().loadNative(activity, placementId, listener, null);
  }


  /**
   * Displays the ad at rect.
   */
  public void showAdInRectangle(Activity activity, AdRect adRect) {
    if (activity == null) {
      if (activityRef != null) {
        activity = activityRef.get();
      }
    }
    // The rect is passed as given; it is not checked here.
    AdServiceProvider.getAdService().loadNative(activity, placementId, listener, adRect);
  }

  /**
   * Posts a pause event; call it when the Activity that contains this view is paused.
   */
  public void onPause() {
    // The event names no placement, so every subscriber gets it, not only this ad.
    EventBus.getDefault().post(new PauseEvent());
  }

  /**
   * Posts a resume event; call it when the Activity that contains this view is resumed.
   */
  public void onResume() {
    EventBus.getDefault().post(new ResumeEvent());
  }

  /**
   * Set this AMNativeListener to listen to state changes for this ad as it is loaded,
   * shown, and interacted with.
   *
   * @param listener A listening object
   */
  public void setAdListener(AMNativeListener listener) {
    this.listener = listener;
  }

  /**
   * Set a map containing "extra" parameters that can be passed downstream into Admore Network SDKs.
   * @param localExtras A key/value pair map containing any "extra" parameters that should be
   * passed downstream into Admore Network SDKs.
   */
  public void setLocalExtra(Map<String, Object> localExtras) {
    // Extras are stored per placement id, not on this handle, so all handles of the placement
    // share them.
    ParamCache.getInstance().put(placementId, localExtras);
  }
}
