/*
 * Holds one ad placement's configuration as parsed by Gson and derives ranked lists of ad sources
 * from it. getAllAdSourceList merges the waterfall list, the bidding sources whose query
 * succeeded, and the sources AdSourceManager holds for this ad's type, dropping any that
 * ShowLimiter caps. All the sorted and network-filtered views are built on that merge. Bidding
 * state lives in the AdSource objects themselves, so resetBiddingAdList and new bidding results
 * change what later calls return.
 */
package com.minovik.common.admore.beans;

import com.google.gson.annotations.SerializedName;
import com.minovik.common.admore.helper.AdSourceManager;
import com.minovik.common.core.utils.GsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Ad implements Serializable {

    private int id;
    private String name;
    @SerializedName("placement_uuid")
    private String placementId;
    /**
     * Passed to AdSourceManager.getSources to add the sources held for this ad type.
     */
    private int type;
    @SerializedName("is_enabled")
    private boolean isEnabled;

    @SerializedName("load_thread_number")
    private int loadThreadNumber;

    /**
     * Returned as is by getAdSourceList, capped sources included; only getAllAdSourceList and the
     * views built on it filter them.
     */
    @SerializedName("ad_source_list")
    private List<AdSource> adSourceList;

    /**
     * Stored as parsed; callers other than toString see it only through getBiddingAdSourceList,
     * which leaves out capped sources.
     */
    @SerializedName("bidding_ad_source_list")
    private List<AdSource> biddingAdSourceList;

    /**
     * Raw JSON text, parsed on demand by getAdExtra.
     */
    private String extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public int getLoadThreadNumber() {
        return loadThreadNumber;
    }

    public void setLoadThreadNumber(int loadThreadNumber) {
        this.loadThreadNumber = loadThreadNumber;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public AdExtra getAdExtra() {
        // Each call parses extra again and returns a new object; text that GsonHelper rejects
        // yields AdExtra.createDefault.
        return GsonHelper.get().isGoodJson(getExtra()) ? GsonHelper.get().getObjectFromString(getExtra(), AdExtra.class) : AdExtra.createDefault();
    }

    public List<AdSource> getAdSourceList() {
        return adSourceList;
    }

    public void setAdSourceList(List<AdSource> adSourceList) {
        this.adSourceList = adSourceList;
    }

    public List<AdSource> getBiddingAdSourceList() {
        // Returns a new list without the sources ShowLimiter currently caps (empty when the config
        // has no bidding list), so edits to the result don't reach the stored list.
        if (biddingAdSourceList == null) {
            return new ArrayList<>();
        }
        return biddingAdSourceList.stream().filter(new Predicate<AdSource>() {
            @Override
            public boolean test(AdSource adSource) {
                return !adSource.isLimit();
            }
        }).collect(Collectors.toList());
    }

    public void setBiddingAdSourceList(List<AdSource> biddingAdSourceList) {
        this.biddingAdSourceList = biddingAdSourceList;
    }

    @Override
    public String toString() {
        // Prints the raw stored lists, including capped sources.
        return "Ad{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", placementId='" + placementId + '\'' +
                ", type=" + type +
                ", isEnabled=" + isEnabled +
                ", loadThreadNumber=" + loadThreadNumber +
                ", adSourceList=" + adSourceList +
                ", biddingAdSourceList=" + biddingAdSourceList +
                ", extra=" + extra +
                 '}';
    }
    
    /**
     * Waterfall sources come first, then successful bidding sources, then the AdSourceManager
     * sources, before any sorting. Checking isLimit again here also covers the waterfall and
     * AdSourceManager sources, which are not filtered elsewhere.
     */
    public List<AdSource> getAllAdSourceList() {
        List<AdSource> biddingAdSourceFiltered = getBiddingAdSourceList().stream().filter(new Predicate<AdSource>() {
            @Override
            public boolean test(AdSource adSource) {
                return adSource != null && adSource.isBiddingQuerySuccess();
            }
        }).collect(Collectors.toList());
        return Stream.of(getAdSourceList(), biddingAdSourceFiltered, AdSourceManager.getSources(type))
                .flatMap(Collection::stream)
                .filter(new Predicate<AdSource>() {
                    @Override
                    public boolean test(AdSource adSource) {
                        return !adSource.isLimit();
                    }
                })
                .collect(Collectors.toList());
    }

    /**
     * 获取价格排序后的AdSourceList
     *
     * @return
     */
    public List<AdSource> getSortedAdSourceList() {
        // The order sort runs first and the stable price sort second, so price descending wins and
        // ties keep ascending order. Example: (price 5, order 2), (8, 1), (5, 1) becomes 8, then 5
        // with order 1, then 5 with order 2.
        return getAllAdSourceList().stream().sorted(Comparator.comparingInt(AdSource::getOrder)).sorted(Comparator.comparingDouble(AdSource::getPrice).reversed()).collect(Collectors.toList());
    }

    // networkType 0 为穿山甲
    public List<AdSource> getSortedNonCsjAdSourceList() {
        // Drops CSJ sources and keeps the ranking of getSortedAdSourceList.
        return getSortedAdSourceList().stream().filter(new Predicate<AdSource>() {
            @Override
            public boolean test(AdSource adSource) {
                return adSource != null && adSource.getNetworkType() != AdnType.CSJ;
            }
        }).collect(Collectors.toList());
    }

    public List<AdSource> getSortedKsAndGdtAdSourceList() {
        // Keeps only KS and GDT sources, in price-then-order ranking.
        return getSortedAdSourceList().stream().filter(new Predicate<AdSource>() {
            @Override
            public boolean test(AdSource adSource) {
                return adSource != null && (adSource.getNetworkType() == AdnType.KS || adSource.getNetworkType() == AdnType.GDT);
            }
        }).collect(Collectors.toList());
    }

    public List<AdSource> getSortedCsjAdSourceList() {
        // Keeps only CSJ sources, in the same ranking.
        return getSortedAdSourceList().stream().filter(new Predicate<AdSource>() {
            @Override
            public boolean test(AdSource adSource) {
                return adSource != null && adSource.getNetworkType() == AdnType.CSJ;
            }
        }).collect(Collectors.toList());
    }

    /**
     * The threshold must not be null, because it is unboxed for the comparison. Example: with
     * 10.0, prices 12 and 10 stay and 9.5 is dropped. CSJ sources are always excluded.
     */
    public List<AdSource> getSortedAdSourceListBySkip(final Double csjWinEcpm) {
        return getSortedAdSourceList().stream().filter(new Predicate<AdSource>() {
            @Override
            public boolean test(AdSource adSource) {
                return adSource.getNetworkType() != AdnType.CSJ
                        && adSource.getPrice() >= csjWinEcpm;
            }
        }).collect(Collectors.toList());
    }

    public List<AdSource> getSortedAdSourceListByPrice() {
        // Sorts by price descending only; equal prices keep the merge order of getAllAdSourceList
        // instead of being ordered by order.
        return getAllAdSourceList().stream().sorted(Comparator.comparingDouble(AdSource::getPrice).reversed()).collect(Collectors.toList());
    }

    /**
     * 将穿山甲广告排在最后
     *
     * @return
     */
    public List<AdSource> getSortedAdSourceListWithCsjLast() {
        // Stable sort, so within the non-CSJ group and the CSJ group the price-then-order
        // ranking is kept.
        return getSortedAdSourceList().stream().sorted(new Comparator<AdSource>() {
            @Override
            public int compare(AdSource first, AdSource second) {
                int firstType = first.getNetworkType();
                int secondType = second.getNetworkType();
                // Example: the ranking CSJ 10, GDT 8, CSJ 6, KS 4 becomes GDT 8, KS 4, CSJ 10, CSJ
                // 6.
                if (firstType != AdnType.CSJ && secondType == AdnType.CSJ) return -1;
                if (firstType == AdnType.CSJ && secondType != AdnType.CSJ) return 1;
                return 0;
            }
        }).collect(Collectors.toList());
    }

    public boolean isAdBidding() {
        // True when any non-capped bidding source has a token and a positive price.
        List<AdSource> biddingAdSource = getBiddingAdSourceList();
        if (biddingAdSource == null) {
            return false;
        } else {
            return biddingAdSource.stream().anyMatch(new Predicate<AdSource>() {
                @Override
                public boolean test(AdSource adSource) {
                    return adSource != null && adSource.isBiddingQuerySuccess();
                }
            });
        }
    }

    /**
     * Resets only the bidding sources that are not currently capped, since getBiddingAdSourceList
     * omits capped ones; capped sources keep their token, price and notice URLs.
     */
    public void resetBiddingAdList() {
        for (AdSource t : getBiddingAdSourceList()) {
            t.resetBiddingQueryInfo();
        }
    }

    public AdSource getMostCheaperAdSource() {
        // Lowest-priced source in the merged list that is not a bidding source, or null when none
        // is left.
        return getAllAdSourceList().stream().filter(new Predicate<AdSource>() {
            @Override
            public boolean test(AdSource adSource) {
                return adSource!=null && !adSource.isBidding();
            }
        }).min(Comparator.comparingDouble(AdSource::getPrice)).orElse(null);
    }

    /**
     * Highest-priced CSJ source, or null when there is none.
     */
    public AdSource getMostExpensiveCsjAdSource() {
        // The CSJ list is already price-descending, and max keeps the first of equal elements, so
        // this picks the list's first entry.
        return getSortedCsjAdSourceList().stream().max(Comparator.comparingDouble(AdSource::getPrice)).orElse(null);
    }
}
