/*
 * Declares the Turbo endpoints as Retrofit POST methods. Each JSON answer is decoded into
 * TurboResponse and returned as an RxJava Observable. The request is only sent once that
 * Observable is subscribed.
 */
package com.minovik.common.turbo.network;

import com.minovik.common.turbo.beans.AesProtectedBody;
import com.minovik.common.turbo.beans.HandleEvent;
import com.minovik.common.turbo.beans.RegisterBody;
import com.minovik.common.turbo.beans.RegisterResponseBody;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app id goes in the "App-Id" header and the user token in "Token".
 */
public interface EventApiService {

    /**
     * Unlike the other calls, registration carries no Token header, and its body is plain JSON.
     */
    @POST("user/register")
    Observable<TurboResponse<RegisterResponseBody>> register(@Header("App-Id") String appId,
                                                             @Body RegisterBody body);

    /**
     * The device data travels encrypted inside AesProtectedBody.
     */
    @POST("user/device")
    Observable<TurboResponse<Object>> uploadDeviceInfo(@Header("App-Id") String appId,
                                                       @Header("Token") String userToken,
                                                       @Body AesProtectedBody body);

    /**
     * The event body is sent as plain JSON, not encrypted.
     */
    @POST("event")
    Observable<TurboResponse<Object>> handleEvent(@Header("App-Id") String appId,
                                                  @Header("Token") String userToken,
                                                  @Body HandleEvent body);

    /**
     * The query carries "timestamp" and "signature" (SignatureUtil over the encrypted body) and
     * "reportType" (a @Path may not follow the @QueryMap that Turbo passes first).
     */
    @POST("ad")
    Observable<TurboResponse<Object>> reportAd(@QueryMap Map<String, String> query,
                                               @Header("App-Id") String appId,
                                               @Header("Token") String userToken,
                                               @Query("reportType") int reportType,
                                               @Body AesProtectedBody body);
}
