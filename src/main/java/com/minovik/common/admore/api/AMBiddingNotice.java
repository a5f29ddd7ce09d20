package com.minovik.common.admore.api;

import com.minovik.common.admore.Constant;

/**
 * For publishers to send the bidding result notices.
 */
public interface AMBiddingNotice {

  void notifyBidDisplay(boolean isSuccess, double secondPrice);

  void notifyBidLoss(String lossReason, double winnerPrice);

  void notifyBidWin(double secondPrice);

  /**
   * Currency of the prices given to the notify methods.
   */
  Constant.CURRENCY getNoticePriceCurrency();
}
