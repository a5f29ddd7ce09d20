/*
 * Fetches a remote config holding an ad interval and answers whether an ad is still inside that
 * interval since the last stored show time; the getters work before any load by falling back to a
 * default.
 */
package com.tordadex.app.utils.config;

import android.util.Log;
import android.widget.Toast;

import com.minovik.common.core.utils.GsonHelper;
import com.minovik.common.core.utils.SPUtils;
import com.minovik.common.core.utils.Utils;
import com.minovik.common.core.utils.async.MinovikSchedulers;
import com.tordadex.app.utils.HttpCallbackListener;
import com.tordadex.app.utils.HttpUtil;

public class ConfigHelper {

    private static final String TAG = "ConfigHelper";
    private static ConfigResponse configResponse;

    public static void loadConfig() {
        // Failures of this request are only logged.
        ConfigApiRetrofit.getInstance().getApiService()
                .getConfig()
                .subscribeOn(MinovikSchedulers.NETWORKING)
                .observeOn(MinovikSchedulers.MAIN)
                .subscribe(
                        response -> {
                        },
                        throwable -> {
                            Log.e(TAG, "config error");
                            throwable.printStackTrace();
                        }
                );

        // The cached config comes from this callback: the body is parsed with Gson and replaces
        // configResponse, while an error only shows a toast.
        HttpUtil.send(new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                configResponse = GsonHelper.GSON.fromJson(response, ConfigResponse.class);
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(Utils.context(), "error " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Interval in seconds; until a config is parsed it is minus one year (-31,536,000), which
     * makes isTimeLimited() return false.
     */
    public static int getAdShowInterval() {
        if (configResponse == null) {
            return -3600 * 24 * 365;
        } else {
            return configResponse.ad_show_interval;
        }
    }

    public static long getCurrentSpan() {
        long nowSeconds = System.currentTimeMillis() / 1000;
        // The stored value is in milliseconds and defaults to 0 when nothing was saved.
        long lastShowSeconds = SPUtils.getLong("pre_ad_show_timestamp", 0L) / 1000;
        Log.d(TAG, "current " + nowSeconds + " " + lastShowSeconds + " " + getAdShowInterval());
        // Example: with an interval of 600 and the last show 300 s ago, the result is 300 - 600 =
        // -300, so the ad is still limited.
        return nowSeconds - lastShowSeconds - getAdShowInterval();
    }

    public static boolean isTimeLimited() {
        return getCurrentSpan() <= 0L;
    }
}
