package com.minovik.common.admore.api;

import android.content.Context;
import android.os.SystemClock;

import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.AdSourceConf;
import com.minovik.common.admore.beans.AdapterBean;
import com.minovik.common.admore.listener.AMCustomLoadListener;
import com.minovik.common.admore.listener.AMEventInterface;

import java.util.Map;

/**
 * Base for one ad network adapter; subclasses supply network details and loading, while the fields
 * link it to its bidding, load and download listeners.
 */
public abstract class AMBaseAdAdapter {

  private static final String TAG = "AMBaseAdAdapter";

  public AMBiddingListener biddingListener;

  public AMCustomLoadListener mLoadListener;
  public AMEventInterface mDownloadListener;

  public AdSource adSource;

  public String placementId;

  /**
   * @return the timeStamp of ad expired
   */
  public abstract long getExpireTimestamp();

  /**
   * Network name, such as Mobvista, AppLovin, etc.
   *
   * @return String
   */
  public abstract String getNetworkName();

  /**
   * Return the unit id of the corresponding  ad source network  placement .
   *
   * @return String
   */
  public abstract String getNetworkPlacementId();

  /**
   * Return the SDK version of the corresponding ad source network .
   *
   * @return String
   */
  public abstract String getNetworkSDKVersion();

  /**
   * tell the caller if ad is ready or not.
   *
   * @return true or false whether ad is ready.
   */
  public abstract boolean isAdReady();

  /**
   * Compared with elapsedRealtime, so getExpireTimestamp must be in milliseconds since boot, not
   * wall-clock time. Equal values count as not expired.
   */
  public boolean isExpired(){
    long realtime = SystemClock.elapsedRealtime();
    return realtime > getExpireTimestamp();
  }

  /**
   * A null source never matches, even when this adapter has none.
   */
  public boolean isAdSourceAdapterBind(AdSource adSource){
    return adSource != null && adSource.equals(this.adSource);
  }

  /**
   * Reports failure, then completion, in that order; does nothing without a bidding listener.
   */
  public void bidFailAndCompleted(AdmoreError admoreError){
    if (biddingListener != null) {
      biddingListener.onBidFailed(admoreError);
      biddingListener.onBidCompleted();
    }
  }

  /**
   * Stores the placement id and starts the bid query.
   */
  public final void internalStartBidQuery(Context context, AdSourceConf adSourceConf, Map<String, Object> localExtras,
      String placementId, AMBiddingListener biddingListener) {
    // placementId is set first so startBidQuery can read it.
    this.placementId = placementId;
    startBidQuery(context,adSourceConf, localExtras, biddingListener);
  }

  /**
   * The default does nothing and never calls the listener; bidding adapters override it.
   */
  public void startBidQuery(Context context, AdSourceConf adSourceConf, Map<String, Object> localExtras,
      AMBiddingListener biddingListener) {

  }

  /**
   * Stores the load listener and placement id and starts loading the network ad.
   */
  public final void internalLoad(Context context, AdSourceConf adSourceConf, Map<String, Object> localExtras,
      String placementId, AMCustomLoadListener customListener) {
    // Listener and id are set before loading so callbacks from loadCustomNetworkAd see them.
    mLoadListener = customListener;
    this.placementId = placementId;
    loadCustomNetworkAd(context, adSourceConf, localExtras);
  }

  /**
   * Loads the ad from the corresponding ad source network.
   */
  public abstract void loadCustomNetworkAd(Context context, AdSourceConf adSourceConf, Map<String, Object> localExtras);

  private void resetLoadListener() {
    mLoadListener = null;
  }

  public void destroy() {
    // Build the adapter info and drop the bidding listener.
    printInfo();

    // Only the bidding listener is cleared; load and download listeners stay.
    biddingListener = null;
  }

  public void setAdDownloadListener(AMEventInterface downloadListener) {
    mDownloadListener = downloadListener;
  }

  public AdSource getAdSource() {
    return adSource;
  }

  public void setAdSource(AdSource adSource) {
    this.adSource = adSource;
  }

  public double getECPM() {
    // Gives 0 when there is no ad source.
    return adSource != null ? adSource.getPrice().doubleValue() : 0;
  }

  public void printInfo() {
    toBean();
  }

  public AdapterBean toBean() {
    return new AdapterBean(getNetworkPlacementId(), getNetworkName(), isAdReady(), isExpired(),
        getExpireTimestamp(), SystemClock.elapsedRealtime(), getECPM(), adSource);
  }

}
