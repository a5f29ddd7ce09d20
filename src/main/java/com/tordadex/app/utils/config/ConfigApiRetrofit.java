/*
 * Builds one Retrofit client for the config endpoint and exposes the ConfigApiService proxy it
 * generates; callers go through getInstance() so the client and proxy are created once and then
 * reused.
 */
package com.tordadex.app.utils.config;

import com.minovik.common.core.utils.GsonHelper;
import com.minovik.common.core.utils.OkHttpClientUtil;
import com.minovik.common.core.utils.ServerAddress;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ConfigApiRetrofit {

    private final ConfigApiService mApiService;
    private static ConfigApiRetrofit sInstance;

    /**
     * Creates the shared instance lazily, checking for null again inside the lock so two racing
     * first calls still build only one.
     */
    public static ConfigApiRetrofit getInstance() {
        if (sInstance == null) {
            synchronized (Object.class) {
                if (sInstance == null) {
                    sInstance = new ConfigApiRetrofit();
                }
            }
        }
        return sInstance;
    }

    public ConfigApiRetrofit() {
        // Scalars is registered before Gson; Retrofit uses the first converter that accepts a
        // type, so String bodies stay raw and ConfigResponse goes to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerAddress.url("https://config.example/h5/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpClientUtil.getInstance().mOkHttpClient)
                .build();
        mApiService = retrofit.create(ConfigApiService.class);
    }

    public ConfigApiService getApiService() {
        return mApiService;
    }
}
