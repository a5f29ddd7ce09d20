/*
 * Passes bidding outcomes to a KS ad object by testing its type against seven SDK ad interfaces in
 * a fixed order. A win sets the bid ecpm on the ad. A loss reports a failed exposure that carries
 * the winner's ecpm. Both multiply the price by 100 and truncate it to an int. Display notices
 * have no effect, and prices are declared to be in RMB.
 */
package com.minovik.common.admore.network.ks;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.minovik.common.admore.api.AMBiddingNotice;

public class KSBiddingNotice implements AMBiddingNotice {

    /**
     * Kept until a notice matches none of the types, at which point it is cleared; a matched call
     * returns before reaching that clear.
     */
    public Object adObject;

    public KSBiddingNotice(Object adObject) {
        this.adObject = adObject;
    }

    /**
     * Display notices have no effect on the ad object.
     */
    @Override
    public void notifyBidDisplay(boolean win, double price) {

    }

    /**
     * synchronized so a win notice and a loss notice cannot interleave on adObject.
     */
    @Override
    public synchronized void notifyBidLoss(String lossAdnId, double price) {
        AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
        // 赢家的竞胜价格ecpm，单位为分
        adExposureFailedReason.winEcpm = (int) (price * 100);

        try {
            // Each type is tried in its own try block, so an SDK error for one type falls through
            // to the later checks instead of escaping.
            if (adObject instanceof KsRewardVideoAd) {
                ((KsRewardVideoAd)adObject).reportAdExposureFailed(2, adExposureFailedReason);
                return;
            }
        } catch (Throwable error) {
        }
        try {
            if (adObject instanceof KsInterstitialAd) {
                ((KsInterstitialAd)adObject).reportAdExposureFailed(2, adExposureFailedReason);
                return;
            }
        } catch (Throwable error) {
        }
        try {
            if (adObject instanceof KsFullScreenVideoAd) {
                ((KsFullScreenVideoAd)adObject).reportAdExposureFailed(2, adExposureFailedReason);
                return;
            }
        } catch (Throwable error) {
        }
        try {
            if (adObject instanceof KsDrawAd) {
                ((KsDrawAd)adObject).reportAdExposureFailed(2, adExposureFailedReason);
                return;
            }
        } catch (Throwable error) {
        }
        try {
            if (adObject instanceof KsFeedAd) {
                ((KsFeedAd)adObject).reportAdExposureFailed(2, adExposureFailedReason);
                return;
            }
        } catch (Throwable error) {
        }
        try {
            if (adObject instanceof KsNativeAd) {
                ((KsNativeAd)adObject).reportAdExposureFailed(2, adExposureFailedReason);
                return;
            }
        } catch (Throwable error) {
        }
        try {
            if (adObject instanceof KsSplashScreenAd) {
                ((KsSplashScreenAd)adObject).reportAdExposureFailed(2, adExposureFailedReason);
                return;
            }
        } catch (Throwable error) {
        }

        // Reached only when adObject matched no type or the matching call threw; a null adObject,
        // for example, ends here.
        adObject = null;
    }

    @Override
    public synchronized void notifyBidWin(double price) {
        // Truncates rather than rounds: 8.567 gives 856.
        int bidEcpm = (int) (price * 100);
        try {
            if (adObject instanceof KsRewardVideoAd) {
                ((KsRewardVideoAd)adObject).setBidEcpm(bidEcpm);
                return;
            }
        } catch (Throwable error) {
        }
        try {
            if (adObject instanceof KsInterstitialAd) {
                ((KsInterstitialAd)adObject).setBidEcpm(bidEcpm);
                return;
            }
        } catch (Throwable error) {
        }
        try {
            if (adObject instanceof KsFullScreenVideoAd) {
                ((KsFullScreenVideoAd)adObject).setBidEcpm(bidEcpm);
                return;
            }
        } catch (Throwable error) {
        }
        try {
            if (adObject instanceof KsDrawAd) {
                ((KsDrawAd)adObject).setBidEcpm(bidEcpm);
                return;
            }
        } catch (Throwable error) {
        }
        try {
            if (adObject instanceof KsFeedAd) {
                ((KsFeedAd)adObject).setBidEcpm(bidEcpm);
                return;
            }
        } catch (Throwable error) {
        }
        try {
            if (adObject instanceof KsNativeAd) {
                ((KsNativeAd)adObject).setBidEcpm(bidEcpm);
                return;
            }
        } catch (Throwable error) {
        }
        try {
            if (adObject instanceof KsSplashScreenAd) {
                ((KsSplashScreenAd)adObject).setBidEcpm(bidEcpm);
                return;
            }
        } catch (Throwable error) {
        }

        // Reached only when no type matched or the matching call threw.
        adObject = null;
    }

    @Override
    public com.minovik.common.admore.Constant.CURRENCY getNoticePriceCurrency() {
        // Declares that prices passed to the notice methods are in RMB.
        return com.minovik.common.admore.Constant.CURRENCY.RMB;
    }
}
