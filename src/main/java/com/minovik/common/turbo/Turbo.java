/*
 * Singleton client for a remote event service. init stores the app id, secret key and debug flag
 * and reloads any persisted user token. register obtains a token from the server, persists it, and
 * schedules a one-time encrypted device-info upload 8 seconds later. handleEvent and ad send only
 * after a token exists, and ad also AES-encrypts its payload with the Base64-decoded secret key
 * and signs it. Every request runs on MinovikSchedulers.NETWORKING, and its result is handled on
 * MinovikSchedulers.ASYNC.
 */
package com.minovik.common.turbo;

import com.minovik.common.core.utils.AESUtils;
import com.minovik.common.core.utils.Base64;
import com.minovik.common.core.utils.DeviceCollector;
import com.minovik.common.core.utils.GsonHelper;
import com.minovik.common.core.utils.SPUtils;
import com.minovik.common.core.utils.SystemUtil;
import com.minovik.common.core.utils.TextUtils;
import com.minovik.common.core.utils.Utils;
import com.minovik.common.core.utils.async.MinovikSchedulers;
import com.minovik.common.turbo.network.EventApiClient;
import com.minovik.common.turbo.beans.AdEvent;
import com.minovik.common.turbo.beans.AesProtectedBody;
import com.minovik.common.turbo.beans.HandleEvent;
import com.minovik.common.turbo.beans.RegisterBody;
import com.minovik.common.turbo.beans.RegisterResponseBody;
import com.minovik.common.turbo.callback.RegisterCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Turbo {

    @SuppressWarnings("unused")
    private static final String TAG = "Turbo";
    /**
     * Preferences key for the token, so registration survives restarts and init can restore it.
     */
    private static final String TOKEN_KEY = "turbo_user_token";
    /**
     * Set only after a successful upload, and it blocks every later collectDeviceInfo call for
     * good.
     */
    private static final String DEVICE_INFO_UPLOADED_KEY = "turbo_device_info_uploaded";
    /**
     * Lengths are checked with >=, so the longest accepted value is 63 characters.
     */
    private static final int MAX_PARAM_LENGTH = 64;
    /**
     * That is 8000 ms between a successful registration and the start of device-info collection.
     */
    private static final long DEVICE_INFO_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(8);

    private String secretKey;
    private String appId;
    private String userToken;
    private boolean debugMode;
    /**
     * In-memory guard that is true from the start of collection until the upload succeeds or
     * fails.
     */
    private boolean deviceInfoUploading;

    public static Turbo get() {
        return Turbo.InstanceHolder.getInstance();
    }

    /**
     * JVM class initialization creates INSTANCE once, on the first call to getInstance.
     */
    public static class InstanceHolder {
        private final static Turbo INSTANCE = new Turbo();

        private InstanceHolder() {
        }

        public static Turbo getInstance() {
            return INSTANCE;
        }
    }

    public boolean isRegisterSuccess() {
        // A token restored from preferences in init also counts, so this can be true before any
        // register call in the current run.
        return !TextUtils.isEmpty(userToken);
    }

    /**
     * Must run before register, collectDeviceInfo, handleEvent or ad, which read appId, secretKey
     * and userToken. A second call replaces the values and reloads the stored token.
     */
    public void init(String secretKey, String appId, boolean debugMode) {
        if (TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("缺少参数，请检查");
        }
        this.secretKey = secretKey;
        this.appId = appId;
        this.debugMode = debugMode;
        this.userToken = SPUtils.getString(TOKEN_KEY, "");
    }

    public void register(String phoneNum, int channel, RegisterCallback callback) {
        String deviceId = SystemUtil.getUniqueId(debugMode);
        // The nickname adds a prefix to the device id, so a device id a few characters under the
        // limit can still fail the nickname length check.
        register(deviceId, "游客_" + deviceId, phoneNum, channel, callback);
    }

    public void register(String deviceId,
                         String nickName,
                         String phoneNum,
                         int channel,
                         RegisterCallback callback) {
        if (TextUtils.isEmpty(deviceId)
                || TextUtils.isEmpty(nickName)
                || TextUtils.isEmpty(phoneNum)) {
            throw new IllegalArgumentException("参数为空，请检查参数");
        }
        // For example, a 64-character phone number throws, while a 63-character one passes.
        if (deviceId.length() >= MAX_PARAM_LENGTH
                || nickName.length() >= MAX_PARAM_LENGTH
                || phoneNum.length() >= MAX_PARAM_LENGTH) {
            throw new IllegalArgumentException("参数长度不能超过" + MAX_PARAM_LENGTH);
        }
        EventApiClient.getInstance().getService().register(appId,
                        new RegisterBody(deviceId, nickName, phoneNum, channel))
                .subscribeOn(MinovikSchedulers.NETWORKING)
                .observeOn(MinovikSchedulers.ASYNC)
                .subscribe(resultResponse -> {
                    if (resultResponse != null && resultResponse.data != null) {
                        RegisterResponseBody registerResponse = resultResponse.data;
                        userToken = registerResponse.getToken();
                        SPUtils.putString(TOKEN_KEY, userToken);
                        // The token is stored and persisted before onSuccess, so the callback can
                        // already send events. The device-info upload is posted to the UI thread
                        // after the delay.
                        Utils.runOnUiThreadDelay(this::collectDeviceInfo, DEVICE_INFO_DELAY_MILLIS);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (callback != null) {
                        // A response that is null or has no data counts as a failure, and no token
                        // is stored.
                        callback.onFailed("net response error");
                    }
                }, throwable -> {
                    if (callback != null) {
                        // getMessage() may return null, and that null is passed on to the
                        // callback.
                        callback.onFailed(throwable.getMessage());
                    }
                    throwable.printStackTrace();
                });
    }

    /**
     * 获取设备信息
     */
    public synchronized void collectDeviceInfo() {
        // Without a token the upload request could not be authenticated, so nothing is collected.
        if (TextUtils.isEmpty(userToken)) {
            return;
        }
        if (deviceInfoUploading) {
            return;
        }
        if (SPUtils.getBoolean(DEVICE_INFO_UPLOADED_KEY, false)) {
            return;
        }
        // The flag is set inside the synchronized method, so a concurrent second call returns at
        // the guard above. Each exit path below clears it again.
        deviceInfoUploading = true;
        DeviceCollector.getInstance().getDeviceInfo(debugMode, deviceInfo -> {
            try {
                String encrypted = AESUtils.encrypt(GsonHelper.get().toJsonString(deviceInfo),
                        Base64.decode(secretKey));
                EventApiClient.getInstance().getService().uploadDeviceInfo(appId, userToken,
                                new AesProtectedBody(encrypted))
                        .subscribeOn(MinovikSchedulers.NETWORKING)
                        .observeOn(MinovikSchedulers.ASYNC)
                        .subscribe(resultResponse -> {
                            // Only success persists the flag. After a failure, a later call can
                            // retry.
                            SPUtils.putBoolean(DEVICE_INFO_UPLOADED_KEY, true);
                            deviceInfoUploading = false;
                        }, throwable -> {
                            throwable.printStackTrace();
                            deviceInfoUploading = false;
                        });
            } catch (Exception e) {
                // Catches failures in Base64 decoding, encryption or request setup. The flag is
                // cleared so that a later call can try again.
                e.printStackTrace();
                deviceInfoUploading = false;
            }
        });
    }

    /**
     * 上传事件
     */
    public void handleEvent(String event) {
        // Events sent before registration are dropped, not queued. The response is ignored and
        // errors are only printed.
        if (TextUtils.isEmpty(userToken)) {
            return;
        }
        EventApiClient.getInstance().getService()
                .handleEvent(appId, userToken, new HandleEvent(event))
                .subscribeOn(MinovikSchedulers.NETWORKING)
                .observeOn(MinovikSchedulers.ASYNC)
                .subscribe(handleEventResponse -> {
                }, throwable -> throwable.printStackTrace());
    }


    /**
     * 上报广告事件
     */
    public void ad(int reportType,
                   int type,
                   String networkId,
                   String adId,
                   double revenue,
                   int revenueType) {
        // Any missing credential drops the report silently.
        if (TextUtils.isEmpty(userToken)) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (TextUtils.isEmpty(secretKey)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        AdEvent adEvent = new AdEvent(type, networkId, adId, revenueType, revenue);
        String paramJson = GsonHelper.get().toJsonString(adEvent);
        // The same millisecond value goes into the timestamp parameter and into the signature
        // input, so the two match.
        long timestamp = System.currentTimeMillis();
        params.put("timestamp", String.valueOf(timestamp));
        try {
            String encrypted = AESUtils.encrypt(paramJson,
                    Base64.decode(secretKey));
            params.put("signature", SignatureUtil.sign(encrypted, timestamp, secretKey));
            AesProtectedBody aesProtectedBody = new AesProtectedBody(encrypted);
            EventApiClient.getInstance().getService().reportAd(params,
                            appId, userToken, reportType, aesProtectedBody)
                    .subscribeOn(MinovikSchedulers.NETWORKING)
                    .observeOn(MinovikSchedulers.ASYNC)
                    .subscribe(o -> {
                    }, Throwable::printStackTrace);
        } catch (Exception e) {
            // If encryption or signing throws, no request is sent.
            e.printStackTrace();
        }
    }
}
