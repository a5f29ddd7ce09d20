/*
 * Holds one lazily built OkHttpClient for the app, configured with a 10 MB disk cache in the
 * "HttpCache" cache subfolder, retry on connection failure and 20-second connect, write and read
 * timeouts. A network interceptor swaps the User-Agent for SystemUtil.getUAInfo() when that is
 * non-empty. Debug builds also log full request and response bodies.
 */
package com.minovik.common.core.utils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientUtil {

    public final OkHttpClient mOkHttpClient;

    /**
     * The holder class is initialized on the first call, so the client is built once, lazily, with
     * the JVM's class-initialization locking guarding concurrent first calls.
     */
    public static OkHttpClientUtil getInstance() {
        return SingleHolder.INSTANCE;
    }

    public static class SingleHolder {
        private static final OkHttpClientUtil INSTANCE = new OkHttpClientUtil();

        private SingleHolder() {
        }
    }

    private OkHttpClientUtil() {
        // Utils.context() must already return a Context when getInstance is first called, or
        // construction fails.
        final File httpCacheDirectory = new File(Utils.context().getCacheDir(), "HttpCache");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                // 10MB http cache
                .cache(new Cache(httpCacheDirectory, 10 * 1024 * 1024))
                //失败重连
                .retryOnConnectionFailure(true)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    // As a network interceptor it runs only for requests that actually reach the
                    // network, not for responses served from the cache.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request newRequest = originalRequest;
                        if (!TextUtils.isEmpty(SystemUtil.getUAInfo())) {
                            // removeHeader before addHeader leaves exactly one User-Agent value;
                            // an empty UA string leaves the request untouched.
                            newRequest = originalRequest.newBuilder()
                                    .removeHeader("User-Agent")
                                    .addHeader("User-Agent", SystemUtil.getUAInfo())
                                    .build();
                        }
                        return chain.proceed(newRequest);
                    }
                });
        // Added as an application interceptor, so each call is logged once, including cached
        // responses.
        if (ApkUtils.isDebug()) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        }
        mOkHttpClient = builder.build();
    }

}
