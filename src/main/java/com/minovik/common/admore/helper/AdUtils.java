/*
 * Static helpers for the ad SDK. They hold a CNY exchange rate refreshed asynchronously from the
 * API, a per-placement cache of the cheapest source price, and a weighted random network priority
 * order. They also turn adapters into beans and build, by reflection, the network adapter for an
 * ad type. The rate and the price cache are process-wide static state shared by every caller.
 */
package com.minovik.common.admore.helper;

import com.minovik.common.admore.api.AMBaseAdAdapter;
import com.minovik.common.admore.beans.Ad;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.AdapterBean;
import com.minovik.common.admore.beans.AdnType;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.beans.ExchangeRate;
import com.minovik.common.admore.network.ApiManager;
import com.minovik.common.admore.report.EventReporter;
import com.minovik.common.core.utils.JavaCalls;
import com.minovik.common.core.utils.Utils;
import com.minovik.common.core.utils.async.MinovikSchedulers;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AdUtils {
    /**
     * This default is used until refreshExchangeRate stores a fetched value.
     */
    private static float exchangeRate = 6.66f;
    /**
     * Only getCheapestPrice writes this map, and only on a miss, so an entry is never recomputed
     * or removed once stored.
     */
    private static final ConcurrentHashMap<String, Double> priceCache = new ConcurrentHashMap<>();

    /**
     * Returns the value passed in, not the previous rate.
     */
    public static float setExchangeRate(float exchangeRate) {
        AdUtils.exchangeRate = exchangeRate;
        return exchangeRate;
    }

    public static float getExchangeRate() {
        return exchangeRate;
    }

    // 随机生成各渠道优先级
    public static List<Integer> randomPriorityOrder() {
        // Every order starts with GROMORE. If randomSelectByRatio returns true with the given
        // probability, the three orders come up with odds 0.6, 0.4 × 0.3 = 0.12 and 0.4 × 0.7 =
        // 0.28. Arrays.asList gives fixed-size lists, so callers cannot add or remove entries.
        if (Utils.randomSelectByRatio(0.6f)) {
            return Arrays.asList(AdnType.GROMORE, AdnType.CSJ, AdnType.KS, AdnType.MINT, AdnType.GDT);
        } else {
            if (Utils.randomSelectByRatio(0.3f)) {
                return Arrays.asList(AdnType.GROMORE, AdnType.KS, AdnType.CSJ, AdnType.MINT, AdnType.GDT);
            } else {
                return Arrays.asList(AdnType.GROMORE, AdnType.MINT, AdnType.GDT, AdnType.KS, AdnType.CSJ);
            }
        }
    }

    /**
     * Returns at once without waiting: the fetch runs on the NETWORKING scheduler and the result
     * is handled on ASYNC. On success with rates present, the CNY rate replaces exchangeRate. On
     * error, only a refresh_exchange_rate_failed event is sent and the previous rate stays in
     * place.
     */
    public static void refreshExchangeRate() {
        ApiManager.getInstance().getApiService().getExchangeRate("").subscribeOn(MinovikSchedulers.NETWORKING)
                .observeOn(MinovikSchedulers.ASYNC)
                .subscribe(new Consumer<ExchangeRate>() {
                    @Override
                    public void accept(ExchangeRate exchangeRate) throws Exception {
                        if (exchangeRate != null && exchangeRate.getRates() != null) {
                            AdUtils.setExchangeRate(exchangeRate.getRates().getCNY());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        EventReporter.getInstance().reportEvent(new CustomEvent.Builder()
                                .setEventType("refresh_exchange_rate_failed")
                                .putExtraPair("msg", "refresh failed").build());
                    }
                });
    }


    /**
     * The price is computed from the Ad only on the first call for a placement. Later calls return
     * the cached value even when a different Ad is passed. When the Ad has no cheapest source, 0
     * is cached and is not looked up again. ad must be non-null whenever placementId is not yet
     * cached.
     */
    public static Double getCheapestPrice(String placementId, Ad ad) {
        Double price = priceCache.get(placementId);
        if (price == null) {
            AdSource cheapestAdSource = ad.getMostCheaperAdSource();
            price = cheapestAdSource != null ? cheapestAdSource.getPrice() : 0;
            priceCache.put(placementId, price);
        }
        return price;
    }

    public static String sourceToJson(AdSource adSource) {
        // A null source yields an empty string rather than null.
        if (adSource == null) return "";
        return adSource.toJsonString();
    }

    /**
     * Maps each adapter through toBean in list order. Null or empty input gives a new, empty
     * ArrayList.
     */
    public static List<AdapterBean> toAdapterBeans(CopyOnWriteArrayList<AMBaseAdAdapter> adAdapters) {
        if (adAdapters != null && !adAdapters.isEmpty()) {
            return adAdapters.stream().map(new Function<AMBaseAdAdapter, AdapterBean>() {
                        @Override
                        public AdapterBean apply(AMBaseAdAdapter amBaseAdAdapter) {
                            return amBaseAdAdapter.toBean();
                        }
                    }
            ).collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }


    /**
     * adType 0, 3, 2, 1 and 4 select the RewardedVideo, Interstitial, Native, Banner and Splash
     * adapter classes, and the network type picks the class within that group. The class is
     * instantiated by name through JavaCalls.newInstance, so moving or renaming an adapter class
     * fails only at run time. The method returns null for any other adType, or for a network with
     * no branch, and callers must handle that. adSource is read only inside a matching adType
     * branch.
     */
    public static AMBaseAdAdapter createAdapter(int adType, AdSource adSource) throws RuntimeException {
        if (adType == 0) {
            int networkType = adSource.getNetworkType();
            if (networkType == AdnType.CSJ) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.tt.TTRewardedVideoAdapter");
            } else if (networkType == AdnType.GDT) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.gdt.GDTRewardedVideoAdapter");
            } else if (networkType == AdnType.KS) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.ks.KSRewardedVideoAdapter");
            } else if (networkType == AdnType.MINT) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.mint.MintRewardedVideoAdapter");
            } else if (networkType == AdnType.GROMORE) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.gromore.GromoreRewardedVideoAdapter");
            } else if (networkType == AdnType.BAIDU) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.baidu.BaiduRewardedVideoAdapter");
            }
        } else if (adType == 3) {
            int networkType = adSource.getNetworkType();
            if (networkType == AdnType.CSJ) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.tt.TTInterstitialAdapter");
            } else if (networkType == AdnType.GDT) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.gdt.GDTInterstitialAdapter");
            } else if (networkType == AdnType.KS) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.ks.KSInterstitialAdapter");
            } else if (networkType == AdnType.MINT) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.mint.MintInterstitialAdapter");
            } else if (networkType == AdnType.GROMORE) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.gromore.GromoreInterstitialAdapter");
            } else if (networkType == AdnType.BAIDU) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.baidu.BaiduInterstitialAdapter");
            }
        } else if (adType == 2) {
            int networkType = adSource.getNetworkType();
            if (networkType == AdnType.CSJ) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.tt.TTNativeAdapter");
            } else if (networkType == AdnType.GDT) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.gdt.GDTNativeAdapter");
            } else if (networkType == AdnType.KS) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.ks.KSNativeAdapter");
            } else if (networkType == AdnType.MINT) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.mint.MintNativeAdapter");
            } else if (networkType == AdnType.GROMORE) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.gromore.GromoreNativeAdapter");
            } else if (networkType == AdnType.BAIDU) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.baidu.BaiduNativeAdapter");
            }
        } else if (adType == 1) {
            // There is no KS branch for banners, so KS returns null here.
            int networkType = adSource.getNetworkType();
            if (networkType == AdnType.CSJ) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.tt.TTBannerAdapter");
            } else if (networkType == AdnType.GDT) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.gdt.GDTBannerAdapter");
            } else if (networkType == AdnType.MINT) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.mint.MintBannerAdapter");
            } else if (networkType == AdnType.GROMORE) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.gromore.GromoreBannerAdapter");
            } else if (networkType == AdnType.BAIDU) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.baidu.BaiduBannerAdapter");
            }
        } else if (adType == 4) {
            // There is no MINT branch for splash, so MINT returns null here.
            int networkType = adSource.getNetworkType();
            if (networkType == AdnType.CSJ) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.tt.TTSplashAdapter");
            } else if (networkType == AdnType.GDT) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.gdt.GDTSplashAdapter");
            } else if (networkType == AdnType.KS) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.ks.KSSplashAdapter");
            } else if (networkType == AdnType.GROMORE) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.gromore.GromoreSplashAdapter");
            } else if (networkType == AdnType.BAIDU) {
                return (AMBaseAdAdapter) JavaCalls.newInstance("com.minovik.common.admore.network.baidu.BaiduSplashAdapter");
            }
        }

        return null;
    }
}
