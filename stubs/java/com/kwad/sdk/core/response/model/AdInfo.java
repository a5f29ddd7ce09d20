// Stand-in for the Kuaishou ad SDK (not the real SDK): the data of one ad, as the stand-in interstitial fills it in.
package com.kwad.sdk.core.response.model;

/**
 * The final parts always exist. KsInterstitialAd sets names, video material and auto-close time,
 * and leaves appName, the URLs and both optional parts null.
 */
public class AdInfo {
    public final AdBaseInfo adBaseInfo = new AdBaseInfo();
    /** Null when the ad names no advertiser. */
    public AdvertiserInfo advertiserInfo;
    /** Null when the ad names no product. */
    public AdProductInfo adProductInfo;
    public final AdInsertScreenInfo adInsertScreenInfo = new AdInsertScreenInfo();
    public final MaterialFeature materialFeature = new MaterialFeature();

    public static class AdBaseInfo {
        public String productName;
        public String adDescription;
        /** The button's text. */
        public String actionText;
        /** Set only for an app ad. */
        public String appName;
        public String appIconUrl;
    }

    public static class AdvertiserInfo {
        public String portraitUrl;
        public String rawUserName;
        public boolean followed;
    }

    public static class AdProductInfo {
        public String icon;
        public String name;
    }

    public static class AdInsertScreenInfo {
        /** Seconds; 0: the interstitial does not close by itself. */
        public int autoCloseTime;
    }

    /** The ad's picture or video. */
    public static class MaterialFeature {
        public static final int VIDEO = 1;
        public static final int IMAGE = 2;

        public int featureType;
        public String materialUrl;
        public int width;
        public int height;
        /** Seconds. */
        public int videoDuration;
        public final ImageInfo coverImage = new ImageInfo();
    }

    public static class ImageInfo {
        public String mUrl;
    }
}
