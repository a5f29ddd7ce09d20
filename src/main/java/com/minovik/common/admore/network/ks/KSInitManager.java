/*
 * Initialises the KsAdSDK through a lazily created singleton and offers both a callback form and
 * an RxJava Observable over the same call. initSDK checks the volatile initialized flag under a
 * lock and posts the real init to the main thread. The flag is set only after KsAdSDK.init returns
 * true, so a failed init can be retried. Each privacy-related controller method returns
 * AMSDK.isPrivacyGranted().
 */
package com.minovik.common.admore.network.ks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;
import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.api.AMInitMediation;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.listener.AdnInitCallback;

import io.reactivex.Observable;

import java.util.Map;

public class KSInitManager extends AMInitMediation {

    /**
     * Written on the main thread after a successful init and read both under the lock and inside
     * posted tasks, hence volatile.
     */
    private volatile boolean initialized;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Serialises the initialized check and the post, not the posted work.
     */
    private final Object lock = new Object();

    private KSInitManager() {
    }

    private static KSInitManager instance;

    /**
     * synchronized so that concurrent first calls cannot build two instances.
     */
    public synchronized static KSInitManager getInstance() {
        if (instance == null) {
            instance = new KSInitManager();
        }
        return instance;
    }

    /**
     * Cold: nothing is initialised until subscription, and each subscription calls initSDK again,
     * which then succeeds at once when the flag is set.
     */
    public Observable<Object> getInitObservable(Context context, String appId) {

        return Observable.create(emitter -> {
            initSDK(context, appId, new AdnInitCallback() {
                @Override
                public void onSuccess() {
                    emitter.onNext("success");
                    emitter.onComplete();
                }

                @Override
                public void onError(AdmoreError error) {
                    // A failure becomes a plain Exception carrying the full error text; the
                    // onComplete after onError has no effect on an RxJava create emitter.
                    emitter.onError(new Exception(error.getFullErrorInfo()));
                    emitter.onComplete();
                }
            });
        });
    }

    @Override
    public String getNetworkName() {
        return "Kuaishou";
    }

    @Override
    public String getNetworkVersion() {
        return Constant.getNetworkVersion();
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.kwad.sdk.api.KsAdSDK";
    }

    /**
     * Callback-less form for the mediation layer. A missing app_id makes appid null, and the call
     * then ends silently because there is no callback.
     */
    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras) {
        String appid = (String) serviceExtras.get("app_id");
        initSDK(context, appid, null);
    }

    /**
     * The callback runs synchronously when the SDK is already initialised or the id is empty;
     * otherwise it runs later on the main thread.
     */
    public void initSDK(final Context context, final String appId, AdnInitCallback callback) {
        synchronized (lock) {
            if (initialized) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                // An empty appId fails at once.
                if (!TextUtils.isEmpty(appId)) {
                    // The lock covers only the check and this post; the posted task runs outside
                    // it.
                    mainHandler.post(() -> {
                        // A call posted before an earlier one's init ran finds the SDK initialised.
                        if (initialized) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }

                        // Built on each attempt; debug follows AMSDK.isLogDebug() at the moment
                        // the task runs.
                        SdkConfig.Builder initBuilder = new SdkConfig.Builder().appId(appId);
                        initBuilder.debug(AMSDK.isLogDebug());
                        // These three read permissions are enabled unconditionally, while the
                        // controller below gates the remaining ones on privacy consent.
                        initBuilder.canReadICCID(true);
                        initBuilder.canReadMacAddress(true);
                        initBuilder.canReadNearbyWifiList(true);
                        // 隐私相关的能力都以用户是否授权隐私协议为准
                        initBuilder.customController(new KsCustomController() {
                            @Override
                            public boolean canUsePhoneState() {
                                return AMSDK.isPrivacyGranted();
                            }

                            @Override
                            public boolean canReadInstalledPackages() {
                                return AMSDK.isPrivacyGranted();
                            }

                            @Override
                            public boolean canUseMacAddress() {
                                return AMSDK.isPrivacyGranted();
                            }

                            @Override
                            public boolean canUseNetworkState() {
                                return AMSDK.isPrivacyGranted();
                            }

                            @Override
                            public boolean canUseOaid() {
                                return AMSDK.isPrivacyGranted();
                            }
                        });

                        // Runs on the main thread. On false the flag stays unset, so the next
                        // initSDK call tries again.
                        boolean init = KsAdSDK.init(context, initBuilder.build());
                        if (init) {
                            initialized = true;
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(AdmoreError.admoreInitError("Kuaishou init failed"));
                            }
                        }
                    });
                } else if (callback != null) {
                    callback.onError(AdmoreError.admoreInitError("Kuaishou app id is empty"));
                }
            }
        }
    }
}
