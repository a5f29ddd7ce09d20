package com.minovik.common.admore.api;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.minovik.common.admore.AdServiceProvider;
import com.minovik.common.admore.ParamCache;
import com.minovik.common.admore.load.PlacementHolder;
import com.minovik.common.admore.api.events.PauseEvent;
import com.minovik.common.admore.api.events.ResumeEvent;
import com.minovik.common.admore.beans.AdRect;
import com.minovik.common.admore.listener.AMBannerListener;
import com.minovik.common.admore.listener.AMEventInterface;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Public handle for a banner placement; every status query passes only placementId to the shared
 * ad service, so handles for one placement agree.
 */
public class AMBanner {

  private static final String TAG = "AMBanner";

  /**
   * Weak so this handle does not keep a finished Activity alive.
   */
  private WeakReference<Activity> activityRef;

  private Context appContext;

  private String placementId;

  private AMBannerListener listener;
  private AMEventInterface eventInterface;

  public AMBanner(Context context, String placementId) {
    this.appContext = context.getApplicationContext();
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
   * Returns the unit ID for this AMBanner.
   */
  public String getPlacementId() {
    return placementId;
  }

  /**
   * Returns whether or not the ad in contained in this AMBanner is expired.
   * @return A boolean representing whether or not the ad in contained in this AMBanner is expired.
   */
  public boolean isAdExpired() {
    return AdServiceProvider.getAdService().isInBlacklist(this.placementId);
  }

  /**
   * Returns whether or not this AMBanner is actively loading an ad.
   * @return A boolean representing whether or not this AMBanner is actively loading an ad.
   */
  public boolean isAdLoading() {
    return PlacementHolder.getHolder(placementId).isLoading;
  }

  /**
   * Returns whether or not the ad in this AMBanner is ready to be shown.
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
   * auto is not passed on. The listener is taken at load time, so setAdListener must come before
   * load.
   */
  private void loadInternal(Context context, boolean auto) {
    AdServiceProvider.getAdService().loadSplash(context, listener, placementId);
  }

  /**
   * Displays the ad at the given gravity.
   *
   */
  public void showAdInPosition(Activity activity, int gravity) {
    if (activity == null) {
      if (activityRef != null) {
        activity = activityRef.get();
      }
    }
    // Gravity is passed as given, with no rect.
    AdServiceProvider.getAdService().loadBanner(activity, placementId, listener, null, gravity);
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
    // With a rect the gravity is always Gravity.BOTTOM.
    AdServiceProvider.getAdService().loadBanner(activity, placementId, listener, adRect, Gravity.BOTTOM);
  }

  /**
   * Posts a pause event; call it when the Activity that contains this banner is paused.
   */
  public void onPause() {
    // The event names no placement, so every subscriber gets it, not only this banner.
    EventBus.getDefault().post(new PauseEvent());
  }

  /**
   * Posts a resume event; call it when the Activity that contains this banner is resumed.
   */
  public void onResume() {
    EventBus.getDefault().post(new ResumeEvent());
  }

  /**
   * Set this AMBannerListener to listen to state changes for this banner ad as it is loaded,
   * shown, and interacted with.
   *
   * @param listener A listening object
   */
  public void setAdListener(AMBannerListener listener) {
    this.listener = listener;
  }

  /**
   * Sets a map containing "extra" parameters that can be passed downstream into Admore Network SDKs.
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
