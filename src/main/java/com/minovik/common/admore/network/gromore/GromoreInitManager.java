/*
 * A process-wide singleton that initializes the Gromore mediation SDK and tells adapters when its
 * configuration is ready. initSDK returns at once if the config has already loaded. Otherwise it
 * builds the privacy and app config, initializes the SDK, posts an 8-second timeout under the app
 * id and registers a config-load callback, and the config callback cancels that timeout.
 * getInitObservable exposes the same flow as an RxJava Observable, and the banner and interstitial
 * adapters call initSDK before their non-bidding loads.
 */
package com.minovik.common.admore.network.gromore;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.api.AMInitMediation;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.core.utils.ApkUtils;
import com.minovik.common.core.utils.Utils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class GromoreInitManager extends AMInitMediation {
    private static final String logTag = "GromoreInitManager";

    /**
     * Created lazily in getInstance. That method is synchronized, so concurrent first calls share
     * one instance.
     */
    private static GromoreInitManager instance;

    private GromoreInitManager() {
    }

    public static synchronized GromoreInitManager getInstance() {
        if (instance == null) instance = new GromoreInitManager();
        return instance;
    }

    /**
     * The initJson string is passed to initSDK as the app id, and the work runs on each
     * subscription. Success emits "success" and completes; failure signals an Exception that
     * carries the error's full info.
     */
    public Observable<Object> getInitObservable(Context context, final String initJson) {
        return Observable.create(emitter -> {
            initSDK(context, initJson, new AdnInitCallback() {
                @Override
                public void onSuccess() {
                    emitter.onNext("success");
                    emitter.onComplete();
                }

                @Override
                public void onError(AdmoreError error) {
                    emitter.onError(new Exception(error.getFullErrorInfo()));
                    emitter.onComplete();
                }
            });
        });
    }

    @Override
    public String getNetworkName() {
        return "Gromore";
    }

    @Override
    public String getNetworkVersion() {
        return GMMediationAdSdk.getSdkVersion();
    }

    @Override
    public Map<String, Boolean> getPluginClassStatus() {
        Map<String, Boolean> classStatusMap = new HashMap<>();
        classStatusMap.put("pangle_adapter.aar", Boolean.FALSE);
        try {
            classStatusMap.put("pangle_adapter.aar", Boolean.TRUE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return classStatusMap;
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.bytedance.msdk.api.v2.GMMediationAdSdk";
    }

    @Override
    public void initSDK(Context context, Map<String, Object> configMap) {
        // Config-map entry point: it reads app_id and passes no callback, so the outcome is not
        // reported.
        initSDK(context, (String) configMap.get("app_id"), null);
    }

    public void initSDK(Context context, final String appId, final AdnInitCallback initCallback) {
        // An already-loaded config short-circuits here, so repeat calls from adapters report
        // success without initializing again.
        if (GMMediationAdSdk.configLoadSuccess()) {
            if (initCallback != null) initCallback.onSuccess();
            return;
        }
        try {
            // Consent is read once, and all seven privacy flags below return this snapshot. A
            // later change in consent is therefore not reflected in this config.
            final boolean isAgreePrivacy = AMSDK.isPrivacyGranted();
            GMPrivacyConfig privacyConfig = new GMPrivacyConfig() {
                @Override
                public boolean isCanUseLocation() {
                    return isAgreePrivacy;
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return isAgreePrivacy;
                }

                @Override
                public boolean appList() {
                    return isAgreePrivacy;
                }

                @Override
                public boolean isCanUseWifiState() {
                    return isAgreePrivacy;
                }

                @Override
                public boolean isCanUseWriteExternal() {
                    return isAgreePrivacy;
                }

                @Override
                public boolean isCanUseMacAddress() {
                    return isAgreePrivacy;
                }

                @Override
                public boolean isCanUseOaid() {
                    return isAgreePrivacy;
                }
            };
            GMAdConfig adConfig = new GMAdConfig.Builder()
                    .setAppId(appId)
                    .setAppName(ApkUtils.get().getAppName())
                    .setDebug(AMSDK.isLogDebug())
                    .setPrivacyConfig(privacyConfig)
                    .build();
            // Utils.context() is used here, and the context parameter is not read anywhere in this
            // method.
            GMMediationAdSdk.initialize(Utils.context(), adConfig);

            final GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
                @Override
                public void configLoad() {
                    // Removes the pending timeout posted under the app id token, then reports
                    // success.
                    Utils.removeUiThreadCallbacksWithToken(appId);
                    if (initCallback != null) {
                        initCallback.onSuccess();
                    }
                }
            };
            final long TIMEOUT = 8000L;
            // 在TIMEOUT内如果配置无法加载，走异常回调
            Utils.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    // On timeout the config callback is unregistered first, so a late config load
                    // does not report success after the error.
                    GMMediationAdSdk.unregisterConfigCallback(configCallback);
                    if (initCallback != null)
                        initCallback.onError(AdmoreError.admoreInitError("gromore init timeout"));
                }
            }, appId, TIMEOUT);

            //配置加载回调
            GMMediationAdSdk.registerConfigCallback(configCallback);
        } catch (Exception e) {
            // Any exception while building, initializing or registering is reported as an init
            // error carrying the exception message.
            e.printStackTrace();
            if (initCallback != null)
                initCallback.onError(AdmoreError.admoreInitError(e.getMessage()));
        }

    }
}
