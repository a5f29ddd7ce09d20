// Stand-in for TrueTime's Rx extension (not the real library): one SNTP query through commons-net.
package com.instacart.library.truetime;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.net.InetAddress;
import java.util.Date;

import io.reactivex.Single;

public class TrueTimeRx {
    private static final int TIMEOUT_MS = 5000;
    private static final TrueTimeRx INSTANCE = new TrueTimeRx();
    /**
     * Server clock minus device clock, in ms; null until a query has succeeded.
     */
    private static volatile Long offset;

    public static TrueTimeRx build() {
        return INSTANCE;
    }

    /**
     * Queries "host" or "host:port" (default port 123) and emits the synced time.
     */
    public Single<Date> initializeRx(String host) {
        return Single.fromCallable(() -> {
            int colon = host.lastIndexOf(':');
            String name = colon < 0 ? host : host.substring(0, colon);
            int port = colon < 0 ? NTPUDPClient.DEFAULT_PORT : Integer.parseInt(host.substring(colon + 1));
            // This sends one query, unlike the real TrueTime, which queries each of the pool's
            // addresses several times.
            try (NTPUDPClient client = new NTPUDPClient()) {
                client.setDefaultTimeout(TIMEOUT_MS);
                client.open();
                TimeInfo info = client.getTime(InetAddress.getByName(name), port);
                info.computeDetails();
                offset = info.getOffset();
            }
            return now();
        });
    }

    public static Date now() {
        Long current = offset;
        if (current == null) {
            throw new IllegalStateException("TrueTime was not initialized successfully yet");
        }
        // This is based on the wall clock, so a change to the device clock after the sync moves
        // it, whereas the real TrueTime counts from elapsed realtime.
        return new Date(System.currentTimeMillis() + current);
    }
}
