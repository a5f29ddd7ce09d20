/*
 * Owns one-time initialization of the Pangle SDK for every Pangle adapter through a lazily created
 * singleton. initSDK either reports success at once, when the SDK is already initialized, or
 * installs a privacy-gated custom controller and then posts the SDK init to the main thread. There
 * it reports success after a short delay, or reports failure. The direct-download flag and the
 * controller are instance state, read only when an init is actually posted.
 */
package com.minovik.common.admore.network.tt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.api.AMInitMediation;
import com.minovik.common.admore.api.AdmoreError;
import com.minovik.common.admore.listener.AdnInitCallback;
import com.minovik.common.core.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TTInitManager extends AMInitMediation {
    private final static String TAG = TTInitManager.class.getSimpleName();
    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static TTInitManager instance;
    /**
     * Bound to the main looper, so SDK init and the delayed success callback always run on the
     * main thread, whatever thread called initSDK.
     */
    private final Handler mainHandler;
    private TTCustomController ttCustomController;
    /**
     * Defaults to true; changing it has no effect once the SDK has initialized, because the
     * network types are only read when an init is posted.
     */
    private boolean openDirectDownload = true;


    private TTInitManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized TTInitManager getInstance() {
        if (instance == null) {
            instance = new TTInitManager();
        }
        return instance;
    }

    @Override
    public String getNetworkName() {
        return "Pangle(Tiktok)";
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.bytedance.sdk.openadsdk.TTAdSdk";
    }

    @Override
    public String getNetworkVersion() {
        return Constant.getNetworkVersion();
    }

    @Override
    public List<String> getPermissionStatus() {
        List<String> list = new ArrayList<>();
        list.add("android.permission.WAKE_LOCK");
        return list;
    }

    @Override
    public List<String> getProviderStatus() {
        List<String> list = new ArrayList<>();
        list.add("com.bytedance.sdk.openadsdk.multipro.TTMultiProvider");
        list.add("com.bytedance.sdk.openadsdk.TTFileProvider");
        return list;
    }


    @Override
    public void initSDK(final Context context, final Map<String, Object> serverExtra) {
        // Starts initialization with no callback, so neither success nor failure is reported to
        // anyone.
        initSDK(context, serverExtra, null);
    }

    public void setIsOpenDirectDownload(boolean open) {
        this.openDirectDownload = open;
    }

    public void setTtCustomController(TTCustomController customController) {
        this.ttCustomController = customController;
    }

    public void initSDK(final Context context, final Map<String, Object> serverExtra, final AdnInitCallback callback) {
        // The check is made on the calling thread. Two calls that arrive before the first init
        // finishes each post their own init.
        if (!TTAdSdk.isInitSuccess()) {

            // Read before the post; a missing key passes null into the config builder.
            final String appId = (String) serverExtra.get("app_id");

            int[] directDownloadNetworkType;
            // The array is chosen from the flag's value at call time and captured by the posted
            // lambda.
            if (openDirectDownload) {
                directDownloadNetworkType = new int[]{1, 2, 3, 4, 5};
            } else {
                directDownloadNetworkType = new int[]{2};
            }
            // Any controller set earlier through setTtCustomController is replaced here on every
            // uninitialized call.
            TTInitManager.getInstance().setTtCustomController(new TTCustomController() {
                @Override
                public boolean isCanUsePhoneState() {
                    // Phone state, Wi-Fi state, external writes, location and alist are all
                    // allowed only while AMSDK reports that privacy consent is granted.
                    return AMSDK.isPrivacyGranted();
                }

                @Override
                public String getDevImei() {
                    return SystemUtil.getIMEI(AMSDK.isPrivacyGranted());
                }

                @Override
                public String getDevOaid() {
                    // The OAID and MAC address fall back to the base controller's behavior.
                    return super.getDevOaid();
                }

                @Override
                public boolean isCanUseWifiState() {
                    return AMSDK.isPrivacyGranted();
                }

                @Override
                public String getMacAddress() {
                    return super.getMacAddress();
                }

                @Override
                public boolean isCanUseWriteExternal() {
                    return AMSDK.isPrivacyGranted();
                }

                @Override
                public boolean isCanUseLocation() {
                    return AMSDK.isPrivacyGranted();
                }

                @Override
                public boolean alist() {
                    return AMSDK.isPrivacyGranted();
                }
            });

            // Failures during building or init, including a missing application label, are caught
            // below and reported as an init error instead of crashing the main thread.
            mainHandler.post(() -> {
                try {
                    TTAdConfig.Builder builder = new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(false)
                            .appName(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString())
                            .titleBarTheme(1)
                            .debug(AMSDK.isLogDebug())
                            .directDownloadNetworkType(directDownloadNetworkType)
                            .supportMultiProcess(false);

                    // Read into a local so that the null check and the use see the same value.
                    TTCustomController customController = ttCustomController;
                    if (customController != null) {
                        builder.customController(customController);
                    }

                    // The application context is passed so that the SDK does not keep a reference
                    // to an Activity.
                    TTAdSdk.init(context.getApplicationContext(), builder.build(), new TTAdSdk.InitCallback() {
                        @Override
                        public final void success() {
                            // Success is delivered 100 ms later on the main thread, while failure
                            // below is delivered without delay.
                            mainHandler.postDelayed(() -> {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }, 100L);

                        }

                        @Override
                        public final void fail(int code, String message) {
                            // The SDK's numeric code and its message are merged into a single
                            // init-error string.
                            if (callback != null) {
                                callback.onError(AdmoreError.admoreInitError("error code is " + code + ", error msg is " + message));
                            }
                        }
                    });
                } catch (Throwable t) {
                    if (callback != null) {
                        callback.onError(AdmoreError.admoreInitError(t.getMessage()));
                    }
                }
            });
        } else {
            // When the SDK is already initialized, success is reported synchronously on the
            // caller's thread.
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
