package com.minovik.common.admore.api;

import android.app.Activity;
import android.content.Context;

import com.minovik.common.admore.AdServiceProvider;
import com.minovik.common.admore.ParamCache;
import com.minovik.common.admore.load.PlacementHolder;
import com.minovik.common.admore.listener.AMEventInterface;
import com.minovik.common.admore.listener.AMRewardVideoListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Public handle for a reward video placement; ad state is queried from the shared ad service by
 * placementId alone.
 */
public class AMRewardVideoAd {

  private final String tag = getClass().getSimpleName();

  private String placementId;

  private WeakReference<Activity> activityRef;

  private Context appContext;

  private AMRewardVideoListener listener;
  private AMEventInterface downloadListener;

  /**
   * There is no context fallback here, so load uses only the context it is given.
   */
  public AMRewardVideoAd(Context context, String placementId) {
    this.placementId = placementId;
    this.appContext = context.getApplicationContext();
    if (context instanceof Activity) {
      activityRef = new WeakReference<>((Activity) context);
    }
  }

  public AMAdStatusInfo checkAdStatus(){
    return new AMAdStatusInfo(isAdLoading(),isAdReady());
  }

  /**
   * Returns whether or not the ad in contained in this AMRewardVideoAd is expired.
   * @return A boolean representing whether or not the ad in contained in this AMRewardVideoAd is expired.
   */
  public boolean isAdExpired(){
    return AdServiceProvider.getAdService().isInBlacklist(placementId);
  }

  /**
   * Returns whether or not this AMRewardVideoAd is actively loading an ad.
   *
   * @return A boolean representing whether or not this AMRewardVideoAd is actively loading an ad.
   */
  public boolean isAdLoading() {
    return PlacementHolder.getHolder(placementId).isLoading;
  }

  /**
   * Returns whether or not the ad in this AMRewardVideoAd is ready to be shown.
   * @return true if an ad is ready to be shown otherwise false.
   */
  public boolean isAdReady(){
   return AdServiceProvider.getAdService().hasAdnLoaded(placementId);
  }

  /**
   * Starts loading the ad.
   *
   * @param context the context to load the ad with.
   */
  public void load(Context context) {
    // The context goes to the service as given; a null is not replaced, unlike the other formats.
    AdServiceProvider.getAdService().loadSplash(context, listener, placementId);
  }

  /**
   * Sets a listener for notifications about the state of the loaded ad.
   *
   * @param listener The listener for the loaded ad.
   */
  public void setAdListener(AMRewardVideoListener listener) {
    this.listener = listener;
  }

  /**
   * Sets a server-to-server parameter string.
   *
   * @param info The server-to-server string.
   */
  public void setS2SInfo(String info) {
    // The string is kept per placement by the helper, not on this handle.
    RewardS2SInfoHelper.get().putS2SInfo(placementId, info);
  }

  /**
   * This listener reaches the service only at show time, not at load.
   */
  public void setAdDownloadListener(AMEventInterface downloadListener){
    this.downloadListener = downloadListener;
  }

  /**
   * Shows the reward video ad.
   *
   * @param activity The activity to show the ad in.
   */
  public void show(Activity activity) {
    if (activity == null) {
      if (activityRef != null) {
        activity = activityRef.get();
      }
    }
    // Both listeners are read at show time, so they must be set before show.
    AdServiceProvider.getAdService().loadRewardVideo(activity, placementId, listener, downloadListener);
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
