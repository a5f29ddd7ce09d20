/*
 * Callbacks for a client-side bid: result, failure and completion.
 */
package com.minovik.common.admore.api;

import javax.annotation.Nonnull;

public interface AMBiddingListener {

  void onC2SBidRequest(AMBiddingResult result);

  void onBidFailed(@Nonnull AdmoreError admoreError);

  void onBidCompleted();
}
