/*
 * Turns an Ad's ad-source results into bidding-analysis events sent through the EventReporter
 * singleton. reportAdSourceAnalysis first checks whether the best hit non-CSJ source beat the
 * priciest CSJ source. It then takes the highest-priced hit source overall and reports whether a
 * higher-priced source is still pending. Finally it works out a second price and, when that price
 * is not zero, reports how far the winner is ahead. reportAnalysisData builds the analysis_data
 * event and tags it with the ad type that AdCache holds for the placement.
 */
package com.minovik.common.admore.helper;

import com.minovik.common.admore.beans.Ad;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.report.EventReporter;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AdAnalysisReporter {
    private static final String analystTag = "Analyst";

    /**
     * Returns early only when ad or adSourceList is null. Apart from that check, all sources are
     * read through the Ad. Once any hit source exists, a load_completion event is always sent.
     */
    public static void reportAdSourceAnalysis(Ad ad, String reqId, List<AdSource> adSourceList, String placementId) {

        if (adSourceList == null || ad == null) {
            return;
        }
        List<String> statuses = adSourceList.stream().map(AdSource::getStatus).collect(Collectors.toList());
        // Only hit sources count here, and the result is null when no non-CSJ source hit.
        AdSource highestNonCsjAdSource = ad.getSortedNonCsjAdSourceList().stream()
                .filter(adSource -> adSource.getStatus().equals("hit"))
                .max(Comparator.comparingDouble(AdSource::getPrice))
                .orElse(null);
        AdSource mostExpensiveCsjAdSource = ad.getMostExpensiveCsjAdSource();

        // Both sources must exist, and the comparison is strict. For example, a non-CSJ hit at 120
        // against a CSJ top of 100 reports 120 with the network name, while 100 against 100
        // reports nothing.
        if (mostExpensiveCsjAdSource != null && highestNonCsjAdSource != null) {
            //价格高于穿山甲最高价时上报分析数据
            if (highestNonCsjAdSource.getPrice() > mostExpensiveCsjAdSource.getPrice()) {
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("", highestNonCsjAdSource.getNetworkName());
                reportAnalysisData("", highestNonCsjAdSource.getPrice().doubleValue(), reqId, extras, placementId);
            }
        }

        // With no hit source at all, no load_completion or competitive_pressure event is sent.
        AdSource highestAll = ad.getAllAdSourceList().stream()
                .filter(adSource -> adSource.getStatus().equals("hit"))
                .max(Comparator.comparingDouble(AdSource::getPrice))
                .orElse(null);
        if (highestAll == null) {
            return;
        }
        // These values are copied into effectively final locals so the lambdas below can capture
        // them. The second-place candidate that follows is the best hit from another network
        // priced at or below the winner. It is 0 when there is none, so a real price of 0 is
        // treated the same as no candidate.
        int highestAllNetworkType = highestAll.getNetworkType();
        double highestAllPrice = highestAll.getPrice();

        //的确来自别的平台,并且在我之下
        double secondPlaceCandidate = ad.getAllAdSourceList().stream()
                .filter(adSource -> adSource.getNetworkType() != highestAllNetworkType && adSource.getStatus().equals("hit") && adSource.getPrice() <= highestAllPrice)
                .mapToDouble(AdSource::getPrice).max().orElse(0);
        // A pending source priced above the winner means loading is not settled. For example, a
        // winner at 80 with a pending source at 100 gives not_finished with interval 20.
        AdSource higherPendingAdSource = ad.getAllAdSourceList().stream()
                .filter(adSource -> adSource.getPrice() > highestAllPrice && adSource.getStatus().equals("pending"))
                .max(Comparator.comparingDouble(AdSource::getPrice))
                .orElse(null);
        if (higherPendingAdSource != null) {
            EventReporter.getInstance().reportEvent(new CustomEvent.Builder()
                    .setEventType("load_completion")
                    .putExtraPair("status", "not_finished")
                    .putExtraPair("interval", higherPendingAdSource.getPrice() - highestAllPrice)
                    .putExtraPair("", highestAllPrice)
                    .putExtraPair("pending_ecpm", higherPendingAdSource.getPrice())
                    .build());
        } else {
            EventReporter.getInstance().reportEvent(new CustomEvent.Builder()
                    .setEventType("load_completion")
                    .putExtraPair("status", "finished")
                    .putExtraPair("", highestAllPrice)
                    .build());
        }

        //未找到次级时沿用最高价
        double secondPrice = highestAllPrice;
        // Fallback order for the second price: the hit candidate; else the cheapest miss or failed
        // source from another network; else the cheapest timeout or pending one; else the winner's
        // own price, which gives interval 0 and ratio 1.
        if (secondPlaceCandidate != 0) {
            secondPrice = secondPlaceCandidate;
        } else {
            //判断miss,failed
            AdSource lowerMiss = ad.getAllAdSourceList().stream()
                    .filter(adSource -> adSource.getNetworkType() != highestAllNetworkType && (adSource.getStatus().equals("miss") || adSource.getStatus().equals("failed")) && adSource.getPrice() <= highestAllPrice)
                    .min(Comparator.comparingDouble(AdSource::getPrice))
                    .orElse(null);
            // For example, a miss on network X at 50 with other X sources at 30 and 40 gives 40,
            // counting any status. With nothing on X below 50, the price stays at 50.
            if (lowerMiss != null) {
                //应该是同一平台的最高价
                secondPrice = ad.getAllAdSourceList().stream()
                        .filter(item -> item.getNetworkType() == lowerMiss.getNetworkType() && item.getPrice() < lowerMiss.getPrice())
                        .mapToDouble(AdSource::getPrice).max().orElse(0);
                if (secondPrice == 0) {
                    secondPrice = lowerMiss.getPrice();
                }
            } else {
                //判断timeout,pending
                AdSource lowerTimeout = ad.getAllAdSourceList().stream()
                        .filter(adSource -> adSource.getNetworkType() != highestAllNetworkType && (adSource.getStatus().equals("timeout") || adSource.getStatus().equals("pending")) && adSource.getPrice() <= highestAllPrice)
                        .min(Comparator.comparingDouble(AdSource::getPrice))
                        .orElse(null);
                if (lowerTimeout != null) {
                    secondPrice = lowerTimeout.getPrice();
                }
            }
        }
        // This is skipped when the chosen second price is 0. For example, a winner at 100 and a
        // second price of 80 give interval 20 and second_high_ratio 0.8, rounded half-up to four
        // decimal places.
        if (secondPrice != 0) {
            BigDecimal bigDecimal = new BigDecimal(secondPrice / highestAllPrice);
            EventReporter.getInstance().reportEvent(new CustomEvent.Builder()
                    .setEventType("competitive_pressure")
                    .putExtraPair("interval", highestAllPrice - secondPrice)
                    .putExtraPair("", highestAll.getPrice())
                    .putExtraPair("second_ecpm", secondPrice)
                    .putExtraPair("second_high_ratio", bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue())
                    .build());
        }
    }

    /**
     * ad_style comes from AdCache.getAdType, so it is -2 when no Ad is cached for placementId.
     * Every entry in extras is added after the fixed pairs.
     */
    private static void reportAnalysisData(String policyName, double hideValue, String reqId, HashMap<String, Object> extras, String placementId) {
        CustomEvent.Builder builder = new CustomEvent.Builder()
                .setEventType("analysis_data")
                .putExtraPair("policy_name", policyName)
                .putExtraPair("hide_value", hideValue)
                .putExtraPair("ad_style", AdCache.getAdType(placementId))
                .putExtraPair("req_id", reqId);
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            builder.putExtraPair(entry.getKey(), entry.getValue());
        }
        EventReporter.getInstance().reportEvent(builder.build());
    }


}
