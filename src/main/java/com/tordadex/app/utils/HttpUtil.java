/*
 * Issues one asynchronous GET with the shared OkHttp client. Either the body text or the error is
 * posted to the listener through Utils.runOnUiThread.
 */
package com.tordadex.app.utils;

import com.minovik.common.core.utils.OkHttpClientUtil;
import com.minovik.common.core.utils.ServerAddress;
import com.minovik.common.core.utils.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the app's config.json (the address ConfigApiService reads) off the main thread and
 * answers on the main thread.
 */
public class HttpUtil {
    private static final String CONFIG_URL = "https://config.example/h5/config.json";

    public static void send(HttpCallbackListener listener) {
        Request request = new Request.Builder().url(ServerAddress.url(CONFIG_URL)).build();
        OkHttpClientUtil.getInstance().mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.runOnUiThread(() -> listener.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, which releases its
                // connection.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status becomes an IOException, so it reaches onError just like
                        // a network failure.
                        throw new IOException("HTTP " + r.code());
                    }
                    // The body is read here on the OkHttp thread, while the response is still
                    // open, before switching threads.
                    String body = r.body().string();
                    Utils.runOnUiThread(() -> listener.onFinish(body));
                } catch (IOException e) {
                    // Reuses onFailure so every error takes the same path to the listener.
                    onFailure(call, e);
                }
            }
        });
    }
}
