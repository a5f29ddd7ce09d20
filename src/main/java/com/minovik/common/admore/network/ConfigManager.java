/*
 * Keeps a single Config for the process: the network thread writes it and any thread may read it.
 * loadConfig fetches the config on the NETWORKING scheduler and stores it in the field and as JSON
 * in SPUtils before the result reaches the main thread. getConfig fills the field lazily from the
 * stored JSON when nothing has loaded yet in this process.
 */
package com.minovik.common.admore.network;

import com.minovik.common.admore.beans.Config;
import com.minovik.common.core.utils.GsonHelper;
import com.minovik.common.core.utils.SPUtils;
import com.minovik.common.core.utils.async.MinovikSchedulers;

import retrofit2.HttpException;

/**
 * Loads the app's placement config from the admore server and keeps the last one, also across
 * starts (SPUtils), for getConfig.
 */
public class ConfigManager {

    private static final String SP_KEY = "admore_config";
    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * volatile: written on the NETWORKING thread and read from other threads.
     */
    private volatile Config config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers on the main thread. The config is stored before onConfig, so an AdController built
     * inside the callback reads it. onFail gets the HTTP status code of an error answer, or the
     * failure's message.
     */
    public void loadConfig(String appId, String appKey, final ConfigCallback callback) {
        ApiManager.getInstance().getApiService().getConfig(appId, appKey)
                .subscribeOn(MinovikSchedulers.NETWORKING)
                .doOnNext(loaded -> {
                    // These two steps run on the NETWORKING thread because doOnNext comes before
                    // observeOn. A failed request skips them and keeps the old config.
                    config = loaded;
                    SPUtils.putString(SP_KEY, GsonHelper.get().toJsonString(loaded));
                })
                .observeOn(MinovikSchedulers.MAIN)
                .subscribe(callback::onConfig, throwable -> callback.onFail(throwable instanceof HttpException
                        ? String.valueOf(((HttpException) throwable).code()) : String.valueOf(throwable.getMessage())));
    }

    /**
     * The last loaded config, else the one stored at an earlier start, else null.
     */
    public Config getConfig() {
        // When the stored JSON yields null, each call reads and parses it again.
        if (config == null) {
            config = GsonHelper.get().getObjectFromString(SPUtils.getString(SP_KEY, ""), Config.class);
        }
        return config;
    }

    public interface ConfigCallback {
        void onConfig(Config config);

        void onFail(String errorCode);
    }
}
