/*
 * Lazily created singleton that initialises the GDT SDK and reports the outcome through
 * AdnInitCallback. initSDK applies privacy consent from AMSDK before calling GDTAdSdk.init, then
 * sets initialized so that later calls go straight to success. getInitObservable wraps the same
 * call for RxJava. The list methods name the SDK's activity and service classes, and the remaining
 * getters supply the network name and version to adapters such as GDTBannerAdapter.
 */
package com.minovik.common.admore.network.gdt;

import android.content.Context;

import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.api.AMInitMediation;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GDTInitManager extends AMInitMediation {

    public static final String TAG = "GDTInitManager";

    private static GDTInitManager instance;
    /**
     * Set only after GDTAdSdk.init returns without throwing; it is never reset.
     */
    private boolean initialized;

    private GDTInitManager() {

    }

    /**
     * Synchronized and static, so concurrent first calls cannot create two instances.
     */
    public synchronized static GDTInitManager getInstance() {
        if (instance == null) {
            instance = new GDTInitManager();
        }
        return instance;
    }

    @Override
    public List<String> getActivityStatus() {
        List<String> classes = new ArrayList<>();
        classes.add("com.qq.e.ads.ADActivity");
        classes.add("com.qq.e.ads.PortraitADActivity");
        classes.add("com.qq.e.ads.LandscapeADActivity");
        classes.add("com.qq.e.ads.RewardvideoPortraitADActivity");
        classes.add("com.qq.e.ads.RewardvideoLandscapeADActivity");

        return classes;
    }

    @Override
    public List<String> getServiceStatus() {
        List<String> classes = new ArrayList<>();
        classes.add("com.qq.e.comm.DownloadService");
        return classes;
    }

    @Deprecated
    @Override
    public synchronized void initSDK(Context context, Map<String, Object> serviceExtras) {
        // Reads app_id as a String and passes no callback, so the caller never learns the outcome.
        initSDK(context, (String) serviceExtras.get("app_id"), null);
    }

    public Observable<Object> getInitObservable(Context context, String appId) {
        // Observable.create defers the init until subscription. Each subscription calls initSDK
        // again, which succeeds immediately once the SDK is initialised.
        return Observable.create(emitter -> initSDK(context, appId, new AdnInitCallback() {
            @Override
            public void onSuccess() {
                emitter.onNext("success");
                emitter.onComplete();
            }

            @Override
            public void onError(AdmoreError error) {
                // The failure reaches subscribers as an Exception carrying the text from
                // getFullErrorInfo.
                emitter.onError(new Exception(error.getFullErrorInfo()));
                emitter.onComplete();
            }
        }));
    }

    /**
     * Synchronized on the singleton, so overlapping calls cannot both run GDTAdSdk.init. If init
     * throws, initialized stays false and a later call retries the whole block.
     */
    public synchronized void initSDK(Context context, String appId, final AdnInitCallback callback) {
        try {
            if (!initialized) {
                // Both privacy flags take the value AMSDK.isPrivacyGranted has at the first
                // successful init. Later consent changes are not applied, because this block is
                // skipped once initialized is true.
                GlobalSetting.setAgreePrivacyStrategy(AMSDK.isPrivacyGranted());
                GlobalSetting.setEnableCollectAppInstallStatus(AMSDK.isPrivacyGranted());
                GDTAdSdk.init(context.getApplicationContext(), appId);
                initialized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // The exception message becomes an init error, and the early return skips the
                // success path below.
                callback.onError(AdmoreError.admoreInitError(e.getMessage()));
            }
            return;
        }

        // A null callback means the result is dropped silently, as in the deprecated overload.
        if (callback != null) {
            if (initialized) {
                callback.onSuccess();
            } else {
                callback.onError(AdmoreError.admoreInitError("GDT initSDK failed."));
            }
        }
    }

    @Override
    public String getNetworkVersion() {
        return Constant.getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        // GDTBannerAdapter reports this name through its own getNetworkName.
        return "Tencent";
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.qq.e.ads.ADActivity";
    }
}
