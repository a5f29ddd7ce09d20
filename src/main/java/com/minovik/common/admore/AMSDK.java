/*
 * Holds the SDK's process-wide settings in static fields and drives start-up. init and preInit
 * store the app id and key, resolve a user id and ask ConfigManager for the remote config. When a
 * non-null config arrives, its ad list goes to the AdService from AdServiceProvider, and then the
 * listener hears onSuccess. A null config, a ConfigManager onFail, or an Exception or Error thrown
 * while starting the load each reach the listener's onFail and are reported as an
 * admore_init_failed event. init reads the privacy flag at call time, so setPrivacyGranted must
 * come first to affect the user id and the OAID request.
 */
package com.minovik.common.admore;

import android.text.TextUtils;

import com.minovik.common.admore.beans.Config;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.beans.UserLogBody;
import com.minovik.common.admore.network.ConfigManager;
import com.minovik.common.admore.report.EventReporter;
import com.minovik.common.admore.helper.AdLog;
import com.minovik.common.admore.helper.AdUtils;
import com.minovik.common.admore.helper.IntegrationChecker;
import com.minovik.common.admore.listener.AMSDKInitListener;
import com.minovik.common.core.utils.ApkUtils;
import com.minovik.common.core.utils.OAIDHelper25;
import com.minovik.common.core.utils.SystemUtil;
import com.minovik.common.core.utils.Utils;
import com.minovik.common.core.utils.async.Async;

public class AMSDK {

    private static final String TAG = "AMSDK";
    /**
     * Starts as an empty string, not null, so getChannel returns "" until setChannel is called.
     */
    private static String channel = "";
    private static int clientVersion;
    private static String admoreAppId;
    private static String admoreAppKey;
    /**
     * Replaced on each init or preInit that gets past its guard, either with the caller's id or
     * with a generated fallback.
     */
    private static String userId = "";
    private static boolean proxyEnabled;
    /**
     * -2 is the value returned until setDebugAdnType is called.
     */
    private static int debugAdnType = -2;
    /**
     * Set true only in init's config callback, and only for a non-null config; preInit never sets
     * it. A second init call made before that callback runs goes through the whole sequence again.
     */
    private static boolean initialized;
    private static boolean chunkMode;
    private static boolean limitPersonalAds;
    /**
     * Both coordinates stay null until their setters run; they are stored exactly as the caller
     * passes them, without parsing.
     */
    private static String currentLongitude;
    private static String currentLatitude;
    // 微信开放平台的AppID
    private static String wxOpenId;
    // 微信 OpenSDK 版本号
    private static String wxOpenSDKVersion;
    //是否已经获得用户授权
    private static boolean privacyGranted;

    /**
     * All members are static, so the class is never instantiated.
     */
    private AMSDK() {

    }

    /**
     * 获取当前sdk管理的聚合广告平台 AppId
     *
     * @return adMoreId
     */
    public static String getAdmoreAppID() {
        return admoreAppId;
    }


    /**
     * 获取当前sdk管理的AppKey
     *
     * @return adMoreKey
     */
    public static String getAdmoreAppKey() {
        return admoreAppKey;
    }

    /**
     * 获取渠道标识
     *
     * @return channel
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * 获取当前sdk客户端的versionCode
     *
     * @return clientVersion
     */
    public static int getClientVersion() {
        return clientVersion;
    }


    /**
     * 获取当前位置-纬度
     *
     * @return 纬度
     */
    public static String getCurrentLatitude() {
        return currentLatitude;
    }

    /**
     * 获取当前位置-经度
     *
     * @return 经度
     */
    public static String getCurrentLongitude() {
        return currentLongitude;
    }

    /**
     * 联调过程中查看当前sdk版本号
     *
     * @return adMoreVersionName
     */
    public static String getAdMoreVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 获取线上调试的adn类型；默认为 -2
     *
     * @return debugAdnType
     */
    public static int getDebugAdnType() {
        return debugAdnType;
    }

    /**
     * 是否限制个性化广告
     *
     * @return boolean
     */
    public static boolean getLimitPersonalAds() {
        return limitPersonalAds;
    }


    /**
     * 获取当前的用户唯一id
     *
     * @return userId
     */
    public static String getUserId() {
        return userId;
    }

    /**
     * 获取微信开放平台 AppId
     *
     * @return wxOpenId
     */
    public static String getWxOpenId() {
        return wxOpenId;
    }

    /**
     * 获取微信 OpenSDK 版本号
     *
     * @return wxOpenSDKVersion
     */
    public static String getWxOpenSDKVersion() {
        return wxOpenSDKVersion;
    }


    /**
     * 是否开启网络请求代理，默认不开启
     *
     * @return boolean
     */
    public static boolean isProxyEnabled() {
        return proxyEnabled;
    }

    /**
     * 分块模式，是否为分块模式
     *
     * @return boolean
     */
    public static boolean isChunkMode() {
        return chunkMode;
    }

    /**
     * 当前是否为允许log输出的debug模式
     *
     * @return boolean
     */
    public static boolean isLogDebug() {
        // Backed by no field here; the answer comes from ApkUtils.isDebug(), so no setter in this
        // class changes it.
        return ApkUtils.isDebug();
    }

    /**
     * 获取是否同意隐私权限
     *
     * @return privacyGranted
     */
    public static boolean isPrivacyGranted() {
        return privacyGranted;
    }


    /**
     * 设置渠道id
     *
     * @param channel 渠道id
     */
    public static void setChannel(String channel) {
        // No setter here validates its argument; null or empty values are stored as given.
        AMSDK.channel = channel;
    }

    /**
     * 设置客户端版本号
     *
     * @param clientVersion 客户端版本号
     */
    public static void setClientVersion(int clientVersion) {
        AMSDK.clientVersion = clientVersion;
    }

    /**
     * 设置纬度
     *
     * @param latitude 设置当前纬度
     */
    public static void setCurrentLatitude(String latitude) {
        AMSDK.currentLatitude = latitude;
    }

    /**
     * 设置经度
     *
     * @param longitude 设置当前经度
     */
    public static void setCurrentLongitude(String longitude) {
        AMSDK.currentLongitude = longitude;
    }

    /**
     * 调试中查看某一个特定的联盟的广告；
     *
     * @param debugAdnType 调试用的adn类型
     */
    public static void setDebugAdnType(int debugAdnType) {
        AMSDK.debugAdnType = debugAdnType;
    }

    /**
     * 是否开启网络请求代理，默认不开启
     *
     */
    public static void setIsProxyEnabled(boolean enable) {
        AMSDK.proxyEnabled = enable;
    }

    /**
     * 设置是否限制个性化广告
     *
     * @param limit 是否限制(true/false)
     */
    public static void setLimitPersonalAds(boolean limit) {
        // getLimitPersonalAds returns the same value.
        AMSDK.limitPersonalAds = limit;
    }

    /**
     * 设置微信开放平台的AppID
     *
     * @param openId = 微信开放平台的AppID
     */
    public static void setWxOpenId(String openId) {
        wxOpenId = openId;
    }

    /**
     * 设置微信 OpenSDK 版本号
     *
     * @param wxOpenSDKVersion 微信 OpenSDK 版本号
     */
    public static void setWxOpenSDKVersion(String wxOpenSDKVersion) {
        AMSDK.wxOpenSDKVersion = wxOpenSDKVersion;
    }

    /**
     * 设置用户授权隐私权限
     *
     * @param privacyGranted true/false
     */
    public static void setPrivacyGranted(boolean privacyGranted) {
        AMSDK.privacyGranted = privacyGranted;
    }


    /**
     * 初始化；已初始化成功后再次调用无效
     *
     * @param app_id     广告平台的 appId
     * @param app_key    广告平台的 appKey
     * @param user_id    用户唯一标识
     * @param initListener 初始化回调 ： initListener.onFail(String ) 或 initListener.onSuccess()
     */
    public synchronized static void init(final String app_id, final String app_key, final String user_id, final AMSDKInitListener initListener) {
        // Once a config has marked the SDK initialized, later calls only log an admore_reinit
        // event and change none of the stored ids.
        if (initialized) {
            AdLog.logExtras(new UserLogBody.Builder().put("event", "admore_reinit")
                    .put("error_reason", "AMSDK已经初始化成功，重复初始化无效").build());
            return;
        }

        // The exchange rate refresh runs before the config request on every call that gets past
        // the guard.
        AdUtils.refreshExchangeRate();
        AMSDK.admoreAppId = app_id;
        AMSDK.admoreAppKey = app_key;

        String userIdTemp = user_id;
        // TextUtils.isEmpty is true for both null and "", so either one makes the id come from
        // SystemUtil.getUniqueId, which is passed the current privacy flag.
        if (TextUtils.isEmpty(user_id)) {
            userIdTemp = SystemUtil.getUniqueId(isPrivacyGranted());
        }

        // The OAID is requested only when privacy has been granted.
        if (isPrivacyGranted()) {
            OAIDHelper25.getOAID(Utils.context(), new OAIDHelper25.OAIDGetCallback() {
                @Override
                public void oaidGet(String oaid) {

                }

                @Override
                public void onFailed() {

                }
            });
        }

        // userId is assigned before loadConfig is called, so getUserId returns the resolved id
        // even when config loading later fails.
        AMSDK.userId = userIdTemp;
        try {
            ConfigManager.getInstance().loadConfig(app_id, app_key, new ConfigManager.ConfigCallback() {
                @Override
                public void onConfig(Config config) {
                    // A null config counts as a failure. initialized stays false, so a later init
                    // call runs again.
                    if (config == null) {
                        if (initListener != null) {
                            initListener.onFail("admore config is null");
                        }

                        EventReporter.getInstance().report(new CustomEvent.Builder().setEventType("admore_init_failed").putExtraPair("error_msg", "admore config is null").build());
                        return;
                    }

                    // admore config初始化成功
                    AMSDK.initialized = true;
                    // Ads from config are cached with isSplashConfig false.
                    AdServiceProvider.getAdService().cacheAdList(config.getAdList(), false);
                    // The ad list is cached before onSuccess, so cached ads are already handed
                    // over when the listener runs.
                    if (initListener != null) {
                        initListener.onSuccess();
                    }
                }

                @Override
                public void onFail(String errorCode) {
                    if (initListener != null) {
                        // The listener gets a prefixed code, while the event gets the raw one; for
                        // example, errorCode "500" yields "config_error_500" for onFail and "500"
                        // in error_msg.
                        initListener.onFail("config_error_" + errorCode);
                    }
                    EventReporter.getInstance().report(new CustomEvent.Builder().setEventType("admore_init_failed").putExtraPair("error_msg", errorCode).build());
                }
            });
        } catch (Exception | Error e) {
            // Covers only what is thrown synchronously while calling loadConfig; e.getMessage()
            // may be null and is passed on unchanged.
            if (initListener != null) {
                initListener.onFail(e.getMessage());
            }
            EventReporter.getInstance().report(new CustomEvent.Builder().setEventType("admore_init_failed").putExtraPair("error_msg", e.getMessage()).build());
            e.printStackTrace();
        }
    }


    /**
     * 预初始化；不标记为已初始化
     *
     * @param app_id     广告平台的 appId
     * @param app_key    广告平台的 appKey
     * @param user_id    用户唯一标识
     * @param initListener 初始化回调 ： initListener.onFail(String ) 或 initListener.onSuccess()
     */
    public synchronized static void preInit(final String app_id, final String app_key, final String user_id, final AMSDKInitListener initListener) {
        // Runs the same steps as init but has no initialized guard. It can therefore run any
        // number of times, even after init, and each run overwrites the app id, key and userId.
        AdUtils.refreshExchangeRate();
        AMSDK.admoreAppId = app_id;
        AMSDK.admoreAppKey = app_key;
        String userIdTemp = user_id;
        if (TextUtils.isEmpty(user_id)) {
            userIdTemp = SystemUtil.getUniqueId(isPrivacyGranted());
        }

        if (isPrivacyGranted()) {
            OAIDHelper25.getOAID(Utils.context(), new OAIDHelper25.OAIDGetCallback() {
                @Override
                public void oaidGet(String oaid) {

                }

                @Override
                public void onFailed() {

                }
            });
        }

        AMSDK.userId = userIdTemp;
        try {
            ConfigManager.getInstance().loadConfig(app_id, app_key, new ConfigManager.ConfigCallback() {
                @Override
                public void onConfig(Config config) {
                    if (config == null) {
                        if (initListener != null) {
                            initListener.onFail("admore config is null");
                        }

                        EventReporter.getInstance().report(new CustomEvent.Builder().setEventType("admore_init_failed").putExtraPair("error_msg", "admore config is null").build());
                        return;
                    }

                    // admore config初始化成功
                    AdServiceProvider.getAdService().cacheAdList(config.getAdList(), false);
                    // Success here does not set initialized, so a later init call still performs
                    // the full load.
                    if (initListener != null) {
                        initListener.onSuccess();
                    }
                }

                @Override
                public void onFail(String errorCode) {
                    if (initListener != null) {
                        initListener.onFail("config_error_" + errorCode);
                    }
                    EventReporter.getInstance().report(new CustomEvent.Builder().setEventType("admore_init_failed").putExtraPair("error_msg", errorCode).build());
                }
            });
        } catch (Exception | Error e) {
            if (initListener != null) {
                initListener.onFail(e.getMessage());
            }
            EventReporter.getInstance().report(new CustomEvent.Builder().setEventType("admore_init_failed").putExtraPair("error_msg", e.getMessage()).build());
            e.printStackTrace();
        }
    }

    /**
     * 联调检查接入合规性，在后台线程执行
     */
    public static void integrationChecking() {
        // Hands the check to Async and returns at once; the caller gets no result or completion
        // signal.
        Async.execute(new Runnable() {
            @Override
            public void run() {
                IntegrationChecker.checkNetworkIntegrations();
            }
        });
    }
}
