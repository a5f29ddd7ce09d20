/*
 * Supplies the current time from TrueTimeRx once NTP synchronization has succeeded, and falls back
 * to the device clock when TrueTimeRx.now throws, for example before synchronization.
 * startNtpServerInit starts that synchronization on the RxJava io scheduler and discards its
 * result, printing any error.
 */
package com.minovik.common.core.utils;

import com.instacart.library.truetime.TrueTimeRx;

import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class TrueTimeHelper {
    private static final String TAG = "NtpServer";

    public static long now() {
        return nowDate().getTime();
    }

    public static Date nowDate() {
        Date date;
        // Any Exception from TrueTimeRx falls back to the device clock, so callers always get a
        // Date.
        try {
            date = TrueTimeRx.now();
        } catch (Exception e) {
            date = new Date();
        }

        return date;
    }

    /**
     * Must run and succeed before now() can return network time; until then every call uses the
     * device clock.
     */
    public static void startNtpServerInit() {
        TrueTimeRx.build()
                .initializeRx(ServerAddress.host("ntp.aliyun.com"))
                .subscribeOn(Schedulers.io())
                .subscribe(date -> {
                    if (date != null) {
                        date.toString();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

}
