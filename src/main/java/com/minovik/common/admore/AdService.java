/*
 * Defines every ad operation keyed by a placement id (space_id): loading each ad format, showing a
 * splash, caching config ad lists and querying a placement's readiness and sources. Callers obtain
 * the implementation through AdServiceProvider, which returns the AdController singleton, so
 * AdController implements this interface. AMSDK calls cacheAdList after a config arrives.
 */
package com.minovik.common.admore;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.minovik.common.admore.beans.Ad;
import com.minovik.common.admore.beans.AdRect;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.DefaultSplashAdSourceConfig;
import com.minovik.common.admore.listener.AMBannerListener;
import com.minovik.common.admore.listener.AMEventInterface;
import com.minovik.common.admore.listener.AMInterstitialListener;
import com.minovik.common.admore.listener.AMNativeListener;
import com.minovik.common.admore.listener.AMRewardVideoListener;
import com.minovik.common.admore.listener.AMSplashListener;
import com.minovik.common.admore.listener.AdListener;

import java.util.List;

public interface AdService {

    void loadInterstitial(final Activity activity, String space_id, AMInterstitialListener interstitialListener, AMEventInterface eventInterface);

    void loadNative(final Activity activity, final String space_id, final AMNativeListener amNativeListener, AdRect adRect);

    void loadRewardVideo(final Activity activity, String space_id, final AMRewardVideoListener rewardVideoListener, AMEventInterface eventInterface);

    /**
     * Unlike the other loaders, splash loading takes a Context rather than an Activity and reports
     * through the generic AdListener; a separate showSplash call displays it in a container.
     */
    void loadSplash(final Context context, final AdListener listener, String space_id);

    /**
     * Same as loadSplash, plus a list of DefaultSplashAdSourceConfig passed to the implementation.
     */
    void loadSplashWithConfig(final Context context, final AdListener listener, String space_id, List<DefaultSplashAdSourceConfig> list);

    void loadBanner(Activity activity, String space_id, AMBannerListener bannerListener, AdRect adRect, int gravity);

    void initAdapters(Context context, String space_id);

    void showSplash(String space_id, AMSplashListener splashListener, ViewGroup container);

    /**
     * AMSDK passes the config ad list with isSplashConfig false during init and preInit.
     */
    void cacheAdList(List<Ad> list, boolean isSplashConfig);

    /**
     * Reports readiness for one placement id and does not load anything.
     */
    boolean isAdReady(String space_id);

    /**
     * The placement's sources whose status equals the given one.
     */
    List<AdSource> getAdSources(String space_id, String status);

    /**
     * True when an adapter of the placement is ready.
     */
    boolean hasAdnLoaded(String space_id);

    /**
     * True when the placement has no adapter that is not expired.
     */
    boolean isInBlacklist(String space_id);
}
