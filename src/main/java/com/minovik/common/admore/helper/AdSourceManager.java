/*
 * Builds a process-wide list of ad sources from default splash configurations and hands it out for
 * the splash ad type. loadSources fills the static list only while it is empty, so the first
 * non-empty batch wins and later calls are ignored. getSources returns that same list for type 4
 * and an empty one for every other type.
 */
package com.minovik.common.admore.helper;

import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.AdnType;
import com.minovik.common.admore.beans.DefaultSplashAdSourceConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdSourceManager {

    /**
     * Written only by loadSources and returned as-is by getSources, so whatever is stored here is
     * what splash callers see.
     */
    private static List<AdSource> sources = new ArrayList<>();

    /**
     * 加载广告源
     */
    public static void loadSources(List<DefaultSplashAdSourceConfig> sourceConfigList) {
        if (null == sourceConfigList || sourceConfigList.isEmpty()) {
            return;
        }

        // Loading happens once; once any source is stored, new configs neither replace nor extend
        // it.
        if (!sources.isEmpty()) {
            return;
        }

        for (DefaultSplashAdSourceConfig splashAd : sourceConfigList) {
            // Null entries are skipped, so the list may end up shorter than the config list.
            if (null == splashAd) {
                continue;
            }

            AdSource adSource = new AdSource();
            adSource.setStatus("init");
            adSource.setId(splashAd.getId());
            adSource.setPrice(splashAd.getPrice());
            adSource.setBidding(false);
            adSource.setAppId(splashAd.getAppId());
            adSource.setSlotId(splashAd.getSlotId());

            adSource.setName(splashAd.getName());
            // Maps the network type to a display name; a type matching no case leaves the network
            // name unset, while the raw type is still stored below.
            switch (splashAd.getAdnType()) {
                case AdnType.CSJ:
                    adSource.setNetworkName("穿山甲");
                    break;
                case AdnType.GDT:
                    adSource.setNetworkName("优量汇");
                    break;
                case AdnType.KS:
                    adSource.setNetworkName("快手");
                    break;
                case AdnType.MINT:
                    adSource.setNetworkName("Mintegral");
                    break;
                case AdnType.GROMORE:
                    adSource.setNetworkName("Gromore");
                    break;
                case AdnType.BAIDU:
                    adSource.setNetworkName("百度");
                    break;
            }

            adSource.setNetworkType(splashAd.getAdnType());
            // Every config-built source gets the same maximal order value, so order alone cannot
            // rank one of these sources above another.
            adSource.setOrder(Integer.MAX_VALUE);
            sources.add(adSource);
        }
    }

    /**
     * Only ad type 4, splash, receives these sources. It gets the live static list, so changes made
     * by the caller affect later calls. Other types get an immutable empty list.
     */
    public static List<AdSource> getSources(int adType) {
        switch (adType) {
            case 4:
                return sources;
            default:
                return Collections.emptyList();
        }
    }
}
