/*
 * Callbacks for a bid request: a failure code or the request info.
 */
package com.minovik.common.admore.api;

public interface AMBidRequestInfoListener {
  void onFailed(String failCode);

  void onSuccess(AMBidRequestInfo adRequestInfo);

}
