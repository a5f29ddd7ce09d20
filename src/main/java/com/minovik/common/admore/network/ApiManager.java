/*
 * Builds one Retrofit client for the admore server on the first getInstance call and hands out its
 * ApiService. Each service method returns an RxJava Observable that sends nothing until it is
 * subscribed, so the callers choose the thread. The base address goes through ServerAddress.url
 * once, at construction, so minovik.server must be set before the first getInstance call to have
 * any effect. The OkHttp client is the shared one from OkHttpClientUtil.
 */
package com.minovik.common.admore.network;

import com.minovik.common.admore.beans.Config;
import com.minovik.common.admore.beans.CustomEvent;
import com.minovik.common.admore.beans.Event;
import com.minovik.common.admore.beans.ExchangeRate;
import com.minovik.common.core.utils.GsonHelper;
import com.minovik.common.core.utils.OkHttpClientUtil;
import com.minovik.common.core.utils.ServerAddress;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The admore server's REST client: config, event reports, reward callback and exchange rate.
 */
public class ApiManager {

    /**
     * Retrofit resolves the relative paths below against this address, and the trailing slash
     * keeps "/api/" in every request, e.g. "config" becomes .../api/config.
     */
    private static final String BASE_URL = "https://admore.example/api/";
    /**
     * volatile, so a thread that sees a non-null instance also sees its fully built apiService.
     */
    private static volatile ApiManager instance;
    private final ApiService apiService;

    public static ApiManager getInstance() {
        // Double-checked: the lock is taken only while instance is still null, and the second
        // check stops two racing threads from each building a client.
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    private ApiManager() {
        // Scalars first, so String answers stay raw text; beans go through the shared Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerAddress.url(BASE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpClientUtil.getInstance().mOkHttpClient)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }

    public interface ApiService {

        @GET("config")
        Observable<Config> getConfig(@Query("app_id") String appId, @Query("app_key") String appKey);

        /**
         * The EventList body goes through Gson, because the scalars converter handles only String
         * and primitive bodies; the answer stays a raw String.
         */
        @POST("event")
        Observable<String> postEvents(@Body Event.EventList eventList);

        @POST("custom_event")
        Observable<String> postCustomEvent(@Body CustomEvent customEvent);

        /**
         * sign is SignGenerator.sign("userId:adSourceId:placementId", timestamp); a null extra is
         * left out.
         */
        @FormUrlEncoded
        @POST("reward/callback")
        Observable<String> postRewardCallback(@Field("app_id") String appId, @Field("app_key") String appKey,
                                              @Field("user_id") String userId, @Field("ad_source_id") String adSourceId,
                                              @Field("placement_id") String placementId, @Field("extra") String extra,
                                              @Field("sign") String sign, @Field("timestamp") String timestamp);

        /**
         * Rates against the base currency; an empty base means USD.
         */
        @GET("exchange_rate")
        Observable<ExchangeRate> getExchangeRate(@Query("base") String base);
    }
}
