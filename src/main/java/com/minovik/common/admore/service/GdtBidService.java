/*
 * Builds a Retrofit client for the GDT bid endpoint on the first getInstance call and exposes its
 * Api. Unlike ApiManager it registers only the Gson converter, so both the BidRequest body and the
 * BidResponse answer are JSON mapped through GsonHelper.GSON. The base address goes through
 * ServerAddress.url once, at construction. A bid is sent only when a caller subscribes to the
 * returned Observable.
 */
package com.minovik.common.admore.service;

import com.minovik.common.admore.beans.bidding.BidResponse;
import com.minovik.common.admore.beans.bidding.BidRequest;
import com.minovik.common.core.utils.GsonHelper;
import com.minovik.common.core.utils.OkHttpClientUtil;
import com.minovik.common.core.utils.ServerAddress;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The GDT server-to-server bid client: an OpenRTB-like request, an answer priced in fen.
 */
public class GdtBidService {

    /**
     * Ends in a slash, so "bid" resolves under this host's root.
     */
    private static final String BASE_URL = "https://gdt-bid.example/";
    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile GdtBidService instance;
    private final Api api;

    public static GdtBidService getInstance() {
        if (instance == null) {
            synchronized (GdtBidService.class) {
                if (instance == null) {
                    instance = new GdtBidService();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the shared OkHttp client from OkHttpClientUtil, so its settings apply to bid calls too.
     */
    private GdtBidService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerAddress.url(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpClientUtil.getInstance().mOkHttpClient)
                .build();
        api = retrofit.create(Api.class);
    }

    public Api getApi() {
        return api;
    }

    public interface Api {
        @POST("bid")
        Observable<BidResponse> requestBid(@Body BidRequest request);
    }
}
