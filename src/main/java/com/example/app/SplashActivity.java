/*
 * Runs the launch sequence. If the stored consent flag is set, it goes straight on. Otherwise a
 * consent dialog is shown: agreeing stores the flag and goes on, and disagreeing closes the whole
 * task. Going on marks consent in AMSDK, sets the channel and client version, and initialises the
 * SDK with the app id, the key and a device id. It then loads an AMSplash with one default source.
 * Every splash outcome (failed load, show failure, skip, time-over or dismissal) ends in openMain,
 * which starts MainActivity once and closes this screen.
 */
package com.example.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.app.databinding.ActivitySplashBinding;
import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.api.AMSplash;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.DefaultSplashAdSourceConfig;
import com.minovik.common.admore.listener.AMSplashListener;
import com.minovik.common.core.utils.ApkUtils;
import com.minovik.common.core.utils.SPUtils;
import com.minovik.common.core.utils.SystemUtil;
import com.tordadex.app.view.CommonButtonDialog;

import java.util.Collections;

/**
 * Launcher: asks for privacy consent on a first start, then initialises the ad mediation SDK,
 * shows a splash ad and goes on to the main screen.
 */
public class SplashActivity extends Activity {
    static final String PRIVACY_GRANTED_KEY = "privacy_granted";

    private ActivitySplashBinding binding;
    private AMSplash splash;
    private boolean mainOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Only the dialog's agree button writes this flag, so the dialog appears on every start
        // until the user agrees once.
        if (SPUtils.getBoolean(PRIVACY_GRANTED_KEY, false)) {
            goOn();
        } else {
            CommonButtonDialog consent = new CommonButtonDialog.Builder(this)
                    .setPositiveButton((dialog, which) -> {
                        dialog.dismiss();
                        // The flag is stored before goOn, so a stop during SDK setup does not ask
                        // for consent again on the next start.
                        SPUtils.putBoolean(PRIVACY_GRANTED_KEY, true);
                        goOn();
                    })
                    .setNegativeButton((dialog, which) -> {
                        dialog.dismiss();
                        // finishAffinity closes every activity in this task, not just the splash.
                        finishAffinity();
                    })
                    .create();
            // Back does not close it either: agree and disagree are the only ways on.
            consent.setCancelable(false);
            consent.show();
        }
    }

    private void goOn() {
        // Consent, channel and version are set before init, so they are already in place when init
        // runs.
        AMSDK.setPrivacyGranted(true);
        AMSDK.setChannel(ApkUtils.get().getChannelName());
        AMSDK.setClientVersion(BuildConfig.VERSION_CODE);
        // The splash does not wait for the config: it runs on the one kept from the last start,
        // or on the default source (a repeated init in one process answers nothing).
        AMSDK.init(getString(R.string.admore_app_id), getString(R.string.admore_app_key),
                SystemUtil.getUniqueId(true), null);
        loadSplash();
    }

    private void loadSplash() {
        // The fallback source is parsed from a JSON string resource, so the splash always has one
        // source even when no served config is present.
        DefaultSplashAdSourceConfig defaultSource =
                DefaultSplashAdSourceConfig.buildFromJson(getString(R.string.default_splash_source));
        splash = new AMSplash(this, getString(R.string.splash_placement_id),
                Collections.singletonList(defaultSource));
        splash.setAdListener(new AMSplashListener() {
            @Override
            public void onSplashAdLoaded(boolean success) {
                // After a successful load the ad is shown inside the splash container, and moving
                // on waits for a dismiss, skip, time-over or show failure.
                if (success) {
                    splash.showSplashAd(binding.splashContainer);
                } else {
                    openMain();
                }
            }

            @Override
            public void onLoadFailed() {
                openMain();
            }

            @Override
            public void onSplashAdShow(AdSource adSource) {
            }

            @Override
            public void onSplashAdClicked(AdSource adSource) {
            }

            @Override
            public void onAdDismiss() {
                openMain();
            }

            @Override
            public void onAdTimeOver() {
                openMain();
            }

            @Override
            public void onAdSkip() {
                openMain();
            }

            @Override
            public void onSplashShowFail(AdmoreError error) {
                openMain();
            }
        });
        splash.load();
    }

    private void openMain() {
        // Several callbacks can fire for one splash, for example a time-over followed by a
        // dismiss. mainOpened lets only the first start MainActivity, and isFinishing stops a call
        // once the screen is closing.
        if (mainOpened || isFinishing()) return;
        mainOpened = true;
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the splash off the back stack, so Back on the main screen does not
        // return here.
        finish();
    }
}
