// Stand-in for the Kuaishou ad SDK (not the real SDK): what the interstitial reads from an ad's data.
package com.kwad.sdk.core.response.a;

import android.text.TextUtils;

import com.kwad.sdk.core.response.model.AdInfo;

/**
 * T and U return the same MaterialFeature, and featureType alone tells image from video. r gives
 * null for video ads, and other types count as neither.
 */
public final class a {
    private a() {
    }

    /** An image ad. */
    public static boolean Z(AdInfo info) {
        return info.materialFeature.featureType == AdInfo.MaterialFeature.IMAGE;
    }

    /** A video ad. */
    public static boolean Y(AdInfo info) {
        return info.materialFeature.featureType == AdInfo.MaterialFeature.VIDEO;
    }

    /** The image material. */
    public static AdInfo.MaterialFeature T(AdInfo info) {
        return info.materialFeature;
    }

    /** The video material. */
    public static AdInfo.MaterialFeature U(AdInfo info) {
        return info.materialFeature;
    }

    /** The video's cover image. */
    public static AdInfo.ImageInfo ah(AdInfo info) {
        return info.materialFeature.coverImage;
    }

    /** The image shown after the ad: the image material of an image ad. */
    public static String r(AdInfo info) {
        return Z(info) ? info.materialFeature.materialUrl : null;
    }

    /** The image shown after a video ad: its cover. */
    public static String x(AdInfo info) {
        return ah(info).mUrl;
    }

    /** Image ads have nothing to time, so they do not close by themselves. */
    public static boolean aj(AdInfo info) {
        return Z(info);
    }

    public static boolean ay(AdInfo info) {
        return info.advertiserInfo != null;
    }

    /** An app ad. */
    public static boolean P(AdInfo info) {
        return !TextUtils.isEmpty(info.adBaseInfo.appName);
    }

    public static String au(AdInfo info) {
        return info.adBaseInfo.appIconUrl;
    }

    public static String at(AdInfo info) {
        return info.adBaseInfo.productName;
    }

    /** The button's text. */
    public static String O(AdInfo info) {
        return info.adBaseInfo.actionText;
    }
}
