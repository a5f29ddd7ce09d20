/*
 * Finds and keeps the device's public IP in a static field. getPublicIpObservable returns the
 * cached value through Observable.just unless force is set or nothing is cached. Otherwise it
 * returns an Observable that, once subscribed, reads the JSON reply, maps it to IPResult, stores
 * the ip and emits it. The read is blocking, so the subscriber's scheduler decides the thread, and
 * GravitySDK uses the networking scheduler.
 */
package com.minovik.common.core.utils;

import com.minovik.common.core.api.beans.IPResult;

import io.reactivex.Observable;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

public class IPHelper {
    private static final String TAG = "IPHelper";

    private static String ip;

    public static String getIp() {
        return ip;
    }

    public static Observable<String> getPublicIpObservable(boolean force) {
        if (force || TextUtils.isEmpty(ip)) {
            return Observable.create(it -> {
                final String publicIpApiUrl = ServerAddress.url("https://myip.ipip.net/json");
                try {
                    // The "\\A" delimiter makes next() return the whole response as a single
                    // token.
                    Scanner s = new Scanner(new URL(publicIpApiUrl).openStream(), "UTF-8").useDelimiter("\\A");
                    String jsonStr = s.next();
                    s.close();
                    if (GsonHelper.get().isGoodJson(jsonStr)) {
                        IPResult ipResult = GsonHelper.get().getObjectFromString(jsonStr, IPResult.class);
                        if (ipResult != null && ipResult.getData() != null) {
                            // The static field is updated before the emit, so getIp() already
                            // returns the new value while subscribers handle it.
                            ip = ipResult.getData().getIp();
                            it.onNext(ip);
                        } else {
                            it.onError(new Throwable("ip result or data is null"));
                        }
                    } else {
                        it.onError(new Throwable("ip result is not good json string"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    it.onError(e);
                }
                // After onError the emitter has already ended, so this has no effect; after a
                // success it completes the stream after its one item.
                it.onComplete();
            });
        } else {
            return Observable.just(ip);
        }
    }

}
