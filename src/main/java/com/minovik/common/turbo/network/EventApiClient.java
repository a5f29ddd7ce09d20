/*
 * Builds the Retrofit client and its EventApiService on first use and returns the same instance
 * afterwards.
 */
package com.minovik.common.turbo.network;

import com.minovik.common.core.utils.GsonHelper;
import com.minovik.common.core.utils.OkHttpClientUtil;
import com.minovik.common.core.utils.ServerAddress;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one lazily built Retrofit client for the Turbo server and the EventApiService created
 * from it.
 */
public class EventApiClient {

    private final EventApiService mService;
    private static volatile EventApiClient sInstance;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static EventApiClient getInstance() {
        if (sInstance == null) {
            synchronized (EventApiClient.class) {
                if (sInstance == null) {
                    sInstance = new EventApiClient();
                }
            }
        }
        return sInstance;
    }

    private EventApiClient() {
        // Uses the shared Gson instance and OkHttp client, plus an RxJava 2 adapter so service
        // methods can return Observable; the base URL passes through ServerAddress.url first.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerAddress.url("https://turbo.example/"))
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpClientUtil.getInstance().mOkHttpClient)
                .build();
        mService = retrofit.create(EventApiService.class);
    }

    public EventApiService getService() {
        return mService;
    }
}
