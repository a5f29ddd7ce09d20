/*
 * Shows the H5 page in a WebView and, on each resume, has the mediation SDK load an interstitial
 * unless ConfigHelper reports the time limit still running. The interstitial object and its
 * listener are created once and reused, and each eligible resume calls load() again. A loaded ad
 * is shown only if the limit still holds off and the activity is not finishing. A shown ad writes
 * the current time under PRE_AD_SHOW_TIMESTAMP through SPUtils.
 */
package com.example.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.example.app.databinding.ActivityMainBinding;
import com.minovik.common.admore.api.AMInterstitial;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.listener.AMInterstitialListener;
import com.minovik.common.core.utils.SPUtils;
import com.minovik.common.core.utils.ServerAddress;
import com.tordadex.app.utils.SystemInformation;
import com.tordadex.app.utils.config.ConfigHelper;

/**
 * The H5 page in a WebView, with an interstitial ad once the served interval has passed, behind
 * the mobile-network gate.
 */
public class MainActivity extends Activity {
    static final String H5_URL = "https://app.example/h5/";
    /**
     * The key ConfigHelper reads the last show time from.
     */
    static final String PRE_AD_SHOW_TIMESTAMP = "pre_ad_show_timestamp";

    private AMInterstitial interstitial;
    private boolean checkerStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.gmWebView.getSettings().setJavaScriptEnabled(true);
        binding.gmWebView.getSettings().setDomStorageEnabled(true);
        binding.gmWebView.setWebViewClient(new WebViewClient());
        binding.gmWebView.loadUrl(ServerAddress.url(H5_URL));
        ConfigHelper.loadConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gate's dialog needs this screen to be the current activity.
        if (!checkerStarted) {
            // The flag is set before the call, so the checker starts at most once per activity
            // instance however often onResume runs.
            checkerStarted = true;
            SystemInformation.getInstance(this).startChecker();
        }
        // This runs on every resume, so coming back to the screen after the interval can load and
        // show another interstitial.
        if (!ConfigHelper.isTimeLimited()) {
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        // The listener is attached only when the object is first created; later loads reuse the
        // same object and listener.
        if (interstitial == null) {
            interstitial = new AMInterstitial(this, getString(R.string.interstitial_placement_id));
            interstitial.setAdListener(new AMInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded(boolean success) {
                    // The limit is checked again when the load result arrives, because the stored
                    // timestamp may have changed since the check in onResume.
                    if (success && !ConfigHelper.isTimeLimited() && !isFinishing()) {
                        interstitial.show(MainActivity.this);
                    }
                }

                @Override
                public void onInterstitialAdShow(AdSource adSource) {
                    // The time is recorded when the ad is shown, not when it loads or closes, so
                    // the interval counts from the moment it appeared.
                    SPUtils.putLong(PRE_AD_SHOW_TIMESTAMP, System.currentTimeMillis());
                }

                @Override
                public void onInterstitialAdVideoStart(AdSource adSource) {
                }

                @Override
                public void onInterstitialAdVideoEnd(AdSource adSource) {
                }

                @Override
                public void onInterstitialAdVideoError(AdmoreError error) {
                }

                @Override
                public void onInterstitialAdClicked(AdSource adSource) {
                }

                @Override
                public void onInterstitialAdClose(AdSource adSource) {
                }

                @Override
                public void onReward(AdSource adSource) {
                }
            });
        }
        interstitial.load();
    }
}
